/*
 * Draws the confirm-step view of a loop block as a column of exercise cards, each with a thin
 * amber bar on its left. The class is built with the block's exercises, the execution session,
 * display numbers, expanded state and edit callbacks, and invoke composes from that stored state.
 * For each exercise, only its round-1 sets from session.sets are shown, and for unilateral
 * exercises only the right-side ones. Each card's callbacks are remembered lambdas that bind the
 * exercise index, so the card reports only set indexes or new values. A target change on a
 * unilateral exercise is also applied to the matching left-side set.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionSession
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500

/**
 * Each Triple holds the exercise index used in ProgramWorkoutSet.exerciseIndex, the program's
 * settings for that exercise and the exercise itself. expandedExercises and exerciseDisplayNumbers
 * are keyed by that same index.
 */
internal class ProgramConfirmLoopBlockContent(
    private val exercises: List<Triple<Int, ProgramExercise, Exercise>>,
    private val session: ProgramExecutionSession,
    private val exerciseDisplayNumbers: Map<Int, Int>,
    private val expandedExercises: Set<Int>,
    private val onToggleExerciseExpanded: (Int) -> Unit,
    private val onUpdateTargetValue: (Int, Int) -> Unit,
    private val onUpdateInterval: (Int, Int) -> Unit,
    private val onUpdateSetCount: (Int, Int) -> Unit,
    private val onUpdateExerciseSetsValue: (Int, Int) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope
    ) {
        // There is no top padding, so the first card sits right under whatever is above this
        // content.
        Column(
            modifier = Modifier
                .padding(
                    start = 8.dp,
                    top = 0.dp,
                    end = 8.dp,
                    bottom = 8.dp
                ),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Only round 1 is read, so a block with several rounds still shows one set list per
            // exercise.
            exercises.forEach { (index, exerciseConfig, exercise) ->
                val exerciseSets: List<ProgramWorkoutSet> =
                    session.sets
                        .filter { it.exerciseIndex == index }
                        .filter { it.roundNumber == 1 }
                // Unilateral exercises show only the right-side sets
                val firstRoundSetsForExercise: List<ProgramWorkoutSet> =
                    if (exercise.laterality == "Unilateral") {
                        // For example, a unilateral exercise with 3 sets per side has 6 round-1
                        // sets, and only the 3 marked "Right" reach the card.
                        exerciseSets.filter { it.side == "Right" }
                    } else {
                        exerciseSets
                    }
                // IntrinsicSize.Min makes the row as tall as the card, which lets the bar's
                // fillMaxHeight span the card's full height.
                Row(
                    modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier
                            .width(3.dp)
                            .fillMaxHeight()
                            .background(color = Amber500)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // When an index has no display number, index + 1 is shown, so index 2 shows as
                    // 3. The card also gets all of session.sets, not just the filtered list.
                    ProgramConfirmExerciseCard(
                        index,
                        exerciseDisplayNumbers[index] ?: (index + 1),
                        exercise,
                        exerciseConfig,
                        firstRoundSetsForExercise,
                        session.sets,
                        expandedExercises.contains(index),
                        null,
                        remember(
                            onToggleExerciseExpanded,
                            index
                        ) {
                            {
                                // Keying remember on the callback and index keeps the same lambda
                                // across recompositions until one of them changes.
                                onToggleExerciseExpanded(index)
                            }
                        },
                        remember(
                            onUpdateTargetValue,
                            exercise,
                            session,
                            index
                        ) {
                            { setIndex: Int, newValue: Int ->
                                onUpdateTargetValue(setIndex, newValue)
                                // Mirror the new target onto the matching left-side set
                                if (exercise.laterality == "Unilateral") {
                                    // setIndex indexes the full session.sets list, not
                                    // firstRoundSetsForExercise. This lambda is keyed on session,
                                    // so a new session object rebuilds it and it reads the current
                                    // sets.
                                    val currentSet: ProgramWorkoutSet =
                                        session.sets[setIndex]
                                    val mirrorIndex: Int =
                                        session.sets.indexOfFirst {
                                            // roundNumber is not compared, so the first left-side
                                            // set in list order with the same exercise and set
                                            // number is picked.
                                            it.exerciseIndex == index && it.setNumber == currentSet.setNumber && it.side == "Left"
                                        }
                                    // indexOfFirst gives -1 when there is no left twin, and then
                                    // only the right-side set is updated.
                                    if (mirrorIndex >= 0) {
                                        onUpdateTargetValue(
                                            mirrorIndex,
                                            newValue
                                        )
                                    }
                                }
                            }
                        },
                        remember(
                            onUpdateInterval,
                            index
                        ) {
                            { newValue: Int ->
                                onUpdateInterval(index, newValue)
                            }
                        },
                        remember(
                            onUpdateSetCount,
                            index
                        ) {
                            { newValue: Int ->
                                onUpdateSetCount(index, newValue)
                            }
                        },
                        remember(
                            onUpdateExerciseSetsValue,
                            index
                        ) {
                            { delta: Int ->
                                onUpdateExerciseSetsValue(index, delta)
                            }
                        }
                    )
                }
            }
        }
    }
}
