package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * Draws one regular group as a draggable card in the reorderable list. Editing reuses the add
 * dialog.
 */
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
        // The index counts regular groups only, so it must lie in 0 until regularGroups.size or
        // this throws.
        val groupWithExercises = regularGroups[index]
        // Reorder key is the group name prefixed with "group_"
        with(scope) {
            // The key must match the key this item was given in the lazy list. Two groups with the
            // same name would give duplicate keys.
            ReorderableItem(
                reorderableLazyListState,
                key = "group_${groupWithExercises.groupName}"
            ) {
                // onEdit sets editingExercise before opening the dialog, so the dialog opens
                // already holding the chosen exercise.
                ExpandableGroupCard(
                    groupWithExercises = groupWithExercises,
                    isExpanded = groupWithExercises.groupName in expandedGroups.value,
                    onToggleExpand = { viewModel.toggleGroupExpansion(groupWithExercises.groupName) },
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
