package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.ProgramExercise

// Holds a snapshot of the program's exercises expanded into per-set units,
// plus the session comment.
data class ProgramExecutionSession(
    val program: Program,
    val exercises: List<Pair<ProgramExercise, Exercise>>,
    val sets: List<ProgramWorkoutSet>,
    var comment: String = ""
)
