/*
 * Rebuilds the sets of a program session on its confirm step. Each exercise's latest recorded
 * session is used where one exists, and the planned instance values otherwise.
 * applyPreviousRecordValues walks the exercises in order and, for each, every round of its loop,
 * appending new ProgramWorkoutSet entries to one list. Loop id, round count and the rest after
 * each round are carried over from the session's current sets. inRunOrderOf then reorders that
 * exercise-by-exercise list into the session's run order, and the result is published as a fresh
 * Confirm step through the given MutableState.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.MutableState
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionStep
import io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.getLatestSession

/**
 * The state is written once, at the end, so readers of currentStep never see a partly built list.
 */
internal suspend fun applyPreviousRecordValues(
    step: ProgramExecutionStep,
    viewModel: TrainingViewModel,
    currentStep: MutableState<ProgramExecutionStep?>
) {
        // The cast throws for any step that is not a Confirm, so callers must pass a Confirm step.
        val confirmStep = step as ProgramExecutionStep.Confirm
        val session = confirmStep.session
        val adjustedSets = mutableListOf<io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet>()

        // 種目ごとに処理
        confirmStep.session.exercises.forEachIndexed { exerciseIndex, (instance, exercise) ->
            // この種目のProgramWorkoutSetを取得してloopIdとtotalRoundsをコピー
            val currentExerciseSets = session.sets.filter { it.exerciseIndex == exerciseIndex }
            // Loop id and round count come from the exercise's first current set, so all of its
            // sets are taken to share them. An exercise with no current sets gets no loop and a
            // single round.
            val loopId = currentExerciseSets.firstOrNull()?.loopId
            val totalRounds = currentExerciseSets.firstOrNull()?.totalRounds ?: 1

            // 前回セッションを取得
            val previousSession = viewModel.getLatestSession(exercise.id)
            val previousSetCount = if (previousSession.isNotEmpty()) previousSession.size else instance.sets

            // 各ラウンドごとに処理
            for (roundNum in 1..totalRounds) {
                // このラウンドの loopRestAfterSeconds を取得
                val currentRoundSets = currentExerciseSets.filter { it.roundNumber == roundNum }
                // The rest after a round is read from the round's last current set, and a round
                // with no current sets yields 0. Below, that rest goes only to the new last set of
                // the round, and every other set gets 0. Example: a 3-set round ending with 90 s
                // rest keeps 90 s on whichever set is now last, even if the rebuild makes 4 sets.
                val loopRestAfterSeconds = currentRoundSets.lastOrNull()?.loopRestAfterSeconds ?: 0

                // When a previous session exists, its records are repeated unchanged in every
                // round, so set count and set numbers follow that session rather than
                // instance.sets.
                if (previousSession.isNotEmpty()) {
                    // 前回データあり
                    previousSession.forEachIndexed { setIndex, prevRecord ->
                        val isLastSetOfRound = setIndex == previousSession.size - 1
                        // Laterality is matched against the exact string "Unilateral"; any other
                        // value takes the single-entry path with side null.
                        if (exercise.laterality == "Unilateral") {
                            val valueRight = prevRecord.valueRight
                            // Both sides get the same value: the mean of right and left, where a
                            // missing left counts as the right value. Example: right 10 and left 8
                            // give 9; right 10 with no left gives 10.
                            val valueLeft = prevRecord.valueLeft ?: prevRecord.valueRight
                            // 左右の平均値を使用（左の記録がなければ右の値）
                            val unilateralValue = (valueRight + valueLeft) / 2
                            // Right
                            adjustedSets.add(
                                io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet(
                                    exerciseIndex = exerciseIndex,
                                    setNumber = prevRecord.setNumber,
                                    side = "Right",
                                    targetValue = unilateralValue,
                                    intervalSeconds = instance.intervalSeconds,
                                    previousValue = unilateralValue,
                                    loopId = loopId,
                                    roundNumber = roundNum,
                                    totalRounds = totalRounds,
                                    loopRestAfterSeconds = 0
                                )
                            )
                            // Left - this is the last side of Unilateral
                            adjustedSets.add(
                                io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet(
                                    exerciseIndex = exerciseIndex,
                                    setNumber = prevRecord.setNumber,
                                    side = "Left",
                                    targetValue = unilateralValue,
                                    intervalSeconds = instance.intervalSeconds,
                                    previousValue = unilateralValue,
                                    loopId = loopId,
                                    roundNumber = roundNum,
                                    totalRounds = totalRounds,
                                    loopRestAfterSeconds = if (isLastSetOfRound) loopRestAfterSeconds else 0
                                )
                            )
                        } else {
                            // Bilateral
                            adjustedSets.add(
                                io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet(
                                    exerciseIndex = exerciseIndex,
                                    setNumber = prevRecord.setNumber,
                                    side = null,
                                    targetValue = prevRecord.valueRight,
                                    intervalSeconds = instance.intervalSeconds,
                                    previousValue = prevRecord.valueRight,
                                    loopId = loopId,
                                    roundNumber = roundNum,
                                    totalRounds = totalRounds,
                                    loopRestAfterSeconds = if (isLastSetOfRound) loopRestAfterSeconds else 0
                                )
                            )
                        }
                    }
                } else {
                    // 前回データなし
                    for (setNum in 1..instance.sets) {
                        // 現在のラウンドの最後のセットかどうか判定
                        val isLastSetOfRound = setNum == instance.sets
                        // Without a previous session, each round gets instance.sets sets at the
                        // planned target value, and zero planned sets adds nothing for this
                        // exercise. Each new set keeps the previousValue of the current set with
                        // the same exercise, set number, side and round, or null if none matches.
                        if (exercise.laterality == "Unilateral") {
                            // 既存のprevious値を検索
                            val prevValue = session.sets
                                .find {
                                    it.exerciseIndex == exerciseIndex &&
                                    it.setNumber == setNum &&
                                    it.side == "Right" &&
                                    it.roundNumber == roundNum
                                }
                                ?.previousValue
                            // Right - 中間の側なのでloopRestAfterSecondsは0
                            adjustedSets.add(
                                io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet(
                                    exerciseIndex = exerciseIndex,
                                    setNumber = setNum,
                                    side = "Right",
                                    targetValue = instance.targetValue,
                                    intervalSeconds = instance.intervalSeconds,
                                    previousValue = prevValue,
                                    loopId = loopId,
                                    roundNumber = roundNum,
                                    totalRounds = totalRounds,
                                    loopRestAfterSeconds = 0  // UnilateralのRightは中間なので0
                                )
                            )
                            // Left - 既存のprevious値を検索
                            val prevValueLeft = session.sets
                                .find {
                                    // Left is looked up on its own, so a current set that has only
                                    // one side keeps that side's value and gets null on the other.
                                    it.exerciseIndex == exerciseIndex &&
                                    it.setNumber == setNum &&
                                    it.side == "Left" &&
                                    it.roundNumber == roundNum
                                }
                                ?.previousValue
                            // Only the Left entry of the planned last set carries the round rest,
                            // since Left is added after Right.
                            adjustedSets.add(
                                io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet(
                                    exerciseIndex = exerciseIndex,
                                    setNumber = setNum,
                                    side = "Left",
                                    targetValue = instance.targetValue,
                                    intervalSeconds = instance.intervalSeconds,
                                    previousValue = prevValueLeft,
                                    loopId = loopId,
                                    roundNumber = roundNum,
                                    totalRounds = totalRounds,
                                    loopRestAfterSeconds = if (isLastSetOfRound) loopRestAfterSeconds else 0
                                )
                            )
                        } else {
                            // Bilateral - 既存のprevious値を検索
                            val prevValue = session.sets
                                .find {
                                    // A bilateral set matches only a current set whose side is
                                    // null.
                                    it.exerciseIndex == exerciseIndex &&
                                    it.setNumber == setNum &&
                                    it.side == null &&
                                    it.roundNumber == roundNum
                                }
                                ?.previousValue
                            adjustedSets.add(
                                io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet(
                                    exerciseIndex = exerciseIndex,
                                    setNumber = setNum,
                                    side = null,
                                    targetValue = instance.targetValue,
                                    intervalSeconds = instance.intervalSeconds,
                                    previousValue = prevValue,
                                    loopId = loopId,
                                    roundNumber = roundNum,
                                    totalRounds = totalRounds,
                                    loopRestAfterSeconds = if (isLastSetOfRound) loopRestAfterSeconds else 0
                                )
                            )
                        }
                    }
                }
            }
        }

        // The built list replaces all existing sets, in the run order they had: a loop's rounds in
        // turn, each set Right before Left.
        val updatedSession = confirmStep.session.copy(sets = adjustedSets.inRunOrderOf(session.sets))
        // Assigning a new Confirm replaces the whole step in the MutableState, which Compose
        // readers of that state observe as a change.
        currentStep.value = ProgramExecutionStep.Confirm(updatedSession)
}

/**
 * These sets, built exercise by exercise, in the run order of [order]: its exercises and loops in
 * turn, and a loop round by round, each round running all the loop's exercises.
 */
internal fun List<ProgramWorkoutSet>.inRunOrderOf(order: List<ProgramWorkoutSet>): MutableList<ProgramWorkoutSet> {
    // Each set's block key is its loopId; a set outside any loop uses -1 minus its exercise index,
    // so exercise 0 gives -1 and exercise 3 gives -4. distinct keeps blocks in the order they
    // first appear in order.
    val blocks = order.map { it.loopId ?: (-1L - it.exerciseIndex) }.distinct()
    // The stable sort orders by block position, then by round, and keeps the built order within a
    // block and round. Example: say order has blocks [-1, loop 5], with exercises 1 and 2 in loop
    // 5. The built list ex0, ex1 r1, ex1 r2, ex2 r1, ex2 r2 becomes ex0, ex1 r1, ex2 r1, ex1 r2,
    // ex2 r2. A set whose key is absent from order gets index -1 and sorts before every block.
    return sortedWith(compareBy({ blocks.indexOf(it.loopId ?: (-1L - it.exerciseIndex)) }, { it.roundNumber })).toMutableList()
}
