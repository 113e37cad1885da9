package io.github.taltador.calisthenicsmemory.ui.screens

// One set unit. exerciseIndex refers to the position inside the snapshot list.
data class ProgramWorkoutSet(
    val exerciseIndex: Int,
    val setNumber: Int,
    val side: String?,
    val targetValue: Int,
    var actualValue: Int = 0,
    var isCompleted: Boolean = false,
    var isSkipped: Boolean = false,
    val intervalSeconds: Int
)
