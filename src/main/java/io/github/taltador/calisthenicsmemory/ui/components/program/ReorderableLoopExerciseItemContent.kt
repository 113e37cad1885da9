/*
 * Renders one program exercise inside a loop as a drag-reorderable row. It wraps
 * LoopExerciseItemWithDrag in a ReorderableItem and passes it the drag state, an animated
 * elevation, bound edit and delete callbacks, and a drag-handle modifier.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ProgramExercise

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

// Reorderable row of a loop exercise; lifts the card while it is dragged.
@Composable
internal fun LazyItemScope.ReorderableLoopExerciseItemContent(
    pe: ProgramExercise,
    exercise: Exercise,
    reorderableState: ReorderableLazyListState,
    onExerciseEdit: (ProgramExercise) -> Unit,
    onExerciseDelete: (ProgramExercise) -> Unit
) {
    // The key is pe.id, the same key ReorderableLoopExerciseItems gives the lazy list, so the
    // reorder state can match this row to its item; elevation animates between 0 and 4 dp as
    // dragging starts or stops.
    ReorderableItem(reorderableState, key = pe.id) { isDragging ->
        val elevation by animateDpAsState(
            targetValue = if (isDragging) 4.dp else 0.dp,
            label = "elevation"
        )
        // remember, keyed on each callback and pe, keeps the bound lambdas stable across
        // recompositions until either one changes.
        LoopExerciseItemWithDrag(
            pe = pe,
            exercise = exercise,
            isDragging = isDragging,
            elevation = elevation,
            onEdit = remember(onExerciseEdit, pe) { { onExerciseEdit(pe) } },
            onDelete = remember(onExerciseDelete, pe) { { onExerciseDelete(pe) } },
            onDrag = { Modifier.draggableHandle() }
        )
    }
}
