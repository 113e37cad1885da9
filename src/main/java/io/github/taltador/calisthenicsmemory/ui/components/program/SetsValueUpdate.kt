/*
 * Fixes the exercise index so callers supply only the new sets value.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

fun setsValueUpdate(
    onUpdateExerciseSetsValue: (Int, Int) -> Unit,
    exerciseIndex: Int,
): (Int) -> Unit = { value: Int -> onUpdateExerciseSetsValue(exerciseIndex, value) }
