package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableState
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import kotlinx.coroutines.CoroutineScope

/**
 * `onMove` callback of the reorderable list state in [IntervalEditScreen].
 *
 * List indices include [headerItemCount] header items before the exercises,
 * so they are shifted back before touching the exercise list.
 */
class IntervalEditReorderMove(
    private val headerItemCount: Int,
    private val programExercises: MutableState<List<IntervalProgramExercise>>
) {

    suspend operator fun invoke(
        scope: CoroutineScope,
        from: LazyListItemInfo,
        to: LazyListItemInfo
    ) {
        // With headerItemCount = 2, list index 2 maps to exercise 0.
        val fromIndex = from.index - headerItemCount
        val toIndex = to.index - headerItemCount

        // Moves that start or end on a header item fall outside the exercise list and are ignored.
        if (fromIndex in programExercises.value.indices && toIndex in programExercises.value.indices) {
            val reordered = programExercises.value.toMutableList().apply {
                add(toIndex, removeAt(fromIndex))
            }
            // sortOrder is renumbered from list position: moving A from 0 to 2 in [A,B,C] yields
            // B=0, C=1, A=2.
            programExercises.value = reordered.mapIndexed { index, exercise ->
                exercise.copy(sortOrder = index)
            }
        }
    }
}
