/*
 * Renders one entry of the editable program list. It reads the entry at index from the shared list
 * state and looks up its exercise by exerciseId. It wraps IntervalSwipeItem in a reorderable item.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * 編集モード用のプログラム種目アイテム。
 *
 * 対応する種目が見つからない場合は何も表示しない。
 */
@Composable
internal fun LazyItemScope.IntervalEditItem(
    exerciseMap: Map<Long, Exercise>,
    reorderableLazyListState: ReorderableLazyListState,
    programExercises: MutableState<List<IntervalProgramExercise>>,
    appColors: AppColors,
    index: Int
) {
    // index must lie inside the current list; an empty list or an index past the end throws here.
    val pe = programExercises.value[index]
    val exercise = exerciseMap[pe.exerciseId]
    if (exercise != null) {
        // The key is "ex_" followed by the entry id, so id 12 gives "ex_12"; the reorder library
        // tracks this item by it while dragging, and isDragging is forwarded to the row.
        ReorderableItem(reorderableLazyListState, key = "ex_${pe.id}") { isDragging ->
            IntervalSwipeItem(
                pe = pe,
                programExercises = programExercises,
                appColors = appColors,
                index = index,
                exercise = exercise,
                isDragging = isDragging
            )
        }
    }
}
