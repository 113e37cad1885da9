/*
 * Renders one row of the program confirmation list by switching on the kind of ConfirmListItem: a
 * standalone exercise becomes a ProgramConfirmExerciseCard, and a loop becomes a
 * ProgramConfirmLoopBlock. Expansion state lives in two MutableState sets owned by the caller.
 * Each toggle assigns a new set, with the index or id added or removed, so Compose sees a changed
 * value and recomposes. The caller's update callbacks take the exercise's session index as their
 * first argument. Standalone cards get that index bound here from item.exerciseIndex, while loop
 * blocks receive the callbacks as they are.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionSession

/**
 * Runs inside a lazy list item because it extends LazyItemScope. It reads expandedExercises.value
 * and expandedLoopIds.value during composition, so any write to either set recomposes every row
 * that reads it.
 */
@Composable
internal fun LazyItemScope.ConfirmListItemContent(
    item: ConfirmListItem,
    session: ProgramExecutionSession,
    exerciseDisplayNumbers: Map<Int, Int>,
    onUpdateTargetValue: (sessionSetIndex: Int, newTargetValue: Int) -> Unit,
    onUpdateInterval: (sessionExerciseIndex: Int, newIntervalSeconds: Int) -> Unit,
    onUpdateSetCount: (sessionExerciseIndex: Int, newSetCount: Int) -> Unit,
    onUpdateExerciseSetsValue: (sessionExerciseIndex: Int, delta: Int) -> Unit,
    expandedExercises: MutableState<Set<Int>>,
    expandedLoopIds: MutableState<Set<Long>>
) {
    // Both branches toggle in the same way: a present key is removed and an absent one is added.
    // Tapping twice therefore returns the set to its earlier contents, and keys for other
    // exercises or loops are left alone.
    when (item) {
        is ConfirmListItem.StandaloneExercise -> {
            // When exerciseDisplayNumbers has no entry, the number falls back to exerciseIndex +
            // 1, so index 2 shows 3. Example: first-round sets at session indices 4 Right,
            // 5 Left, 6 Right, 7 Left show as card positions 0 and 1.
            ProgramConfirmExerciseCard(
                exerciseIndex = item.exerciseIndex,
                displayNumber = exerciseDisplayNumbers[item.exerciseIndex] ?: (item.exerciseIndex + 1),
                exercise = item.exercise,
                pe = item.pe,
                firstRoundSets = session.sets
                    .filter { it.exerciseIndex == item.exerciseIndex }
                    .filter { it.roundNumber == 1 }
                    .let { sets ->
                        // Unilateral exercises show only the right side of each set
                        if (item.exercise.laterality == "Unilateral") sets.filter { it.side == "Right" } else sets
                    },
                allSets = session.sets,
                isExpanded = item.exerciseIndex in expandedExercises.value,
                onToggleExpand = {
                    expandedExercises.value = if (item.exerciseIndex in expandedExercises.value)
                        expandedExercises.value - item.exerciseIndex
                    else
                        expandedExercises.value + item.exerciseIndex
                },
                // The card hands on the set's index in the session; a unilateral target goes to
                // the Left set of the same number too.
                onUpdateTargetValue = unilateralTargetUpdate(onUpdateTargetValue, item.exercise, session, item.exerciseIndex),
                onUpdateInterval = { newInterval ->
                    onUpdateInterval(item.exerciseIndex, newInterval)
                },
                onUpdateSetCount = { newSetCount ->
                    onUpdateSetCount(item.exerciseIndex, newSetCount)
                },
                onUpdateExerciseSetsValue = { newValue ->
                    onUpdateExerciseSetsValue(item.exerciseIndex, newValue)
                }
            )
        }
        is ConfirmListItem.Loop -> {
            // The loop block gets only a snapshot of the expanded exercise indices, not the
            // MutableState, so it can change them only through onToggleExerciseExpand. The update
            // callbacks pass through unbound, so the block must supply the session exercise index
            // on each call.
            ProgramConfirmLoopBlock(
                loop = item.loop,
                loopExercises = item.exercises,
                session = session,
                exerciseDisplayNumbers = exerciseDisplayNumbers,
                isExpanded = item.loop.id in expandedLoopIds.value,
                expandedExercises = expandedExercises.value,
                onToggleLoopExpand = {
                    expandedLoopIds.value = if (item.loop.id in expandedLoopIds.value)
                        expandedLoopIds.value - item.loop.id
                    else
                        expandedLoopIds.value + item.loop.id
                },
                onToggleExerciseExpand = { exerciseIndex ->
                    expandedExercises.value = if (exerciseIndex in expandedExercises.value)
                        expandedExercises.value - exerciseIndex
                    else
                        expandedExercises.value + exerciseIndex
                },
                onUpdateTargetValue = onUpdateTargetValue,
                onUpdateInterval = onUpdateInterval,
                onUpdateSetCount = onUpdateSetCount,
                onUpdateExerciseSetsValue = onUpdateExerciseSetsValue
            )
        }
    }
}
