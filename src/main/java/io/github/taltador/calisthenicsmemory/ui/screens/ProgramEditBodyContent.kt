/*
 * Renders the body of the program edit screen as a composable function object that takes the
 * scaffold padding. While loading it shows only a centred spinner. Otherwise it shows a LazyColumn
 * with the name field, a header, the top-level program items (or an empty-state section), the add
 * buttons and, for a saved program, a delete section. All state is passed in as MutableState
 * objects owned by the caller. Drag reordering and the item callbacks write straight back into
 * those states.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramListItem
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import sh.calvin.reorderable.rememberReorderableLazyListState

internal class ProgramEditBodyContent(
    private val lazyListState: LazyListState,
    private val programListItems: List<ProgramListItem>,
    private val appColors: AppColors,
    private val exerciseMap: Map<Long, Exercise>,
    private val programId: Long?,
    private val isLoading: MutableState<Boolean>,
    private val programExercises: MutableState<List<ProgramExercise>>,
    private val programLoops: MutableState<List<ProgramLoop>>,
    private val name: MutableState<String>,
    private val showExerciseSettingsDialog: MutableState<ProgramExercise?>,
    private val expandedLoopIds: MutableState<Set<Long>>,
    private val showLoopSettingsDialog: MutableState<ProgramLoop?>,
    private val showAddExerciseToLoopDialog: MutableState<ProgramLoop?>,
    private val showAddExerciseDialog: MutableState<Boolean>,
    private val showAddLoopDialog: MutableState<Boolean>,
    private val showDeleteConfirmDialog: MutableState<Boolean>,
) : @Composable ((PaddingValues) -> Unit) {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // In the loading branch the reorderable state is not remembered, so it only exists once
        // loading has finished.
        if (isLoading.value) {
            Box(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = orange600) }
        } else {
            // The reorder state shares lazyListState with the LazyColumn, so the from and to
            // indices are LazyColumn positions, not positions in programListItems.
            val reorderableState = rememberReorderableLazyListState(
                lazyListState = lazyListState,
                onMove = { from, to ->
                    // The name and header items come before the program items
                    val fromIndex = from.index - 2; val toIndex = to.index - 2
                    if (fromIndex >= 0 && toIndex >= 0 && fromIndex < programListItems.size && toIndex < programListItems.size) {
                        // The bounds check ignores drags that start or end on the fixed leading
                        // items or the trailing buttons. For example, a drag from column index 3
                        // to 5 moves the list entry at 1 to 3.
                        val mutableList = programListItems.toMutableList()
                        // Removing and then inserting at toIndex turns [A, B, C, D] with from 1
                        // and to 3 into [A, C, D, B].
                        mutableList.add(toIndex, mutableList.removeAt(fromIndex))
                        val updatedExercises = mutableListOf<ProgramExercise>()
                        val updatedLoops = mutableListOf<ProgramLoop>()
                        // Exercises and loops share one sortOrder sequence taken from their merged
                        // position. For example, [exercise, loop, exercise] gets 0, 1 and 2.
                        mutableList.forEachIndexed { index, item ->
                            when (item) {
                                is ProgramListItem.ExerciseItem -> updatedExercises.add(item.programExercise.copy(sortOrder = index))
                                is ProgramListItem.LoopItem -> updatedLoops.add(item.loop.copy(sortOrder = index))
                            }
                        }
                        // Only top-level exercises are rebuilt from the list. Exercises with a
                        // loopId are carried over unchanged after them.
                        programExercises.value = updatedExercises + programExercises.value.filter { it.loopId != null }
                        // Loops are replaced wholesale by the loop items in the reordered list.
                        programLoops.value = updatedLoops
                    }
                })
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
                state = lazyListState,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // These two items take indices 0 and 1, which is why onMove subtracts 2.
                item { nameSection(appColors, name) }
                item { headerSection(appColors) }
                // Keys carry a type prefix so an exercise and a loop with the same id do not
                // collide. Stable keys let the reorder library follow a moved item.
                if (programListItems.isEmpty()) item { emptyListSection(appColors) }
                else items(
                    count = programListItems.size,
                    key = { index ->
                        when (val item = programListItems[index]) {
                            is ProgramListItem.ExerciseItem -> "ex_${item.programExercise.id}"
                            is ProgramListItem.LoopItem -> "loop_${item.loop.id}"
                        }
                    },
                ) { index ->
                    programListItemContent(
                        index,
                        programListItems,
                        exerciseMap,
                        reorderableState,
                        showExerciseSettingsDialog,
                        programExercises,
                        expandedLoopIds,
                        showLoopSettingsDialog,
                        programLoops,
                        showAddExerciseToLoopDialog,
                    )
                }
                // The add buttons come after the program items, so drops onto them fall outside
                // the bounds check.
                item { addExerciseButtonSection(showAddExerciseDialog) }
                item { addLoopButtonSection(showAddLoopDialog) }
                // The delete section appears only when programId is non-null, that is, for a
                // program being edited rather than created.
                if (programId != null) item { deleteSection(showDeleteConfirmDialog) }
            }
        }
    }
}
