package io.github.taltador.calisthenicsmemory.data

/**
 * A program run: the program's exercises paired with their Exercise rows, and the run expanded
 * into set units. [sets] is replaced in place as sets are done.
 */
data class ProgramExecutionSession(
    val program: Program,
    val exercises: List<Pair<ProgramExercise, Exercise>>,
    val sets: MutableList<ProgramWorkoutSet>,
    val comment: String,
    val loops: List<ProgramLoop>
)
