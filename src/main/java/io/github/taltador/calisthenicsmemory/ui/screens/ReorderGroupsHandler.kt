/*
 * Turns a drag between two lazy-list rows into a group move in the view model.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyListItemInfo
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.moveGroup
import kotlinx.coroutines.CoroutineScope

private class ReorderGroupsHandler(
    private val headerCount: Int,
    private val regularGroups: List<TrainingViewModel.GroupWithExercises>,
    private val viewModel: TrainingViewModel
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
        fromItem: LazyListItemInfo,
        toItem: LazyListItemInfo
    ) {
        val fromIndex = fromItem.index - headerCount
        val toIndex = toItem.index - headerCount
        // Header rows are excluded before bounds checking. For example, with headerCount 2, moving
        // row 3 to row 5 becomes moveGroup(1, 3) when regularGroups has at least four entries.
        // Drags touching header rows are ignored.
        if (fromIndex >= 0 && toIndex >= 0 && fromIndex < regularGroups.size && toIndex < regularGroups.size) {
            viewModel.moveGroup(fromIndex, toIndex)
        }
    }
}
