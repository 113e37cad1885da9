/*
 * Offers a multi-select picker of exercises, arranged by group, for an interval program. The
 * dialog collects the grouped exercises and the expanded groups from the view model as state, and
 * keeps the chosen ids in a remembered set. One item lambda built from that state serves every
 * group row of the LazyColumn. IntervalSelectExerciseGroup draws one group: a header that opens or
 * closes it and shows a count of chosen exercises, and, while open, a checkbox row per exercise.
 * Confirm passes the chosen ids on as a list.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

/**
 * Picks exercises for an interval program from the exercises by group. Any number can be
 * ticked; onConfirm gets their ids in the order they were ticked.
 */
@Composable
internal fun AddExerciseToIntervalDialog(
    viewModel: TrainingViewModel,
    onDismiss: () -> Unit,
    onConfirm: (List<Long>) -> Unit
) {
    val appColors = LocalAppColors.current
    val hierarchicalData = viewModel.hierarchicalData.collectAsState()
    val expandedGroups = viewModel.expandedGroups.collectAsState()
    // The chosen ids are held as a Set, so an id counts only once. This state is read both by the
    // group items and by the confirm button.
    val selectedExercises = remember { mutableStateOf<Set<Long>>(emptySet()) }
    // The group item content is built from the same state objects that the dialog reads, so a
    // toggle inside a group also updates the confirm label and its count.
    val groupItem = composableAs<@Composable LazyItemScope.(Int) -> Unit>(
        rememberComposableLambda(
            -1793704262, true,
            AddExerciseToIntervalDialogItems(viewModel, hierarchicalData, selectedExercises, expandedGroups)
        )
    )

    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = appColors.cardBackground,
        title = { Text(stringResource(R.string.add_exercise), color = appColors.textPrimary) },
        text = {
            if (hierarchicalData.value.all { it.exercises.isEmpty() }) {
                // This message shows when every group has no exercises, and also when there are no
                // groups at all, since all is true on an empty list.
                Text(stringResource(R.string.todo_all_added), color = appColors.textSecondary)
            } else {
                // The height is capped at 420.dp, so a long list scrolls inside the dialog.
                LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
                    // Each group is keyed by its name, and the group with no name by the fixed key
                    // "ungrouped". Items therefore follow their group if the list changes order.
                    items(
                        count = hierarchicalData.value.size,
                        key = { index -> hierarchicalData.value[index].groupName ?: "ungrouped" },
                        itemContent = groupItem
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(selectedExercises.value.toList()) },
                enabled = selectedExercises.value.isNotEmpty()
            ) {
                // The label shows how many exercises are chosen, and the button stays disabled
                // while none are.
                Text(stringResource(R.string.interval_add_selected, selectedExercises.value.size), color = orange600)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.cancel), color = appColors.textSecondary)
            }
        }
    )
}

/**
 * One group of the add-exercise dialog: a header that opens or closes it, and when open a
 * checkbox row per exercise. A null name is the ungrouped exercises.
 */
@Composable
internal fun IntervalSelectExerciseGroup(
    groupName: String?,
    exercises: List<Exercise>,
    selectedExercises: Set<Long>,
    isExpanded: Boolean,
    onExpandToggle: () -> Unit,
    onExerciseToggle: (Long) -> Unit
) {
    val appColors = LocalAppColors.current
    // A null name shows the no-group label, and the name "★FAVORITES" shows a star followed by the
    // localized favourites label. Any other name shows as it is.
    val label = when (groupName) {
        null -> stringResource(R.string.no_group)
        "★FAVORITES" -> "★ " + stringResource(R.string.favorite)
        else -> groupName
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onExpandToggle)
                .padding(vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = null,
                tint = appColors.textSecondary
            )
            Text(
                text = label,
                modifier = Modifier.weight(1f).padding(start = 8.dp),
                color = appColors.textPrimary,
                fontWeight = FontWeight.Bold
            )
            // The count covers only this group's chosen exercises and appears only when above
            // zero, so a closed group still shows how many of its exercises are ticked.
            val selectedCount = exercises.count { it.id in selectedExercises }
            if (selectedCount > 0) {
                Text(text = "$selectedCount", color = orange600, fontWeight = FontWeight.Bold)
            }
        }
        // Exercise rows are composed only while the group is open.
        if (isExpanded) {
            exercises.forEach { exercise ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onExerciseToggle(exercise.id) }
                        .padding(start = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The row click and the checkbox both call onExerciseToggle with the same id;
                    // whether that adds or removes the id is decided by the caller.
                    Checkbox(
                        checked = exercise.id in selectedExercises,
                        onCheckedChange = { onExerciseToggle(exercise.id) },
                        colors = CheckboxDefaults.colors(checkedColor = orange600)
                    )
                    Text(text = exercise.name, color = appColors.textPrimary)
                }
            }
        }
    }
}
