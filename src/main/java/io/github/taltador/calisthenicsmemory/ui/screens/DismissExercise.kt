package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.MutableState
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise

// Drops the swiped-away exercise and renumbers the remaining ones
internal fun removeDismissedExercise(dismissState: SwipeToDismissBoxState, programExercises: MutableState<List<IntervalProgramExercise>>, dismissed: IntervalProgramExercise) {
    // Only a finished end-to-start swipe removes an item. Any other swipe state leaves the list as
    // it is.
    if (dismissState.currentValue == SwipeToDismissBoxValue.EndToStart) {
        // Entries equal to dismissed are dropped, and positions are renumbered from 0 so they stay
        // contiguous. For example, removing position 1 from 0,1,2 leaves 0,1.
        programExercises.value =
            programExercises.value
                .filter { it != dismissed }
                .mapIndexed { index, exercise -> exercise.copy(sortOrder = index) }
    }
}
