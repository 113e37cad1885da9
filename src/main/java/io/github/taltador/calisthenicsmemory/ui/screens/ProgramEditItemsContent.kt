/*
 * Renders one row of the program editor's reorderable list, picked by index from programListItems.
 * A row is either a standalone exercise or a loop together with its member exercises. Each row is
 * wrapped in ReorderableItem with a key prefixed by its kind. The shared MutableState holders are
 * passed down so that child content can open dialogs and edit the program's exercise and loop
 * lists.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramListItem
import sh.calvin.reorderable.ReorderableLazyListState
import sh.calvin.reorderable.ReorderableItem

/**
 * programListItems and exerciseMap are plain values read on each call. The MutableState holders
 * are shared with the screen, so writes made by child content are seen there.
 */
class ProgramEditItemsContent(
    private val programListItems: List<ProgramListItem>,
    private val exerciseMap: Map<Long, Exercise>,
    private val reorderableLazyListState: ReorderableLazyListState,
    private val showExerciseSettingsDialog: MutableState<ProgramExercise?>,
    private val programExercises: MutableState<List<ProgramExercise>>,
    private val expandedLoopIds: MutableState<Set<Long>>,
    private val showLoopSettingsDialog: MutableState<ProgramLoop?>,
    private val programLoops: MutableState<List<ProgramLoop>>,
    private val showAddExerciseToLoopDialog: MutableState<ProgramLoop?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within programListItems, or the lookup throws.
        when (val item = programListItems[index]) {
            is ProgramListItem.ExerciseItem -> {
                val pe = item.programExercise
                val exercise = exerciseMap[pe.exerciseId]
                // An exercise whose exerciseId has no entry in exerciseMap renders nothing at all,
                // not even a ReorderableItem, so that row is simply skipped.
                if (exercise != null) {
                    scope.ReorderableItem(
                        state = reorderableLazyListState,
                        key = "ex_${pe.id}"
                    ) {
                        ProgramExerciseItemContent(
                            programExercise = pe,
                            exercise = exercise,
                            showExerciseSettingsDialog = showExerciseSettingsDialog,
                            programExercises = programExercises
                        )
                    }
                }
            }
            is ProgramListItem.LoopItem -> {
                // Loop members are not stored on the loop; they are derived from the full
                // programExercises list on every recomposition.
                val loop = item.loop
                // Exercises belonging to this loop, in their stored order
                val loopExercises = programExercises.value
                    .filter { it.loopId == loop.id }
                    .sortedBy { it.sortOrder }
                // Members whose exerciseId is missing from exerciseMap are dropped. For example,
                // three members with one unknown id yield two pairs.
                val loopExercisesWithData = loopExercises.mapNotNull { pe ->
                    exerciseMap[pe.exerciseId]?.let { ex -> Pair(pe, ex) }
                }
                scope.ReorderableItem(
                    state = reorderableLazyListState,
                    key = "loop_${loop.id}"
                ) {
                    // Unlike exercise rows, a loop row is always rendered, even when it has no
                    // members with known exercises; it then receives an empty list.
                    ProgramLoopItemContent(
                        loop = loop,
                        loopExercisesWithData = loopExercisesWithData,
                        expandedLoopIds = expandedLoopIds,
                        showLoopSettingsDialog = showLoopSettingsDialog,
                        programExercises = programExercises,
                        programLoops = programLoops,
                        showAddExerciseToLoopDialog = showAddExerciseToLoopDialog,
                        showExerciseSettingsDialog = showExerciseSettingsDialog
                    )
                }
            }
        }
    }
}
