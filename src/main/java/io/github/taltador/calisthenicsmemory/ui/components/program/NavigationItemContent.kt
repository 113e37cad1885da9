/*
 * Renders one row of a lazy list, picked by index. The instance itself serves as the item-content
 * lambda. It receives the LazyItemScope and an index, reads displayItems at that index, and draws
 * either a standalone-exercise card or a loop-round card. Both cards share the session's sets, the
 * current set index and the jump and redo callbacks.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionSession

/**
 * Holds all the data a row needs, so the list can take this object where it expects an
 * item-content function.
 */
class NavigationItemContent(
    private val displayItems: List<NavigationDisplayItem>,
    private val session: ProgramExecutionSession,
    private val currentSetIndex: Int,
    private val exerciseDisplayNumbers: Map<Int, Int>,
    private val onJumpToSet: (Int) -> Unit,
    private val onRedoSet: (Int) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within displayItems, or the list lookup throws
        // IndexOutOfBoundsException.
        when (val item = displayItems[index]) {
            is NavigationDisplayItem.StandaloneExercise -> {
                // The status comes from comparing this exercise's sets with the whole session set
                // list at the current position.
                val status = getExerciseStatus(
                    item.sets,
                    session.sets,
                    currentSetIndex
                )
                // The total is the highest setNumber among this item's sets, so sets numbered 1, 2
                // and 3 give 3. With no sets, it falls back to the program's configured set count.
                val totalExerciseSets = item.sets.maxOfOrNull { it.setNumber } ?: item.programExercise.sets
                // Get the sequential display number for this exercise
                val displayNumber = exerciseDisplayNumbers[item.exerciseIndex]
                    ?: (item.exerciseIndex + 1)
                // A missing display-number entry falls back to exerciseIndex + 1, so index 0 shows
                // as 1. isUnilateral is true only for an exact "Unilateral" match.
                NavigationExerciseCard(
                    exerciseNumber = displayNumber,
                    exerciseName = item.exercise.name,
                    exerciseType = item.exercise.type,
                    status = status,
                    sets = item.sets,
                    allSets = session.sets,
                    currentSetIndex = currentSetIndex,
                    totalExerciseSets = totalExerciseSets,
                    isUnilateral = item.exercise.laterality == "Unilateral",
                    onJumpToSet = onJumpToSet,
                    onRedoSet = onRedoSet
                )
            }
            is NavigationDisplayItem.LoopRound -> {
                // Round rows compute no status here. They get the whole session exercise list
                // along with the round's own sets.
                NavigationRoundCard(
                    roundNumber = item.roundNumber,
                    totalRounds = item.totalRounds,
                    sets = item.sets,
                    allSets = session.sets,
                    exercises = session.exercises,
                    currentSetIndex = currentSetIndex,
                    onJumpToSet = onJumpToSet,
                    onRedoSet = onRedoSet
                )
            }
        }
    }
}
