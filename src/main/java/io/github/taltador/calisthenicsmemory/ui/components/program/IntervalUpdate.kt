/*
 * Fixes the exercise index so callers pass only the new interval.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

fun intervalUpdate(
    onUpdateInterval: (Int, Int) -> Unit,
    exerciseIndex: Int,
): (Int) -> Unit = { value: Int -> onUpdateInterval(exerciseIndex, value) }
