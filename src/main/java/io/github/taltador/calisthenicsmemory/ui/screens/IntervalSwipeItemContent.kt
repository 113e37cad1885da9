/*
 * Fills the swipe box row with IntervalExerciseRowItem. It turns the zero-based index into a
 * one-based number and builds the drag handle modifier from the passed reorderable scope.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import io.github.taltador.calisthenicsmemory.data.Exercise
import sh.calvin.reorderable.ReorderableCollectionItemScope

@Composable
internal fun RowScope.IntervalSwipeItemContent(
    index: Int,
    exercise: Exercise,
    isDragging: Boolean,
    elevation: State<Dp>,
    scope: ReorderableCollectionItemScope
) {
    // index 0 is shown as 1. elevation.value is read here, so this content recomposes while the
    // elevation animates.
    IntervalExerciseRowItem(
        number = index + 1,
        exercise = exercise,
        isDragging = isDragging,
        elevation = elevation.value,
        dragHandleModifier = {
            with(scope) {
                // longPressDraggableHandle is an extension on the reorderable scope, so
                // with(scope) is needed to create it here.
                Modifier.longPressDraggableHandle()
            }
        }
    )
}
