/*
 * Supplies the per-item content that ExpandableGroupCardSection passes to ReorderableColumn, as a
 * class implementing a composable function type with a ReorderableScope receiver. Each call wraps
 * one ExpandableGroupCardItem in a ReorderableItem, keyed by the exercise id.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

import sh.calvin.reorderable.ReorderableScope

@Suppress("FunctionName")
internal class ExpandableGroupCardColumnItems(
    private val isFavoriteGroup: Boolean,
    private val appColors: AppColors,
    private val onExerciseEdit: (Exercise) -> Unit,
    private val onExerciseDelete: (Exercise) -> Unit,
) : @Composable ReorderableScope.(Int, Exercise, Boolean) -> Unit {
    /**
     * Receives the row index, the exercise and the dragging flag; the index is not used.
     */
    @Composable
    override operator fun invoke(
        scope: ReorderableScope,
        index: Int,
        exercise: Exercise,
        isDragging: Boolean,
    ) {
        // ReorderableItem is a member of ReorderableScope, so it is only reachable with the
        // scope as receiver.
        with(scope) {
            // Keying by id ties composition state, such as the animated elevation, to the exercise
            // rather than its position, so that state moves with a row when the list is reordered.
            key(exercise.id) {
                ReorderableItem(
                    content = ExpandableGroupCardItem(
                        isDragging,
                        isFavoriteGroup,
                        appColors,
                        exercise,
                        onExerciseEdit,
                        onExerciseDelete,
                    )
                )
            }
        }
    }
}
