/*
 * Builds the body of the program workout screen as a composable lambda that shows one UI step,
 * chosen from the ProgramExecutionStep held in caller-owned state. Each transition assigns a new
 * step object to that state. Confirm edits the session's sets and settings, then leads to a
 * countdown (StartInterval) or straight to Executing. Each finished set then leads to a rest
 * (Interval), the next set, or Result. The caller's MutableState holders are shared both ways:
 * reads drive recomposition, and callbacks write preference toggles, the retry key, the navigation
 * flag and the discard dialog flag back to the caller. Several callbacks change the session's set
 * list in place before publishing a new step, so steps built from the same session object all see
 * those changes.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.media.ToneGenerator

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import io.github.taltador.calisthenicsmemory.data.ProgramExecutionStep
import io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramConfirmStep
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramExecutingStepDynamicAuto
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramExecutingStepDynamicManual
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramExecutingStepDynamicSimple
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramExecutingStepIsometricAuto
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramExecutingStepIsometricManual
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramIntervalStep
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramResultStep
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramStartIntervalStep
import io.github.taltador.calisthenicsmemory.ui.theme.Orange600
import io.github.taltador.calisthenicsmemory.util.FlashController
import io.github.taltador.calisthenicsmemory.util.buildChallengeValueSets
import io.github.taltador.calisthenicsmemory.util.buildProgramValueSets
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scaffold content of ProgramExecutionScreen.
 *
 * Guides the user through a multi-exercise program workout step by step:
 * Confirm → StartInterval → Executing → Interval → Result.
 * Shows a progress indicator while loading or while no step is set.
 */
internal fun programExecutionScaffoldContent(
    scope: CoroutineScope,
    viewModel: TrainingViewModel,
    workoutPreferences: WorkoutPreferences,
    toneGenerator: ToneGenerator,
    flashController: FlashController,
    isFlashEnabled: Boolean,
    onComplete: () -> Unit,
    isLoadingState: MutableState<Boolean>,
    currentStepState: MutableState<ProgramExecutionStep?>,
    isAutoModeState: MutableState<Boolean>,
    startCountdownSecondsState: MutableIntState,
    isDynamicCountSoundEnabledState: MutableState<Boolean>,
    isIsometricIntervalSoundEnabledState: MutableState<Boolean>,
    isometricIntervalSecondsState: MutableIntState,
    showNavigationSheetState: MutableState<Boolean>,
    retryKeyState: MutableIntState,
    isNavigatingState: MutableState<Boolean>,
    showDiscardResultDialogState: MutableState<Boolean>
): @Composable ((PaddingValues) -> Unit) = { paddingValues ->
        val isLoading by isLoadingState
        var currentStep by currentStepState
        var isAutoMode by isAutoModeState
        var startCountdownSeconds by startCountdownSecondsState
        var isDynamicCountSoundEnabled by isDynamicCountSoundEnabledState
        var isIsometricIntervalSoundEnabled by isIsometricIntervalSoundEnabledState
        var isometricIntervalSeconds by isometricIntervalSecondsState
        var showNavigationSheet by showNavigationSheetState
        var retryKey by retryKeyState
        var isNavigating by isNavigatingState
        var showDiscardResultDialog by showDiscardResultDialogState

        // === Content (step-based) ===
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Copying the delegated var into a local val lets the when branches smart-cast it,
            // which a delegated property does not allow. It also fixes which step object each
            // callback below captures, so callbacks that use step see the session of this
            // composition, not a later one.
            val step = currentStep

            // The branches are checked in order, and each compares the step against one
            // ProgramExecutionStep subtype. Only the first match renders, so exactly one step
            // composable, or the spinner, is shown at a time.
            when {
                // isLoading is checked before the step, so the spinner shows even when a step is
                // already set. A null step also shows the spinner, which lets every branch below
                // assume a non-null step.
                isLoading || step == null -> {
                    // Loading state
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = Orange600
                    )
                }

                // Confirm is the only step whose callbacks rewrite the set list. Each edit
                // publishes a new Confirm so the summary recomposes. Except for
                // onSetTargetChanged, the edits start from step.session as captured at this
                // composition, not from currentStep.
                step is ProgramExecutionStep.Confirm -> {
                    // The settings callbacks write both the screen state and WorkoutPreferences,
                    // so a changed mode, countdown or sound choice applies to this run and is also
                    // stored. onApplyPreviousRecordValues runs in the caller's scope and is handed
                    // currentStepState itself, so it can set the step after it suspends.
                    ProgramConfirmStep(
                        session = step.session,
                        isAutoMode = isAutoMode,
                        startCountdownSeconds = startCountdownSeconds,
                        isDynamicCountSoundEnabled = isDynamicCountSoundEnabled,
                        isIsometricIntervalSoundEnabled = isIsometricIntervalSoundEnabled,
                        isometricIntervalSeconds = isometricIntervalSeconds,
                        onSetTargetChanged = { setIdx, newTarget ->
                            // Reads the current step, so a unilateral edit's second call (the Left
                            // set) keeps the first one's change; the new list shows the change.
                            val session = (currentStep as ProgramExecutionStep.Confirm).session
                            val updatedSets = session.sets.toMutableList()
                            updatedSets[setIdx] = updatedSets[setIdx].copy(targetValue = newTarget)
                            currentStep = ProgramExecutionStep.Confirm(
                                session.copy(sets = updatedSets)
                            )
                        },
                        onExerciseIntervalChanged = { exIdx, newInterval ->
                            // Sets are updated in place
                            val updatedSets = step.session.sets
                            updatedSets.forEachIndexed { idx, set ->
                                if (set.exerciseIndex == exIdx) {
                                    // This writes into the list the current session already holds,
                                    // not a copy. Every set of the exercise, across all rounds and
                                    // both sides, gets the same interval. Other steps built from
                                    // this session object see the new value at once.
                                    updatedSets[idx] = set.copy(intervalSeconds = newInterval)
                                }
                            }
                            // Publish the change via a session copy
                            currentStep = ProgramExecutionStep.Confirm(
                                step.session.copy()
                            )
                        },
                        onExerciseSetCountChanged = { exIdx, newSetCount ->
                            // Rebuild sets for this exercise with new set count
                            val updatedSets = step.session.sets.toMutableList()
                            val (programExercise, ex) = step.session.exercises[exIdx]
                            // Round 1 sets determine the current set count
                            val existingSetsForExercise = updatedSets.filter { it.exerciseIndex == exIdx }
                            val firstRoundSetsForExercise = existingSetsForExercise.filter { it.roundNumber == 1 }
                        // Determine current set count (right side count for unilateral)
                        val currentSetCount = if (ex.laterality == "Unilateral") {
                            // A unilateral exercise stores one Right and one Left set per set
                            // number, so counting only Right sides gives the number of set
                            // numbers. For example, R1 L1 R2 L2 in round 1 gives 2.
                            firstRoundSetsForExercise.filter { it.side == "Right" }.size
                        } else {
                            // Bilateral sets have one entry per set number, so the plain round-1
                            // count is used. If round 1 holds no sets for this exercise the count
                            // is 0, and any newSetCount of 1 or more goes on to the rebuild.
                            firstRoundSetsForExercise.size
                        }
                        if (newSetCount == currentSetCount || newSetCount < 1) return@ProgramConfirmStep

                        // Get current loop/round info
                        val loopId = existingSetsForExercise.firstOrNull()?.loopId
                        val totalRounds = existingSetsForExercise.firstOrNull()?.totalRounds ?: 1
                        val lastSet = firstRoundSetsForExercise.lastOrNull()
                        val intervalSeconds = lastSet?.intervalSeconds ?: programExercise.intervalSeconds
                        val targetValue = lastSet?.targetValue ?: programExercise.targetValue

                        // Every round up to totalRounds is rebuilt
                        val lastRound = totalRounds

                        // Rebuild all sets: other exercises unchanged, this exercise rebuilt with the new set count
                        val newSets = mutableListOf<ProgramWorkoutSet>()

                        step.session.exercises.forEachIndexed { exerciseIndex, exPair ->
                            val currentEx = exPair.second
                            // Only the edited exercise is rebuilt, by round and set number.
                            // Other exercises' sets keep their existing relative order, and the
                            // whole list then keeps the run order of the loops' rounds.
                            if (exerciseIndex == exIdx) {
                                // This exercise: apply the new set count to every round
                                for (round in 1..lastRound) {
                                    // Matching by round keeps each round's own per-set targets and
                                    // previous values. A round with no existing sets for this
                                    // exercise gets only the fallback target and no previousValue.
                                    val setsInRound = existingSetsForExercise.filter { it.roundNumber == round }
                                    // lastOrNull takes the round's last set in list order. It is
                                    // null when the round has none, which makes the loop rest
                                    // below fall back to 0.
                                    val lastSetInRound = setsInRound.lastOrNull()
                                    // The rest after a loop round is stored on that round's last
                                    // set. It is read here so the rebuilt round can place it on
                                    // its new last set; a round without sets gets 0.
                                    val loopRestAfterSeconds = lastSetInRound?.loopRestAfterSeconds ?: 0

                                    // Example: growing from 2 to 3 sets, set numbers 1 and 2 keep
                                    // their own target and previousValue. Set 3 has no match, so
                                    // it takes the target of round 1's last set, or the program exercise's
                                    // target if round 1 has none, and gets no previousValue.
                                    for (setNum in 1..newSetCount) {
                                        // Only the highest new set number carries the loop rest.
                                        // For example, shrinking from 3 sets to 2 moves the rest
                                        // from set 3 to set 2. Sets numbered above 2 are dropped
                                        // along with their targets and previous values.
                                        val isLastSet = setNum == newSetCount
                                        // Find existing set at this position for previousValue/targetValue
                                        // Prefer matching by side for unilateral sets
                                        val existingSetRight = setsInRound.find { it.setNumber == setNum && it.side == "Right" }
                                        // Right and Left are looked up separately, so each side
                                        // keeps its own target and previousValue when its set
                                        // number still exists.
                                        val existingSetLeft = setsInRound.find { it.setNumber == setNum && it.side == "Left" }
                                        // Fallback for bilateral sets (side == null)
                                        val existingSetBilateral = setsInRound.find { it.setNumber == setNum && it.side == null }

                                        // The branch follows the exercise's current laterality,
                                        // not the side values on the old sets. Old sets with side
                                        // null therefore find no Right or Left match here and fall
                                        // back to the shared target.
                                        if (currentEx.laterality == "Unilateral") {
                                            // Either lookup can be null, for example when the old
                                            // round had fewer set numbers. A null match gives the
                                            // round-1 fallback target and a null previousValue.
                                            val right = existingSetRight
                                            val left = existingSetLeft
                                            // Right is added first and never carries the loop
                                            // rest. With sets R1 L1 R2 L2, only L2 holds it, so
                                            // the rest follows the Left side of the last set.
                                            newSets.add(ProgramWorkoutSet(
                                                exerciseIndex = exerciseIndex,
                                                setNumber = setNum,
                                                side = "Right",
                                                targetValue = right?.targetValue ?: targetValue,
                                                intervalSeconds = intervalSeconds,
                                                previousValue = right?.previousValue,
                                                loopId = loopId,
                                                roundNumber = round,
                                                totalRounds = lastRound,
                                                loopRestAfterSeconds = 0
                                            ))
                                            // Left closes each set number, and on the last set
                                            // number it takes the round's loop rest read above.
                                            newSets.add(ProgramWorkoutSet(
                                                exerciseIndex = exerciseIndex,
                                                setNumber = setNum,
                                                side = "Left",
                                                targetValue = left?.targetValue ?: targetValue,
                                                intervalSeconds = intervalSeconds,
                                                previousValue = left?.previousValue,
                                                loopId = loopId,
                                                roundNumber = round,
                                                totalRounds = lastRound,
                                                loopRestAfterSeconds = if (isLastSet) loopRestAfterSeconds else 0
                                            ))
                                        } else {
                                            // A bilateral set matches only an old set with side
                                            // null and the same set number. Old Right or Left sets
                                            // give no match and fall back to the shared target.
                                            val bilateral = existingSetBilateral
                                            // Every rebuilt set, in either branch, takes the
                                            // single intervalSeconds read from round 1's last set,
                                            // plus the loopId and totalRounds of the exercise's
                                            // first set. For example, round-2 sets with 90 s
                                            // become 60 s if round 1's last set had 60 s.
                                            newSets.add(ProgramWorkoutSet(
                                                exerciseIndex = exerciseIndex,
                                                setNumber = setNum,
                                                side = null,
                                                targetValue = bilateral?.targetValue ?: targetValue,
                                                intervalSeconds = intervalSeconds,
                                                previousValue = bilateral?.previousValue,
                                                loopId = loopId,
                                                roundNumber = round,
                                                totalRounds = lastRound,
                                                loopRestAfterSeconds = if (isLastSet) loopRestAfterSeconds else 0
                                            ))
                                        }
                                    }
                                }
                            } else {
                                // Other exercises: keep all sets as-is
                                newSets.addAll(updatedSets.filter { it.exerciseIndex == exerciseIndex })
                            }
                        }

                        currentStep = ProgramExecutionStep.Confirm(
                            step.session.copy(sets = newSets.inRunOrderOf(step.session.sets))
                        )
                    },
                    onExerciseTargetAdjusted = { exIdx, delta ->
                        // Adjust all sets for this exercise
                        val updatedSets = step.session.sets.toMutableList()
                        updatedSets.forEachIndexed { idx, set ->
                            if (set.exerciseIndex == exIdx) {
                                // Clamping at 0 keeps targets non-negative. A target of 2 with
                                // delta -5 becomes 0, and a later +5 then gives 5, not 2, because
                                // the clamp loses the difference.
                                val newTarget = (set.targetValue + delta).coerceAtLeast(0)
                                // Unlike onExerciseIntervalChanged, this edits a copied list. The
                                // old session's sets stay as they were, and only the new Confirm
                                // sees the change.
                                updatedSets[idx] = set.copy(targetValue = newTarget)
                            }
                        }
                        currentStep = ProgramExecutionStep.Confirm(
                            step.session.copy(sets = updatedSets)
                        )
                    },
                    onApplyProgramValues = {
                        // Rebuild sets with program values
                        val newSets = buildProgramValueSets(step.session.exercises, step.session.sets)
                        currentStep = ProgramExecutionStep.Confirm(
                            step.session.copy(sets = newSets)
                        )
                    },
                    onApplyChallengeValues = {
                        // Rebuild sets with challenge values
                        val newSets = buildChallengeValueSets(step.session.exercises, step.session.sets)
                        currentStep = ProgramExecutionStep.Confirm(
                            step.session.copy(sets = newSets)
                        )
                    },
                    onApplyPreviousRecordValues = {
                        scope.launch { applyPreviousRecordValues(step, viewModel, currentStepState) }
                    },
                    onAutoModeChanged = { value ->
                        isAutoMode = value
                        workoutPreferences.autoMode = value
                    },
                    onStartCountdownChanged = { value ->
                        startCountdownSeconds = value
                        workoutPreferences.startCountdown = value
                    },
                    onDynamicCountSoundChanged = { value ->
                        isDynamicCountSoundEnabled = value
                        workoutPreferences.dynamicCountSoundEnabled = value
                    },
                    onIsometricSoundChanged = { value ->
                        isIsometricIntervalSoundEnabled = value
                        workoutPreferences.isIsometricIntervalSoundEnabled = value
                    },
                    onIsometricIntervalChanged = { value ->
                        isometricIntervalSeconds = value
                        workoutPreferences.isometricIntervalSeconds = value
                    },
                    onConfirm = {
                        if (startCountdownSeconds > 0) {
                            // A nonzero countdown puts StartInterval before the first set;
                            // StartInterval then moves to Executing at the same index 0.
                            currentStep = ProgramExecutionStep.StartInterval(step.session, 0)
                        } else {
                            // With the countdown at 0, the first set starts at once. Executing
                            // reads sets[currentSetIndex], so index 0 needs a session with at
                            // least one set.
                            currentStep = ProgramExecutionStep.Executing(step.session, 0)
                        }
                    }
                )
                }

                // Done and skip both lead to Executing at the same index. Skipping only cuts the
                // countdown short; the set itself is still performed.
                step is ProgramExecutionStep.StartInterval -> {
                    // StartInterval step: countdown before Executing
                    ProgramStartIntervalStep(
                        session = step.session,
                        currentSetIndex = step.currentSetIndex,
                        startCountdownSeconds = startCountdownSeconds,
                        toneGenerator = toneGenerator,
                        flashController = flashController,
                        isFlashEnabled = isFlashEnabled,
                        showNavigationSheet = showNavigationSheet,
                        onStartIntervalDone = {
                            currentStep = ProgramExecutionStep.Executing(step.session, step.currentSetIndex)
                        },
                        onStartIntervalSkip = {
                            currentStep = ProgramExecutionStep.Executing(step.session, step.currentSetIndex)
                        }
                    )
                }

                // Executing picks one of five set composables from auto mode, the exercise type
                // and the count sound flag. Each reports back through onSetCompleted or
                // onExerciseFinished, and those callbacks choose the next step.
                step is ProgramExecutionStep.Executing -> {
                    // Exercise dispatcher: routes to auto/manual/isometric/dynamic mode
                    val currentSet = step.session.sets[step.currentSetIndex]
                    // exercises holds pairs, and .second is the exercise whose type decides the
                    // branch below. currentSet.exerciseIndex must be a valid index into that list.
                    val ex = step.session.exercises[currentSet.exerciseIndex].second

                    // Retry handler shared by the executing steps that support retry
                    val onRetry: () -> Unit = {
                        if (startCountdownSeconds > 0) {
                            // With a countdown, retry goes back through StartInterval at the same
                            // index, so the set screen starts fresh once the countdown ends.
                            currentStep = ProgramExecutionStep.StartInterval(
                                step.session, step.currentSetIndex
                            )
                        } else {
                            // Without a countdown the step object stays the same. Bumping retryKey
                            // changes the key below, which makes Compose drop the set screen's
                            // remembered state and start it again.
                            retryKey++
                        }
                    }

                    // Keying on both the set index and retryKey gives each set and each retry its
                    // own composition, so state remembered inside the set composables does not
                    // carry over. For example, retryKey going from 0 to 1 at index 3 restarts set
                    // 3.
                    key(step.currentSetIndex, retryKey) {
                        // Auto and manual mode choose in the same order: isometric type first,
                        // then the count sound flag. An isometric exercise therefore ignores the
                        // count sound flag.
                        if (isAutoMode) {
                            // Matching on the exercise type compares the exact string "Isometric";
                            // any other type falls through to a dynamic branch.
                            when {
                                // Auto + Isometric
                                ex.type == "Isometric" -> {
                                    // The isometric screens get the tone, flash, isometric
                                    // interval settings and the navigation sheet flag.
                                    // onShowNavigation only raises the shared sheet flag.
                                    ProgramExecutingStepIsometricAuto(
                                        session = step.session,
                                        currentSetIndex = step.currentSetIndex,
                                        toneGenerator = toneGenerator,
                                        flashController = flashController,
                                        isFlashEnabled = isFlashEnabled,
                                        isIsometricIntervalSoundEnabled = isIsometricIntervalSoundEnabled,
                                        isometricIntervalSeconds = isometricIntervalSeconds,
                                        showNavigationSheet = showNavigationSheet,
                                        onSetCompleted = { actualValue ->
                                            val updatedSets = step.session.sets
                                            updatedSets[step.currentSetIndex] = updatedSets[step.currentSetIndex].copy(
                                                actualValue = actualValue,
                                                isCompleted = true
                                            )
                                            val completedSet = updatedSets[step.currentSetIndex]
                                            val nextIndex = step.currentSetIndex + 1

                                            if (nextIndex < updatedSets.size) {
                                                // A rest is shown if the set has its own interval or
                                                // ends a loop round, since either value above 0
                                                // routes through Interval.
                                                if (completedSet.intervalSeconds > 0 || completedSet.loopRestAfterSeconds > 0) {
                                                    // Interval is given the completed set's index, not
                                                    // the next one, because its handlers add 1 to it or
                                                    // search forward from it.
                                                    currentStep = ProgramExecutionStep.Interval(
                                                        step.session, step.currentSetIndex
                                                    )
                                                } else {
                                                    // With no rest, the next set begins at once, through
                                                    // a countdown when one is set. For example, interval
                                                    // 0, loop rest 0 and countdown 5 give StartInterval
                                                    // at nextIndex.
                                                    if (startCountdownSeconds > 0) {
                                                        currentStep = ProgramExecutionStep.StartInterval(
                                                            step.session, nextIndex
                                                        )
                                                    } else {
                                                        currentStep = ProgramExecutionStep.Executing(
                                                            step.session, nextIndex
                                                        )
                                                    }
                                                }
                                            } else {
                                                // Finishing the last set in list order ends the
                                                // workout, even if sets earlier in the list are
                                                // still incomplete.
                                                currentStep = ProgramExecutionStep.Result(step.session)
                                            }
                                        },
                                        onExerciseFinished = {
                                            currentStep = ProgramExecutionStep.Result(step.session)
                                        },
                                        onRetry = onRetry,
                                        onShowNavigation = { showNavigationSheet = true }
                                    )
                                }

                                // Auto + Dynamic + Sound ON
                                isDynamicCountSoundEnabled -> {
                                    // DynamicAuto is used only when the count sound is on, and it
                                    // gets the tone generator and flash settings. The sound-off
                                    // branch below gets neither.
                                    ProgramExecutingStepDynamicAuto(
                                        session = step.session,
                                        currentSetIndex = step.currentSetIndex,
                                        toneGenerator = toneGenerator,
                                        flashController = flashController,
                                        isFlashEnabled = isFlashEnabled,
                                        isDynamicCountSoundEnabled = isDynamicCountSoundEnabled,
                                        showNavigationSheet = showNavigationSheet,
                                        onSetCompleted = { actualValue ->
                                            val updatedSets = step.session.sets
                                            updatedSets[step.currentSetIndex] = updatedSets[step.currentSetIndex].copy(
                                                actualValue = actualValue,
                                                isCompleted = true
                                            )
                                            val completedSet = updatedSets[step.currentSetIndex]
                                            val nextIndex = step.currentSetIndex + 1

                                            if (nextIndex < updatedSets.size) {
                                                if (completedSet.intervalSeconds > 0 || completedSet.loopRestAfterSeconds > 0) {
                                                    currentStep = ProgramExecutionStep.Interval(
                                                        step.session, step.currentSetIndex
                                                    )
                                                } else {
                                                    // Reading the delegated startCountdownSeconds inside
                                                    // the callback gets the state's value when the set
                                                    // completes, not the value at composition.
                                                    if (startCountdownSeconds > 0) {
                                                        currentStep = ProgramExecutionStep.StartInterval(
                                                            step.session, nextIndex
                                                        )
                                                    } else {
                                                        currentStep = ProgramExecutionStep.Executing(
                                                            step.session, nextIndex
                                                        )
                                                    }
                                                }
                                            } else {
                                                // Result carries the same session object whose set
                                                // was just marked completed in place, so it holds
                                                // the actualValue recorded here.
                                                currentStep = ProgramExecutionStep.Result(step.session)
                                            }
                                        },
                                        onExerciseFinished = {
                                            currentStep = ProgramExecutionStep.Result(step.session)
                                        },
                                        onRetry = onRetry,
                                        onShowNavigation = { showNavigationSheet = true }
                                    )
                                }

                                // Auto + Dynamic + Sound OFF
                                else -> {
                                    // The sound-off screen gets no tone, flash, navigation sheet
                                    // flag or onRetry argument, unlike the other four. Only the
                                    // session, index and callbacks are passed.
                                    ProgramExecutingStepDynamicSimple(
                                        session = step.session,
                                        currentSetIndex = step.currentSetIndex,
                                        onSetCompleted = { actualValue ->
                                            val updatedSets = step.session.sets
                                            updatedSets[step.currentSetIndex] = updatedSets[step.currentSetIndex].copy(
                                                actualValue = actualValue,
                                                isCompleted = true
                                            )
                                            val completedSet = updatedSets[step.currentSetIndex]
                                            val nextIndex = step.currentSetIndex + 1

                                            if (nextIndex < updatedSets.size) {
                                                // The completed set's interval and loop rest are
                                                // read after the copy with actualValue, so the
                                                // routing uses the values stored on that set.
                                                if (completedSet.intervalSeconds > 0 || completedSet.loopRestAfterSeconds > 0) {
                                                    currentStep = ProgramExecutionStep.Interval(
                                                        step.session, step.currentSetIndex
                                                    )
                                                } else {
                                                    if (startCountdownSeconds > 0) {
                                                        currentStep = ProgramExecutionStep.StartInterval(
                                                            step.session, nextIndex
                                                        )
                                                    } else {
                                                        currentStep = ProgramExecutionStep.Executing(
                                                            step.session, nextIndex
                                                        )
                                                    }
                                                }
                                            } else {
                                                currentStep = ProgramExecutionStep.Result(step.session)
                                            }
                                        },
                                        onExerciseFinished = {
                                            currentStep = ProgramExecutionStep.Result(step.session)
                                        },
                                        onShowNavigation = { showNavigationSheet = true }
                                    )
                                }
                            }
                        } else when {
                            // Manual + Isometric
                            ex.type == "Isometric" -> {
                                // Manual isometric takes the same arguments as the auto isometric
                                // screen; only the composable differs.
                                ProgramExecutingStepIsometricManual(
                                    session = step.session,
                                    currentSetIndex = step.currentSetIndex,
                                    toneGenerator = toneGenerator,
                                    flashController = flashController,
                                    isFlashEnabled = isFlashEnabled,
                                    isIsometricIntervalSoundEnabled = isIsometricIntervalSoundEnabled,
                                    isometricIntervalSeconds = isometricIntervalSeconds,
                                    showNavigationSheet = showNavigationSheet,
                                    onSetCompleted = { actualValue ->
                                        val updatedSets = step.session.sets
                                        updatedSets[step.currentSetIndex] = updatedSets[step.currentSetIndex].copy(
                                            actualValue = actualValue,
                                            isCompleted = true
                                        )
                                        val completedSet = updatedSets[step.currentSetIndex]
                                        val nextIndex = step.currentSetIndex + 1

                                        if (nextIndex < updatedSets.size) {
                                            if (completedSet.intervalSeconds > 0 || completedSet.loopRestAfterSeconds > 0) {
                                                currentStep = ProgramExecutionStep.Interval(
                                                    step.session, step.currentSetIndex
                                                )
                                            } else {
                                                if (startCountdownSeconds > 0) {
                                                    currentStep = ProgramExecutionStep.StartInterval(
                                                        step.session, nextIndex
                                                    )
                                                } else {
                                                    currentStep = ProgramExecutionStep.Executing(
                                                        step.session, nextIndex
                                                    )
                                                }
                                            }
                                        } else {
                                            currentStep = ProgramExecutionStep.Result(step.session)
                                        }
                                    },
                                    onExerciseFinished = {
                                        currentStep = ProgramExecutionStep.Result(step.session)
                                    },
                                    onRetry = onRetry,
                                    onShowNavigation = { showNavigationSheet = true }
                                )
                            }

                            // Manual + Dynamic + Sound ON
                            isDynamicCountSoundEnabled -> {
                                // Manual dynamic with the count sound on takes the same arguments
                                // as DynamicAuto, including onRetry.
                                ProgramExecutingStepDynamicManual(
                                    session = step.session,
                                    currentSetIndex = step.currentSetIndex,
                                    toneGenerator = toneGenerator,
                                    flashController = flashController,
                                    isFlashEnabled = isFlashEnabled,
                                    isDynamicCountSoundEnabled = isDynamicCountSoundEnabled,
                                    showNavigationSheet = showNavigationSheet,
                                    onSetCompleted = { actualValue ->
                                        val updatedSets = step.session.sets
                                        updatedSets[step.currentSetIndex] = updatedSets[step.currentSetIndex].copy(
                                            actualValue = actualValue,
                                            isCompleted = true
                                        )
                                        val completedSet = updatedSets[step.currentSetIndex]
                                        val nextIndex = step.currentSetIndex + 1

                                        if (nextIndex < updatedSets.size) {
                                            if (completedSet.intervalSeconds > 0 || completedSet.loopRestAfterSeconds > 0) {
                                                currentStep = ProgramExecutionStep.Interval(
                                                    step.session, step.currentSetIndex
                                                )
                                            } else {
                                                if (startCountdownSeconds > 0) {
                                                    currentStep = ProgramExecutionStep.StartInterval(
                                                        step.session, nextIndex
                                                    )
                                                } else {
                                                    currentStep = ProgramExecutionStep.Executing(
                                                        step.session, nextIndex
                                                    )
                                                }
                                            }
                                        } else {
                                            currentStep = ProgramExecutionStep.Result(step.session)
                                        }
                                    },
                                    onExerciseFinished = {
                                        currentStep = ProgramExecutionStep.Result(step.session)
                                    },
                                    onRetry = onRetry,
                                    onShowNavigation = { showNavigationSheet = true }
                                )
                            }

                            // Manual + Dynamic + Sound OFF
                            else -> {
                                // With the count sound off, manual mode uses the same simple
                                // screen as auto mode, so in this case the mode setting makes no
                                // difference.
                                ProgramExecutingStepDynamicSimple(
                                    session = step.session,
                                    currentSetIndex = step.currentSetIndex,
                                    onSetCompleted = { actualValue ->
                                        val updatedSets = step.session.sets
                                        updatedSets[step.currentSetIndex] = updatedSets[step.currentSetIndex].copy(
                                            actualValue = actualValue,
                                            isCompleted = true
                                        )
                                        val completedSet = updatedSets[step.currentSetIndex]
                                        val nextIndex = step.currentSetIndex + 1

                                        if (nextIndex < updatedSets.size) {
                                            if (completedSet.intervalSeconds > 0 || completedSet.loopRestAfterSeconds > 0) {
                                                currentStep = ProgramExecutionStep.Interval(
                                                    step.session, step.currentSetIndex
                                                )
                                            } else {
                                                if (startCountdownSeconds > 0) {
                                                    currentStep = ProgramExecutionStep.StartInterval(
                                                        step.session, nextIndex
                                                    )
                                                } else {
                                                    currentStep = ProgramExecutionStep.Executing(
                                                        step.session, nextIndex
                                                    )
                                                }
                                            }
                                        } else {
                                            // As in every branch, reaching the end of the list
                                            // here, or calling onExerciseFinished, goes straight
                                            // to Result.
                                            currentStep = ProgramExecutionStep.Result(step.session)
                                        }
                                    },
                                    onExerciseFinished = {
                                        currentStep = ProgramExecutionStep.Result(step.session)
                                    },
                                    onShowNavigation = { showNavigationSheet = true }
                                )
                            }
                        }
                    }
                }

                // The rest screen follows the set at currentSetIndex. While isNavigating is set,
                // it leads to the next incomplete set rather than the next set in the list.
                step is ProgramExecutionStep.Interval -> {
                    // Interval step: Rest timer with navigation support
                    // Shared helper to find the next incomplete set
                    fun findNextIncompleteSetIndex(): Int {
                        // The search reads completion flags from the session's list, which
                        // onSetCompleted marks in place.
                        val sets = step.session.sets
                        // The search only looks forward from the set after this one, so incomplete
                        // sets before the current index are not found. For example, with sets 0–4,
                        // current 1 and only set 4 incomplete, it returns 4.
                        for (i in (step.currentSetIndex + 1) until sets.size) {
                            if (!sets[i].isCompleted) return i
                        }
                        // -1 marks that no incomplete set follows. Callers turn it into Result, or
                        // into a null redo target.
                        return -1 // No more incomplete sets
                    }

                    // The redo target is only passed while navigating; otherwise null is passed,
                    // as it also is when nothing after this set is incomplete.
                    val redoTarget = if (isNavigating) {
                        val idx = findNextIncompleteSetIndex()
                        if (idx >= 0) idx else null
                    } else {
                        null
                    }
                    // Both completion callbacks below apply the same routing. Only the comments
                    // inside them differ.
                    ProgramIntervalStep(
                        session = step.session,
                        currentSetIndex = step.currentSetIndex,
                        toneGenerator = toneGenerator,
                        flashController = flashController,
                        isFlashEnabled = isFlashEnabled,
                        showNavigationSheet = showNavigationSheet,
                        redoTargetSetIndex = redoTarget,
                        onIntervalDone = {
                            if (isNavigating) {
                                // The search runs before the flag is cleared. Clearing
                                // isNavigating makes later rests advance one set at a time again.
                                val nextIncompleteIndex = findNextIncompleteSetIndex()
                                isNavigating = false
                                // If nothing after this set is incomplete, the redo ends at
                                // Result, even when earlier sets in the list remain incomplete.
                                if (nextIncompleteIndex < 0) {
                                    // No more incomplete sets -> finish redo session
                                    currentStep = ProgramExecutionStep.Result(step.session)
                                } else {
                                    // Redo: skip back to incomplete set
                                    if (startCountdownSeconds > 0) {
                                        // The jump goes to the found index and passes over
                                        // completed sets in between. With a countdown it starts
                                        // there, as it would after a normal set.
                                        currentStep = ProgramExecutionStep.StartInterval(
                                            step.session,
                                            nextIncompleteIndex
                                        )
                                    } else {
                                        currentStep = ProgramExecutionStep.Executing(
                                            step.session,
                                            nextIncompleteIndex
                                        )
                                    }
                                }
                            } else {
                                // Normal: advance to next set sequentially
                                val nextIndex = step.currentSetIndex + 1
                                // The normal advance adds 1 to the completed set's index; at the
                                // end of the list it goes to Result instead.
                                if (nextIndex < step.session.sets.size) {
                                    if (startCountdownSeconds > 0) {
                                        currentStep = ProgramExecutionStep.StartInterval(
                                            step.session,
                                            nextIndex
                                        )
                                    } else {
                                        currentStep = ProgramExecutionStep.Executing(
                                            step.session,
                                            nextIndex
                                        )
                                    }
                                } else {
                                    currentStep = ProgramExecutionStep.Result(step.session)
                                }
                            }
                        },
                        onIntervalComplete = {
                            if (isNavigating) {
                                // Routing here is identical to onIntervalDone: the forward search,
                                // then clearing the flag, then Result or the incomplete set.
                                val nextIncompleteIndex = findNextIncompleteSetIndex()
                                isNavigating = false
                                if (nextIncompleteIndex < 0) {
                                    // No more incomplete sets -> finish redo session
                                    currentStep = ProgramExecutionStep.Result(step.session)
                                } else {
                                    // Redo: skip to incomplete set after completing current
                                    if (startCountdownSeconds > 0) {
                                        currentStep = ProgramExecutionStep.StartInterval(
                                            step.session,
                                            nextIncompleteIndex
                                        )
                                    } else {
                                        currentStep = ProgramExecutionStep.Executing(
                                            step.session,
                                            nextIncompleteIndex
                                        )
                                    }
                                }
                            } else {
                                // Normal: advance to next set
                                val nextIndex = step.currentSetIndex + 1
                                // Outside navigation, the next set is taken in list order whether
                                // or not it is already completed.
                                if (nextIndex < step.session.sets.size) {
                                    if (startCountdownSeconds > 0) {
                                        currentStep = ProgramExecutionStep.StartInterval(
                                            step.session,
                                            nextIndex
                                        )
                                    } else {
                                        currentStep = ProgramExecutionStep.Executing(
                                            step.session,
                                            nextIndex
                                        )
                                    }
                                } else {
                                    currentStep = ProgramExecutionStep.Result(step.session)
                                }
                            }
                        }
                    )
                }

                // Result offers finish or discard. Discard only raises the shared dialog flag, so
                // the caller's dialog handles what follows.
                step is ProgramExecutionStep.Result -> {
                    // Result screen: finish or discard
                    ProgramResultStep(
                        session = step.session,
                        onFinish = {
                            scope.launch {
                                // finishSession runs in the caller's scope, not a
                                // composition-bound one, and is passed the Result step, whose
                                // session holds the recorded values, along with onComplete.
                                finishSession(viewModel, step, onComplete)
                            }
                        },
                        onDiscard = {
                            showDiscardResultDialog = true
                        }
                    )
                }
            }
        }
}
