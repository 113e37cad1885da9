/*
 * Renders one exercise group inside a card as a header row and, when expanded, a read-only list of
 * its member names. Expansion state is shared through the caller's `expandedGroupIds` set, which a
 * header tap replaces with a new set. The passed-in `isExpanded` flag drives both the arrow icon
 * and the list. Selection also lives outside: the checkbox reads `selectedIds` and reports taps
 * through `onToggle`, so the caller updates the set.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500

// Card body of a group in the groups tab: a tappable header line that toggles
// expansion and holds the selection checkbox, plus the member-exercise list when
// `isExpanded` and the group has members.
internal class GroupCardContent(
    private val isExpanded: Boolean,
    private val group: ExerciseGroup,
    private val groupExercises: List<Exercise>,
    private val appColors: AppColors,
    private val expandedGroupIds: MutableState<Set<Long>>,
    private val selectedIds: Set<Long>,
    private val onToggle: (Long) -> Unit
) {
    // `cardScope` is the enclosing card's column scope; it is not used here.
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column {
            // ===== group header line (always visible) =====
            // The whole row is the tap target for expanding / collapsing the group.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // A new set is built rather than the old one being changed, so assigning
                        // it to the state value is seen as a change. For example, with {3, 7} and
                        // expanded group 7, a tap yields {3}.
                        val nextExpanded = if (isExpanded) {
                            // Removing an id that is absent leaves the set unchanged.
                            expandedGroupIds.value - group.id
                        } else {
                            // Because this is a set, adding an id that is already present creates
                            // no duplicate.
                            expandedGroupIds.value + group.id
                        }
                        // Only the shared set changes here. The arrow and list change only when
                        // the caller supplies a new `isExpanded`.
                        expandedGroupIds.value = nextExpanded
                    }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox has its own click handling, so a tap on it toggles selection
                // instead of expansion. The new checked value is ignored, and `onToggle` receives
                // only the group id, leaving the flip to the caller.
                Checkbox(
                    checked = selectedIds.contains(group.id),
                    onCheckedChange = { onToggle(group.id) },
                    colors = CheckboxDefaults.colors(
                        checkedColor = amber500,
                        uncheckedColor = appColors.textSecondary
                    )
                )
                // Weight 1f gives the text column all the width the checkbox and icon leave, which
                // pushes the arrow to the row's end.
                Column(modifier = Modifier.weight(1f).padding(start = 4.dp)) {
                    Text(
                        text = group.name,
                        color = appColors.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The count comes from `groupExercises.size`, so it shows even when collapsed,
                    // including zero.
                    Text(
                        text = stringResource(R.string.todo_group_exercise_count, groupExercises.size),
                        color = appColors.textSecondary,
                        fontSize = 11.sp,
                        modifier = Modifier.padding(top = 2.dp)
                    )
                }
                // The content description is null.
                Icon(
                    if (isExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    null,
                    tint = appColors.textSecondary
                )
            }
            // ===== member list (only when expanded) =====
            if (isExpanded && groupExercises.isNotEmpty()) {
                // The divider and list appear only for an expanded, non-empty group, so an
                // expanded empty group shows just its header.
                HorizontalDivider(color = appColors.border)
                Column(
                    modifier = Modifier.padding(start =48.dp, end = 16.dp, top = 4.dp, bottom = 8.dp)
                ) {
                    // Read-only list of the exercises the group contains.
                    groupExercises.forEach { exercise ->
                        Text(
                            text = exercise.name,
                            color = appColors.textSecondary,
                            fontSize = 12.sp,
                            modifier = Modifier.padding(horizontal = 0.dp, vertical = 2.dp)
                        )
                    }
                }
            }
        }
    }
}
