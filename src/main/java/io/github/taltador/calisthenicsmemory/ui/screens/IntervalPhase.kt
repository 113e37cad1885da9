package io.github.taltador.calisthenicsmemory.ui.screens

/**
 * Where an interval run stands. Rounds count from 1, exercise indexes from 0.
 */
sealed class IntervalPhase {
    /** The exercise list with the start button; the timer has not started. */
    object Confirm : IntervalPhase()

    /** The countdown before the first work phase. */
    object Prepare : IntervalPhase()

    data class Work(val round: Int, val exerciseIndex: Int) : IntervalPhase()

    /** The rest after exercise [exerciseIndex] of [round], before the round's next exercise. */
    data class Rest(val round: Int, val exerciseIndex: Int) : IntervalPhase()

    /** The rest after the last exercise of [round], before the next round. */
    data class RoundRest(val round: Int) : IntervalPhase()

    /**
     * The end of the run, whole or stopped early: [completedRounds] full rounds, then
     * [completedExercisesInLastRound] exercises of the round that was cut short (0 when none was).
     */
    data class Complete(val completedRounds: Int, val completedExercisesInLastRound: Int) : IntervalPhase()
}
