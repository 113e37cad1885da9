/*
 * Shows a program loop as a collapsible, draggable block through LoopBlock and turns its callbacks
 * into updates of shared Compose state. Expansion is tracked as a set of loop ids. Dialogs open
 * when the loop or exercise is stored in their state. Deletes and reorders replace the shared
 * exercise and loop lists with filtered copies. A long press on the handle from the reorder scope
 * drags the whole block.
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
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.ui.components.program.LoopBlock

import kotlin.Pair

import sh.calvin.reorderable.ReorderableCollectionItemScope

@Composable
internal fun ProgramLoopReorderableItem(
    loop: ProgramLoop,
    loopExercises: List<Pair<ProgramExercise, Exercise>>,
    scope: ReorderableCollectionItemScope,
    expandedLoopIds: MutableState<Set<Long>>,
    showLoopSettingsDialog: MutableState<ProgramLoop?>,
    programExercises: MutableState<List<ProgramExercise>>,
    programLoops: MutableState<List<ProgramLoop>>,
    showAddExerciseToLoopDialog: MutableState<ProgramLoop?>,
    showExerciseSettingsDialog: MutableState<ProgramExercise?>,
    isDragging: Boolean,
) {
    // Uses the same 0 to 4 dp lift while dragging as a single exercise row.
    val cardElevation by animateDpAsState(
        targetValue = if (isDragging) 4.dp else 0.dp,
        label = "elevation"
    )
    // Expansion is read from the shared id set, so toggling one loop leaves the other loops
    // unchanged.
    LoopBlock(
        loop = loop,
        loopExercises = loopExercises,
        isExpanded = loop.id in expandedLoopIds.value,
        isDragging = isDragging,
        cardElevation = cardElevation,
        onToggleExpanded = remember(loop) {
            {
                // The toggle reads the set once and writes back a new set rather than changing it
                // in place. For example, {1, 2} becomes {1} for loop 2 and {1, 2, 3} for loop 3.
                val current = expandedLoopIds.value
                expandedLoopIds.value =
                    if (loop.id in current) {
                        current - loop.id
                    } else {
                        current + loop.id
                    }
            }
        },
        onOpenLoopSettings = remember(loop) {
            { showLoopSettingsDialog.value = loop }
        },
        onDeleteLoop = remember(loop) {
            {
                // The loop's exercises are dropped first, then the loop itself, so neither list
                // keeps an exercise whose loopId points at the removed loop.
                programExercises.value =
                    programExercises.value
                        .filter { it.loopId != loop.id }
                programLoops.value =
                    programLoops.value
                        .filter { it.id != loop.id }
            }
        },
        onAddExercise = remember(loop) {
            { showAddExerciseToLoopDialog.value = loop }
        },
        onEditExercise = remember {
            { pe ->
                showExerciseSettingsDialog.value = pe
            }
        },
        onRemoveExercise = remember {
            { pe ->
                programExercises.value =
                    programExercises.value
                        .filter { it != pe }
            }
        },
        // The loop's exercises are replaced by the reordered list, appended after the rest
        onReorder = remember(loop) {
            { reordered ->
                programExercises.value =
                    programExercises.value
                        .filter { it.loopId != loop.id } + reordered
            }
        },
        dragHandle = {
            with(scope) { Modifier.longPressDraggableHandle() }
        },
    )
}
