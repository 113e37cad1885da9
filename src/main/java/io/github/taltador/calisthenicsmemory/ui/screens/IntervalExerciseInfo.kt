package io.github.taltador.calisthenicsmemory.ui.screens

/** An exercise of the interval program being run, as the timer screen shows it. */
data class IntervalExerciseInfo(
    val name: String,
    val description: String?
)
