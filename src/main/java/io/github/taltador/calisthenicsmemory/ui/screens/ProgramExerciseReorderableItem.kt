/*
 * Shows one program exercise as a draggable row by passing it to ProgramExerciseItem and wiring
 * that item's callbacks to shared Compose state. Opening settings stores the exercise in the
 * dialog state, and removing it writes a filtered copy back to the shared exercise list. A long
 * press on the handle from the reorder scope starts the drag.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramExerciseItem

import sh.calvin.reorderable.ReorderableCollectionItemScope

@Composable
internal fun ProgramExerciseReorderableItem(
    pe: ProgramExercise,
    exercise: Exercise,
    scope: ReorderableCollectionItemScope,
    showExerciseSettingsDialog: MutableState<ProgramExercise?>,
    programExercises: MutableState<List<ProgramExercise>>,
    isDragging: Boolean,
) {
    // Elevation animates between 0 dp and 4 dp as isDragging flips, so a picked-up row rises
    // smoothly instead of jumping.
    val elevation by animateDpAsState(
        targetValue = if (isDragging) 4.dp else 0.dp,
        label = "elevation",
    )
    ProgramExerciseItem(
        programExercise = pe,
        exercise = exercise,
        isDragging = isDragging,
        elevation = elevation,
        onOpenSettings = remember(pe) {
            { showExerciseSettingsDialog.value = pe }
        },
        onRemove = remember(pe) {
            {
                // Every entry equal to pe is dropped, so two equal entries would both go;
                // remember(pe) builds a fresh lambda whenever pe changes.
                programExercises.value =
                    programExercises.value.filter { it != pe }
            }
        },
        dragHandle = {
            with(scope) { Modifier.longPressDraggableHandle() }
        }
    )
}
