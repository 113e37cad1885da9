/*
 * Moves one exercise within its group, or within the ungrouped list when groupName is null. It
 * then rewrites every exercise's displayOrder to its new list index.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/** Called from a reorderable list's non-suspend onSettle, so the writes run in viewModelScope. */
internal fun TrainingViewModel.reorderExercises(groupName: String?, fromIndex: Int, toIndex: Int) = viewModelScope.launch {
    if (groupName == "★FAVORITES") return@launch  // Skip virtual group

    val exercises = if (groupName == null) {
        exerciseDao.getUngroupedExercises()
    } else {
        exerciseDao.getExercisesByGroup(groupName)
    }

    // Out-of-range indices end the call without writing anything.
    if (fromIndex < 0 || toIndex < 0 || fromIndex >= exercises.size || toIndex >= exercises.size) {
        return@launch
    }

    // The item is removed and then reinserted, so moving index 0 to 2 turns [A,B,C] into [B,C,A].
    val mutableList = exercises.toMutableList()
    val item = mutableList.removeAt(fromIndex)
    mutableList.add(toIndex, item)

    // Every row is rewritten, so the orders become exactly 0..n-1.
    mutableList.forEachIndexed { index, exercise ->
        exerciseDao.updateExercise(exercise.copy(displayOrder = index))
    }
}
