/*
 * Fixes the exercise index so callers pass only the new set count.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

fun setCountUpdate(
    onUpdateSetCount: (Int, Int) -> Unit,
    exerciseIndex: Int,
): (Int) -> Unit = { value: Int -> onUpdateSetCount(exerciseIndex, value) }
