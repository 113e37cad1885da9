package io.github.taltador.calisthenicsmemory.util

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet

/**
 * The run's sets with every target set back to its program exercise's target. The sets, their
 * order and everything else stay as they are.
 */
fun buildProgramValueSets(
    exercises: List<Pair<ProgramExercise, Exercise>>,
    sets: List<ProgramWorkoutSet>
): MutableList<ProgramWorkoutSet> =
    sets.map { it.copy(targetValue = exercises[it.exerciseIndex].first.targetValue) }.toMutableList()

/**
 * The run's sets with every target set to its exercise's challenge target; an exercise without a
 * challenge keeps its targets.
 */
fun buildChallengeValueSets(
    exercises: List<Pair<ProgramExercise, Exercise>>,
    sets: List<ProgramWorkoutSet>
): MutableList<ProgramWorkoutSet> =
    sets.map { set ->
        exercises[set.exerciseIndex].second.targetValue?.let { set.copy(targetValue = it) } ?: set
    }.toMutableList()
