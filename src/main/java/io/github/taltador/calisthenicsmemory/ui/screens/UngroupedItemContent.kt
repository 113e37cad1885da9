package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.toggleGroupExpansion

private class UngroupedItemContent(
    private val ungroupedGroup: TrainingViewModel.GroupWithExercises,
    private val viewModel: TrainingViewModel,
    private val expandedGroups: State<Set<String>>,
    private val showGroupMenu: MutableState<String?>,
    private val editingExercise: MutableState<Exercise?>,
    private val showAddDialog: MutableState<Boolean>,
    private val showDeleteDialog: MutableState<Exercise?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val groupWithExercises = ungroupedGroup
        // Expansion is tracked under the fixed key "ungrouped", while the menu below is keyed by
        // groupName.
        val isExpanded = "ungrouped" in expandedGroups.value

        // Remembered so the card gets the same lambda across recompositions. It is rebuilt only
        // when viewModel changes.
        val onToggleExpand = remember(viewModel) {
            { viewModel.toggleGroupExpansion("ungrouped") }
        }
        val onShowMenu = remember(ungroupedGroup) {
            { showGroupMenu.value = ungroupedGroup.groupName }
        }
        // With no keys, these lambdas keep the states captured on first composition, which never
        // change for this instance.
        val onEdit = remember {
            { exercise: Exercise ->
                editingExercise.value = exercise
                showAddDialog.value = true
            }
        }
        val onDelete = remember {
            { exercise: Exercise -> showDeleteDialog.value = exercise }
        }

        ExpandableGroupCard(
            groupWithExercises = groupWithExercises,
            isExpanded = isExpanded,
            onToggleExpand = onToggleExpand,
            onShowMenu = onShowMenu,
            onEdit = onEdit,
            onDelete = onDelete,
            viewModel = viewModel
        )
    }
}
