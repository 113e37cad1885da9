/*
 * Shows the body of a single-exercise workout as a state machine that runs on steps. The
 * WorkoutStep in currentStepState picks which step composable is shown, and each step's callbacks
 * write the next step back into that state, which redraws the body. The flow goes from mode
 * selection to exercise selection and settings. It then repeats an optional start countdown, one
 * executing set and an optional rest until the sets run out, and ends at confirmation.
 * selectedExerciseState carries the chosen exercise into settings, and retryKeyState restarts the
 * current set without changing the step.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.media.ToneGenerator
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import io.github.taltador.calisthenicsmemory.ui.components.single.SingleExecutingStepDynamicAuto
import io.github.taltador.calisthenicsmemory.ui.components.single.SingleExecutingStepDynamicManual
import io.github.taltador.calisthenicsmemory.ui.components.single.SingleExecutingStepDynamicSimple
import io.github.taltador.calisthenicsmemory.ui.components.single.SingleExecutingStepIsometricAuto
import io.github.taltador.calisthenicsmemory.ui.components.single.SingleExecutingStepIsometricManual
import io.github.taltador.calisthenicsmemory.util.FlashController
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.completeTodoTaskByReference

/**
 * The class is a composable function of PaddingValues, so an instance can be passed wherever such
 * a content lambda is expected. All state holders are received, not created here, so the step, the
 * selected exercise and the retry key last only as long as whoever supplies them keeps them.
 */
internal class WorkoutScreenBody(
    private val currentStepState: MutableState<WorkoutStep>,
    private val onNavigateToProgramList: () -> Unit,
    private val onNavigateToIntervalList: () -> Unit,
    private val viewModel: TrainingViewModel,
    private val selectedExerciseState: MutableState<Exercise?>,
    private val toneGenerator: ToneGenerator?,
    private val flashController: FlashController?,
    private val isFlashEnabled: Boolean,
    private val workoutPreferences: WorkoutPreferences,
    private val workoutModeComment: String,
    private val fromToDo: Boolean,
    private val onNavigateBack: () -> Unit,
    private val retryKeyState: MutableIntState,
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(paddingValues: PaddingValues) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Reading currentStepState.value here subscribes this composable to it, so any
                    // assignment from a callback below recomposes the body and swaps the shown
                    // step. Binding it to step smart-casts each branch, so it can read that
                    // subtype's session and currentSetIndex.
                    when (val step = currentStepState.value) {
                        is WorkoutStep.ModeSelection -> {
                            // Only the single-exercise choice stays inside this state machine.
                            // Programs and the interval timer leave it through the navigation
                            // callbacks.
                            ModeSelectionStep(
                                onSingleExerciseSelected = {
                                    currentStepState.value = WorkoutStep.ExerciseSelection
                                },
                                onProgramsSelected = onNavigateToProgramList,
                                onIntervalTimerSelected = onNavigateToIntervalList
                            )
                        }

                        is WorkoutStep.ExerciseSelection -> {
                            // The exercise is stored before the step changes because the Settings
                            // branch reads it from selectedExerciseState, not from the step.
                            ExerciseSelectionStep(
                                viewModel = viewModel,
                                onExerciseSelected = { exercise ->
                                    selectedExerciseState.value = exercise
                                    currentStepState.value = WorkoutStep.Settings
                                }
                            )
                        }

                        is WorkoutStep.Settings -> {
                            // When selectedExerciseState is null, this branch draws nothing and
                            // the step stays Settings.
                            selectedExerciseState.value?.let { exercise ->
                                SettingsStep(
                                    exercise = exercise,
                                    viewModel = viewModel,
                                    onStart = { session ->
                                        currentStepState.value = if (session.startInterval > 0) {
                                            // The first set is index 0. For example, a
                                            // startInterval of 5 shows the countdown before set 0,
                                            // while a startInterval of 0 starts set 0 at once.
                                            WorkoutStep.StartInterval(session, 0)
                                        } else {
                                            WorkoutStep.Executing(session, 0)
                                        }
                                    },
                                    onBack = {
                                        currentStepState.value = WorkoutStep.ExerciseSelection
                                    }
                                )
                            }
                        }

                        is WorkoutStep.StartInterval -> {
                            // onStart and onStartNow lead to the same place: the Executing step for
                            // the same set index. The index never changes here.
                            StartIntervalStep(
                                session = step.session,
                                setIndex = step.currentSetIndex,
                                toneGenerator = toneGenerator,
                                flashController = flashController,
                                isFlashEnabled = isFlashEnabled,
                                onStart = {
                                    currentStepState.value = WorkoutStep.Executing(
                                        session = step.session,
                                        currentSetIndex = step.currentSetIndex
                                    )
                                },
                                onStartNow = {
                                    currentStepState.value = WorkoutStep.Executing(
                                        session = step.session,
                                        currentSetIndex = step.currentSetIndex
                                    )
                                }
                            )
                        }

                        is WorkoutStep.Executing -> {
                            // The exercise comes from the session, not from selectedExerciseState,
                            // so this branch depends only on what the step carries.
                            val exercise = step.session.exercise

                            // 次のステップを決定する共通ロジック
                            val nextStep: (WorkoutSession, Int) -> WorkoutStep = remember {
                                { updatedSession, nextIndex ->
                                    when {
                                        // The checks run in order and the first match wins, so
                                        // finishing the last set always confirms, even when rest
                                        // or a countdown is set. For 3 sets, finishing index 2
                                        // gives nextIndex 3, and 3 >= 3 leads to Confirmation.
                                        // Finishing index 0 with intervalDuration 60 leads to
                                        // Interval(session, 1). The lambda uses only its
                                        // arguments, so remembering it without a key is enough.
                                        nextIndex >= updatedSession.sets.size -> WorkoutStep.Confirmation(updatedSession)
                                        // Rest takes precedence over the countdown here. The
                                        // Interval branch then sends its result to StartInterval
                                        // when startInterval > 0, so both still show in turn
                                        // before the next set.
                                        updatedSession.intervalDuration > 0 -> WorkoutStep.Interval(updatedSession, nextIndex)
                                        updatedSession.startInterval > 0 -> WorkoutStep.StartInterval(updatedSession, nextIndex)
                                        else -> WorkoutStep.Executing(updatedSession, nextIndex)
                                    }
                                }
                            }

                            // Keyed on step, so the lambda is rebuilt whenever the step changes
                            // and step.currentSetIndex is that of the set being shown. Without the
                            // key, an old index would be captured and the same next index would
                            // come back.
                            val onSetDone: (WorkoutSession) -> Unit = remember(step) {
                                { updatedSession ->
                                    currentStepState.value = nextStep(updatedSession, step.currentSetIndex + 1)
                                }
                            }

                            // Makes the same move as onSetDone: it advances exactly one set
                            // through nextStep, using the session the component hands back.
                            val onSetAutoFinished: (WorkoutSession) -> Unit = remember(step) {
                                { updatedSession ->
                                    currentStepState.value = nextStep(updatedSession, step.currentSetIndex + 1)
                                }
                            }

                            // Marks every set after the current one as skipped with an actual
                            // value of 0, then goes straight to Confirmation and ignores rest and
                            // countdown settings. With 5 sets and current index 1, indices 2, 3
                            // and 4 are marked. The current set keeps whatever the component
                            // wrote. On the last set the range is empty and only the move to
                            // Confirmation happens.
                            val onRemainingSkipped: (WorkoutSession) -> Unit = remember(step) {
                                { updatedSession ->
                                    for (i in (step.currentSetIndex + 1) until updatedSession.sets.size) {
                                        // Sets are changed in place on the session's own set
                                        // objects, so Confirmation sees these values without a
                                        // copy being made here.
                                        updatedSession.sets[i].isSkipped = true
                                        updatedSession.sets[i].actualValue = 0
                                    }
                                    currentStepState.value = WorkoutStep.Confirmation(updatedSession)
                                }
                            }

                            // Keyed on step so the retry always targets the set being shown.
                            val onRetrySet: () -> Unit = remember(step) {
                                {
                                    // Without a start interval, restart the current set by bumping the retry key
                                    if (step.session.startInterval > 0) {
                                        // With a countdown configured, a retry goes back to the
                                        // countdown for the same index. Leaving the Executing
                                        // branch and coming back creates its composables fresh.
                                        currentStepState.value = WorkoutStep.StartInterval(
                                            session = step.session,
                                            currentSetIndex = step.currentSetIndex
                                        )
                                    } else {
                                        // Without a countdown the step object stays the same, so
                                        // changing the key at the block below is what throws away
                                        // the running component's remembered state and starts the
                                        // set over. Only the change matters, not the count.
                                        retryKeyState.intValue++
                                    }
                                }
                            }

                            // Everything inside is recreated whenever retryKeyState changes,
                            // including timers or counters the executing components keep.
                            key(retryKeyState.intValue) {
                                // The first match wins. Isometric splits on auto mode. Dynamic
                                // without count sound always uses the simple variant, whatever the
                                // auto mode. Dynamic with count sound splits on auto mode. Any
                                // other type string falls to the manual dynamic variant. For
                                // example, Dynamic with auto on and count sound off gives the
                                // simple variant.
                                when {
                                    // Isometric variants take their interval sound settings from
                                    // workoutPreferences, while the dynamic count sound flag comes
                                    // from the session.
                                    exercise.type == "Isometric" && step.session.isAutoMode -> {
                                        SingleExecutingStepIsometricAuto(
                                            session = step.session,
                                            setIndex = step.currentSetIndex,
                                            toneGenerator = toneGenerator,
                                            flashController = flashController,
                                            isFlashEnabled = isFlashEnabled,
                                            isIntervalSoundEnabled = workoutPreferences.isIsometricIntervalSoundEnabled,
                                            intervalSoundSec = workoutPreferences.isometricIntervalSeconds,
                                            onSetDone = onSetDone,
                                            onSetAutoFinished = onSetAutoFinished,
                                            onRemainingSkipped = onRemainingSkipped,
                                            onRetrySet = onRetrySet
                                        )
                                    }
                                    exercise.type == "Isometric" && !step.session.isAutoMode -> {
                                        SingleExecutingStepIsometricManual(
                                            session = step.session,
                                            setIndex = step.currentSetIndex,
                                            toneGenerator = toneGenerator,
                                            flashController = flashController,
                                            isFlashEnabled = isFlashEnabled,
                                            isIntervalSoundEnabled = workoutPreferences.isIsometricIntervalSoundEnabled,
                                            intervalSoundSec = workoutPreferences.isometricIntervalSeconds,
                                            onSetDone = onSetDone,
                                            onSetAutoFinished = onSetAutoFinished,
                                            onRemainingSkipped = onRemainingSkipped,
                                            onRetrySet = onRetrySet
                                        )
                                    }
                                    // Sits before the auto check, so auto mode has no effect on a
                                    // dynamic exercise while count sound is off.
                                    exercise.type == "Dynamic" && !step.session.isDynamicCountSoundEnabled -> {
                                        SingleExecutingStepDynamicSimple(
                                            session = step.session,
                                            setIndex = step.currentSetIndex,
                                            toneGenerator = toneGenerator,
                                            flashController = flashController,
                                            isFlashEnabled = isFlashEnabled,
                                            onSetDone = onSetDone,
                                            onSetAutoFinished = onSetAutoFinished,
                                            onRemainingSkipped = onRemainingSkipped,
                                            onRetrySet = onRetrySet
                                        )
                                    }
                                    // Only reached with count sound on, so the flag passed below
                                    // is always true here.
                                    exercise.type == "Dynamic" && step.session.isAutoMode -> {
                                        SingleExecutingStepDynamicAuto(
                                            session = step.session,
                                            setIndex = step.currentSetIndex,
                                            toneGenerator = toneGenerator,
                                            flashController = flashController,
                                            isFlashEnabled = isFlashEnabled,
                                            isDynamicCountSoundEnabled = step.session.isDynamicCountSoundEnabled,
                                            onSetDone = onSetDone,
                                            onSetAutoFinished = onSetAutoFinished,
                                            onRemainingSkipped = onRemainingSkipped,
                                            onRetrySet = onRetrySet
                                        )
                                    }
                                    else -> {
                                        // Also handles an exercise whose type matches neither
                                        // string compared above.
                                        SingleExecutingStepDynamicManual(
                                            session = step.session,
                                            setIndex = step.currentSetIndex,
                                            toneGenerator = toneGenerator,
                                            flashController = flashController,
                                            isFlashEnabled = isFlashEnabled,
                                            isDynamicCountSoundEnabled = step.session.isDynamicCountSoundEnabled,
                                            onSetDone = onSetDone,
                                            onSetAutoFinished = onSetAutoFinished,
                                            onRemainingSkipped = onRemainingSkipped,
                                            onRetrySet = onRetrySet
                                        )
                                    }
                                }
                            }
                        }

                        is WorkoutStep.Interval -> {
                            // The index in this step already points to the upcoming set, because
                            // nextStep advanced it, so finishing or skipping the rest does not
                            // advance it again, and both lead to the same step. A changed duration
                            // is written straight onto the session and does not change the step,
                            // so later rests in this workout use the new value.
                            IntervalStep(
                                session = step.session,
                                setIndex = step.currentSetIndex,
                                toneGenerator = toneGenerator,
                                flashController = flashController,
                                isFlashEnabled = isFlashEnabled,
                                onFinish = {
                                    // Go to StartInterval if startInterval > 0, otherwise go to Executing
                                    currentStepState.value = if (step.session.startInterval > 0) {
                                        WorkoutStep.StartInterval(step.session, step.currentSetIndex)
                                    } else {
                                        WorkoutStep.Executing(step.session, step.currentSetIndex)
                                    }
                                },
                                onSkip = {
                                    // Go to StartInterval if startInterval > 0, otherwise go to Executing
                                    currentStepState.value = if (step.session.startInterval > 0) {
                                        WorkoutStep.StartInterval(step.session, step.currentSetIndex)
                                    } else {
                                        WorkoutStep.Executing(step.session, step.currentSetIndex)
                                    }
                                },
                                onDurationChanged = { newDuration ->
                                    step.session.intervalDuration = newDuration
                                }
                            )
                        }

                        is WorkoutStep.Confirmation -> {
                            // onConfirm saves the records first, then completes the to-do task
                            // when fromToDo is set, and only then navigates back, so leaving the
                            // screen comes after both.
                            ConfirmationStep(
                                session = step.session,
                                onConfirm = { confirmedSession ->
                                    saveWorkoutRecords(viewModel, confirmedSession, workoutModeComment)
                                    // ToDoから遷移した場合はタスクを完了にする
                                    if (fromToDo) {
                                        // Completes the task found by the "EXERCISE" reference
                                        // type and the confirmed session's exercise id.
                                        viewModel.completeTodoTaskByReference("EXERCISE", confirmedSession.exercise.id)
                                    }
                                    onNavigateBack()
                                },
                                onBack = {
                                    // ToDoから遷移した場合は戻る動作でToDoに戻る
                                    if (fromToDo) {
                                        // Started from a to-do, going back leaves the screen
                                        // without saving the session.
                                        onNavigateBack()
                                    } else {
                                        // Otherwise going back returns to exercise selection, and
                                        // this session's results are not saved.
                                        currentStepState.value = WorkoutStep.ExerciseSelection
                                    }
                                }
                            )
                        }
                    }
                }
            }
}
