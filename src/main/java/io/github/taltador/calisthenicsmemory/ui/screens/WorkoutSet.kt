/*
 * One set's target and result; its var fields can change in place, which also changes equals and
 * hashCode.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

data class WorkoutSet(
    val setNumber: Int,
    val side: String?,
    val targetValue: Int,
    var actualValue: Int = 0,
    var isCompleted: Boolean = false,
    var isSkipped: Boolean = false,
    val previousValue: Int? = null  // 前回記録値
)
