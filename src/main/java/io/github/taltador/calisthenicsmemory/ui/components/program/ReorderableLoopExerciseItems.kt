/*
 * Emits one lazy-list row per program exercise in a loop, keyed by its id, and hands each row to
 * ReorderableLoopExerciseItemContent.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ProgramExercise

import sh.calvin.reorderable.ReorderableLazyListState

// Items whose exercise is missing from the map are skipped.
internal fun LazyListScope.ReorderableLoopExerciseItems(
    items: List<ProgramExercise>,
    exerciseMap: Map<String, Exercise>,
    reorderableState: ReorderableLazyListState,
    onExerciseEdit: (ProgramExercise) -> Unit,
    onExerciseDelete: (ProgramExercise) -> Unit
) {
    items(
        items = items,
        key = { it.id }
    ) { pe ->
        val exercise = exerciseMap[pe.id]
        // The map is looked up by pe.id; a skipped item still counts as a list item under its key,
        // just with empty content.
        if (exercise != null) {
            ReorderableLoopExerciseItemContent(pe, exercise, reorderableState, onExerciseEdit, onExerciseDelete)
        }
    }
}
