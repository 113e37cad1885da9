/*
 * Renders lazy-list rows for exercise groups. GroupItemContent wraps a regular group's
 * ExpandableGroupCard in a ReorderableItem so the row can be dragged. It turns the card's
 * callbacks into writes on caller-owned MutableState holders: the menu's group name, the exercise
 * being edited together with the add-dialog flag, and the exercise pending deletion. Expansion
 * goes through viewModel.toggleGroupExpansion and is keyed by group name. GroupSelectItemContent
 * draws a selectable group card from a mixed item list, looks up that group's exercises by id, and
 * hands the card body to GroupCardContent.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

private class GroupItemContent(
    private val regularGroups: List<TrainingViewModel.GroupWithExercises>,
    private val reorderableLazyListState: ReorderableLazyListState,
    private val viewModel: TrainingViewModel,
    private val expandedGroups: State<Set<String>>,
    private val showGroupMenu: MutableState<String?>,
    private val editingExercise: MutableState<Exercise?>,
    private val showAddDialog: MutableState<Boolean>,
    private val showDeleteDialog: MutableState<Exercise?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index counts positions in regularGroups. An out-of-range index throws rather than
        // rendering an empty row.
        val groupWithExercises = regularGroups[index]
        // Reorder key is the group name prefixed with "group_"
        with(scope) {
            // Two groups with the same name would get the same key and also share one expansion
            // flag, because both are derived from the name.
            ReorderableItem(
                reorderableLazyListState,
                key = "group_${groupWithExercises.groupName}"
            ) {
                // The toggle callback unwraps groupName with !!, so it throws if it runs for a
                // group whose name is null. The menu callback passes the name through even when it
                // is null.
                ExpandableGroupCard(
                    groupWithExercises = groupWithExercises,
                    isExpanded = groupWithExercises.groupName in expandedGroups.value,
                    onToggleExpand = { viewModel.toggleGroupExpansion(groupWithExercises.groupName!!) },
                    onShowMenu = { showGroupMenu.value = groupWithExercises.groupName },
                    onEdit = { exercise: Exercise ->
                        editingExercise.value = exercise
                        showAddDialog.value = true
                    },
                    onDelete = { exercise: Exercise -> showDeleteDialog.value = exercise },
                    viewModel = viewModel
                )
            }
        }
    }
}

/** Card for one exercise group in the groups tab (a different component from GroupItemContent). */
@Composable
internal fun LazyItemScope.GroupSelectItemContent(
    index: Int,
    items: List<Any>,
    groupExercisesMap: Map<Long, List<Exercise>>,
    appColors: AppColors,
    expandedGroupIds: MutableState<Set<Long>>,
    selectedIds: Set<Long>,
    onToggle: (Long) -> Unit
) {
    // The cast throws ClassCastException if the entry at index is not an ExerciseGroup, so callers
    // must only route group entries here.
    val group = items[index] as ExerciseGroup
    // A group with no entry in the map renders with an empty exercise list instead of failing.
    val groupExercises = groupExercisesMap[group.id] ?: emptyList()
    // Expansion is tracked here by group id, not by name as in GroupItemContent.
    val isExpanded = group.id in expandedGroupIds.value

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = appColors.cardBackgroundSecondary
        )
    ) {
        // The constructed GroupCardContent is called with this, the Card's column scope, so its
        // rows lay out inside the card.
        GroupCardContent(
            isExpanded = isExpanded,
            group = group,
            groupExercises = groupExercises,
            appColors = appColors,
            expandedGroupIds = expandedGroupIds,
            selectedIds = selectedIds,
            onToggle = onToggle
        )(this)
    }
}
