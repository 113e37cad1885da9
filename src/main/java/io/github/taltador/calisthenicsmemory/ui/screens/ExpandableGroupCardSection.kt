/*
 * Builds the expanded body of a group card as a ReorderableColumn over the group's exercises,
 * running in an AnimatedVisibilityScope whose receiver is not used. When a drag settles, the
 * from/to indices go to viewModel.reorderExercises for any group except favorites. The favorites
 * flag is computed once per composition and shared by onSettle and the item renderer.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.reorderExercises

import sh.calvin.reorderable.ReorderableColumn

@Suppress("FunctionName")
internal class ExpandableGroupCardSection(
    private val group: TrainingViewModel.GroupWithExercises,
    private val viewModel: TrainingViewModel,
    private val appColors: AppColors,
    private val onExerciseEdit: (Exercise) -> Unit,
    private val onExerciseDelete: (Exercise) -> Unit,
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override operator fun invoke(scope: AnimatedVisibilityScope) {
        // Favorites are recognised only by an exact name match, so a group named any other way is
        // treated as reorderable.
        val isFavoriteGroup = group.groupName == "★FAVORITES"

        ReorderableColumn(
            list = group.exercises,
            onSettle = { fromIndex, toIndex ->
                // Reordering is disabled for the favorites group
                if (!isFavoriteGroup) {
                    // The indices are positions in group.exercises: dragging the third exercise to
                    // the top gives fromIndex 2 and toIndex 0. The group name tells the view model
                    // which list to reorder.
                    viewModel.reorderExercises(group.groupName, fromIndex, toIndex)
                }
            },
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = ExpandableGroupCardColumnItems(
                isFavoriteGroup,
                appColors,
                onExerciseEdit,
                onExerciseDelete,
            ),
        )
    }
}
