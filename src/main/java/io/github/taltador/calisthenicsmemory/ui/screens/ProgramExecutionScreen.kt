/*
 * Runs a saved training program step by step: it loads the program, its exercises and its loops,
 * then expands them into one flat list of sets in execution order. The current step (Confirm,
 * StartInterval, Executing, Interval or Result) lives in a shared state object. That state,
 * together with several setting states, goes to the top bar and to
 * programExecutionScaffoldContent, which advance it. Effects keyed on the step start or stop the
 * timer service and the keep-screen-on flag. A navigation sheet can jump between sets, reopen a
 * set, finish early, or write progress to SavedWorkoutState. A later call with resumeSavedState
 * reads that progress back.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.app.Activity
import android.media.AudioManager
import android.media.ToneGenerator
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionSession
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionStep
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet
import io.github.taltador.calisthenicsmemory.data.SavedWorkoutState
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import io.github.taltador.calisthenicsmemory.service.WorkoutTimerService
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramNavigationSheet
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.util.FlashController
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.getLatestSession
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramById
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramExercisesSync
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramLoopsSync

/**
 * Entry composable for one program run. onNavigateBack is called by the back handler, the exit and
 * discard dialogs and both save paths. onComplete is handed to the scaffold content.
 * resumeSavedState restores saved progress only when the saved program id equals programId.
 */
@Composable
fun ProgramExecutionScreen(
    viewModel: TrainingViewModel,
    programId: Long,
    resumeSavedState: Boolean = false,
    onNavigateBack: () -> Unit,
    onComplete: () -> Unit
) {
    // Used for preferences, SavedWorkoutState, the timer service, the flash controller and the
    // default session comment.
    val context = LocalContext.current
    // This list feeds exercise lookup during initialization, which is why that effect is keyed on
    // it.
    val exercises by viewModel.exercises.collectAsState()
    val coroutineScope = rememberCoroutineScope()

    // Load program-related data asynchronously
    var program by remember { mutableStateOf<Program?>(null) }
    var programExercises by remember { mutableStateOf<List<ProgramExercise>>(emptyList()) }
    var programLoops by remember { mutableStateOf<List<ProgramLoop>>(emptyList()) }
    // Held as a State object, not only delegated, so the same state can be passed to the scaffold
    // content; the other *State values below follow the same pattern.
    val isLoadingState = remember { mutableStateOf(true) }
    var isLoading by isLoadingState

    // Loads the three values one after another and clears isLoading only after all three are set.
    // If program stays null, the initialization effect returns at its first line and no step is
    // ever set.
    LaunchedEffect(programId) {
        program = viewModel.getProgramById(programId)
        programExercises = viewModel.getProgramExercisesSync(programId)
        programLoops = viewModel.getProgramLoopsSync(programId)
        isLoading = false
    }

    // Execution sequence state
    var executionSession by remember { mutableStateOf<ProgramExecutionSession?>(null) }
    val currentStepState = remember { mutableStateOf<ProgramExecutionStep?>(null) }
    var currentStep by currentStepState

    // Initialize preferences instance (remember to prevent recreation on every recomposition)
    val preferences = remember { WorkoutPreferences(context) }

    // Initialize execution sequence or restore from saved state
    LaunchedEffect(program, programExercises, programLoops, exercises, isLoading) {
        // This effect reruns whenever any key changes; every early return below just waits for a
        // later run.
        val prog = program ?: return@LaunchedEffect
        // This waits until the loops have loaded too and both lists are filled, since the
        // exercises flow can emit an empty list first.
        if (isLoading || programExercises.isEmpty() || exercises.isEmpty()) return@LaunchedEffect
        // The exercises list can emit again during a run; this guard keeps a session already in
        // use from being rebuilt and its progress lost.
        if (executionSession != null) return@LaunchedEffect // Prevent re-initialization

        // Program exercises whose exercise id is not in the list are dropped. The exerciseIndex
        // values used later are therefore positions in this filtered list, not in
        // programExercises.
        val resolvedExercises = programExercises.mapNotNull { pe ->
            val exercise = exercises.find { it.id == pe.exerciseId }
            if (exercise != null) pe to exercise else null
        }

        // If no exercise resolves, no session is built and currentStep stays null.
        if (resolvedExercises.isEmpty()) return@LaunchedEffect

        // Get latest records for each exercise
        val latestRecordsMap = mutableMapOf<Long, List<TrainingRecord>>()
        // Queries one latest session per resolved exercise in turn; a repeated exercise id is
        // queried again and overwrites the same map entry.
        resolvedExercises.forEach { (_, exercise) ->
            latestRecordsMap[exercise.id] = viewModel.getLatestSession(exercise.id)
        }

        // set prefill
        val isPrefillEnabled = preferences.isPrefillPreviousRecordEnabled

        val loopMap = programLoops.associateBy { it.id }

        // Build execution sequence
        val sequence = mutableListOf<ProgramWorkoutSet>()

        // Combine standalone exercises and loops and sort by sortOrder
        val items = mutableListOf<ExecutionItem>()

        // Standalone exercises
        resolvedExercises.forEachIndexed { index, (pe, exercise) ->
            if (pe.loopId == null) {
                // Standalone items are ordered by their own pe.sortOrder; the index is carried so
                // their sets point back into resolvedExercises.
                items.add(
                    ExecutionItem.StandaloneExercise(index, pe, exercise, pe.sortOrder)
                )
            }
        }

        // Loop exercises
        programLoops.forEach { loop ->
            val loopExercises = resolvedExercises.mapIndexed { index, (pe, exercise) -> Triple(index, pe, exercise) }
                .filter { (_, pe, _) -> pe.loopId == loop.id }
                .sortedBy { it.first }
            // A loop none of whose exercises resolved adds no item, so its rounds and round rest
            // disappear.
            if (loopExercises.isNotEmpty()) {
                items.add(ExecutionItem.Loop(loop, loopExercises))
            }
        }

        // Sort by sortOrder and build sets
        items.sortedBy { it.sortOrder }.forEach { item ->
            when (item) {
                is ExecutionItem.StandaloneExercise -> {
                    // Standalone sets take the defaults: no loop id, round 1 of 1, and no
                    // round-boundary rest.
                    addExerciseSets(
                        exerciseIndex = item.exerciseIndex,
                        programExercise = item.pe,
                        exercise = item.exercise,
                        latestRecordsMap = latestRecordsMap,
                        sequence = sequence,
                        isPrefillEnabled = isPrefillEnabled
                    )
                }
                is ExecutionItem.Loop -> {
                    // Each round emits every loop exercise's sets in resolved order. For example,
                    // 2 rounds of A (2 sets) and B (1 set), both bilateral, give A1 A2 B1 A1 A2
                    // B1, with the round rest on each B1, including the last round's. A rounds
                    // value of 0 emits nothing. sortedBy is stable, so items with equal sortOrder
                    // keep their insertion order: standalone exercises first, then loops.
                    repeat(item.loop.rounds) { roundIndex ->
                        item.exercises.forEachIndexed { exIndex, (exerciseIndex, pe, exercise) ->
                            addExerciseSets(
                                exerciseIndex = exerciseIndex,
                                programExercise = pe,
                                exercise = exercise,
                                latestRecordsMap = latestRecordsMap,
                                sequence = sequence,
                                isPrefillEnabled = isPrefillEnabled,
                                loopId = item.loop.id,
                                loopRound = roundIndex + 1,
                                loopTotalRounds = item.loop.rounds,
                                isLastExerciseInRound = exIndex == item.exercises.size - 1,
                                roundRestSeconds = item.loop.restBetweenRounds
                            )
                        }
                    }
                }
            }
        }

        // Check for saved state to resume (only if requested explicitly)
        val savedState = SavedWorkoutState(context)
        // Restores only on an explicit request for the same program; otherwise the saved state is
        // left untouched and a fresh session starts.
        if (resumeSavedState && savedState.getSavedProgramId() == programId) {
            // Read up front because they are used after the size check.
            val savedSets = savedState.getSets()
            val savedComment = savedState.getComment()
            val savedSetIndex = savedState.getCurrentSetIndex()

            // Verify saved state matches current program structure
            if (savedSets != null && savedSets.size == sequence.size) {
                // The saved sets replace the freshly built sequence, so recorded values, flags and
                // targets come from storage. Only the count is compared against the new sequence.
                val resumedSession = ProgramExecutionSession(prog, resolvedExercises, savedSets.toMutableList(), savedComment, programLoops)
                executionSession = resumedSession
                // Cleared only on a successful restore. When the sizes differ, the save stays and
                // the code falls through to a new session.
                savedState.clear() // Clear after restoration

                // Clamps the stored index into range; for example, 12 with 10 sets becomes 9 and
                // -1 becomes 0.
                val resumeIndex = savedSetIndex.coerceIn(0, savedSets.size - 1)
                // Check if start countdown is enabled for resume
                currentStep = if (preferences.startCountdown > 0) {
                    ProgramExecutionStep.StartInterval(resumedSession, resumeIndex)
                } else {
                    ProgramExecutionStep.Executing(resumedSession, resumeIndex)
                }
                return@LaunchedEffect
            }
        }

        // The default comment is the localized prefix followed by the program name.
        val newSession = ProgramExecutionSession(
            program = prog,
            exercises = resolvedExercises,
            sets = sequence,
            comment = context.getString(R.string.program_mode_comment) + prog.name,
            loops = programLoops
        )
        // Setting the session first makes the re-initialization guard hold on later runs of this
        // effect.
        executionSession = newSession

        // Start confirmation screen
        currentStep = ProgramExecutionStep.Confirm(newSession)
    }

    // Sound generator
    val toneGenerator = remember { ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME) }

    // Flash controller
    val flashController = remember { FlashController(context) }
    // Read once inside remember, so changing this setting while the screen is shown has no effect
    // until the screen is recreated; the same holds for the next line.
    val isFlashNotificationEnabled = remember { preferences.isFlashNotificationEnabled }
    val isKeepScreenOnEnabled = remember { preferences.isKeepScreenOnEnabled }

    // Auto/Manual mode
    val isAutoModeState = remember { mutableStateOf(preferences.autoMode) }
    var isAutoMode by isAutoModeState

    // Start countdown seconds
    val startCountdownSecondsState = remember { mutableIntStateOf(preferences.startCountdown) }
    var startCountdownSeconds by startCountdownSecondsState

    // Dynamic count sound
    val isDynamicCountSoundEnabledState = remember { mutableStateOf(preferences.dynamicCountSoundEnabled) }
    var isDynamicCountSoundEnabled by isDynamicCountSoundEnabledState

    // Isometric interval sound
    val isIsometricIntervalSoundEnabledState = remember { mutableStateOf(preferences.isIsometricIntervalSoundEnabled) }
    var isIsometricIntervalSoundEnabled by isIsometricIntervalSoundEnabledState
    val isometricIntervalSecondsState = remember { mutableIntStateOf(preferences.isometricIntervalSeconds) }
    var isometricIntervalSeconds by isometricIntervalSecondsState

    // Start/stop foreground service based on execution step
    LaunchedEffect(currentStep) {
        // The service runs through the countdown, a set and a rest. Confirm, Result and the
        // initial null step all stop it.
        when (currentStep) {
            is ProgramExecutionStep.StartInterval,
            is ProgramExecutionStep.Executing,
            is ProgramExecutionStep.Interval -> {
                WorkoutTimerService.startService(context)
            }
            else -> {
                WorkoutTimerService.stopService(context)
            }
        }
    }

    // Keep screen on during execution (based on separate setting)
    // Clear FLAG_KEEP_SCREEN_ON when the setting is disabled or no set is running
    val view = LocalView.current
    LaunchedEffect(isKeepScreenOnEnabled, currentStep) {
        // If the view's context is not an Activity, window is null and every flag call here does
        // nothing.
        val window = (view.context as? Activity)?.window
        if (!isKeepScreenOnEnabled) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            return@LaunchedEffect
        }
        when (currentStep) {
            is ProgramExecutionStep.StartInterval,
            is ProgramExecutionStep.Executing,
            is ProgramExecutionStep.Interval -> {
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            else -> {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    // Cleanup on exit
    DisposableEffect(Unit) {
        // Runs when the screen leaves composition. It always clears the flag, frees the tone and
        // flash resources and stops the service, so leaving mid-set also stops the timer.
        onDispose {
            (view.context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            toneGenerator.release()
            flashController.release()
            WorkoutTimerService.stopService(context)
        }
    }

    // Dialog states
    val showExitConfirmDialogState = remember { mutableStateOf(false) }
    var showExitConfirmDialog by showExitConfirmDialogState
    val showDiscardResultDialogState = remember { mutableStateOf(false) }
    var showDiscardResultDialog by showDiscardResultDialogState
    var showSaveOverwriteDialog by remember { mutableStateOf(false) }
    // The pending session and index wait here while the overwrite dialog is open; only its confirm
    // button writes them.
    var pendingSaveSession by remember { mutableStateOf<ProgramExecutionSession?>(null) }
    var pendingSaveSetIndex by remember { mutableIntStateOf(0) }

    // Navigation sheet state
    val showNavigationSheetState = remember { mutableStateOf(false) }
    var showNavigationSheet by showNavigationSheetState
    var navigationSetIndex by remember { mutableIntStateOf(0) }
    // Set true when the sheet jumps to or reopens a set and false when it finishes; the scaffold
    // content reads it.
    val isNavigatingState = remember { mutableStateOf(false) }
    var isNavigating by isNavigatingState
    // Bumped by retry when no start countdown is set, so the running set starts afresh
    val retryKeyState = remember { mutableIntStateOf(0) }

    // Intercept back button
    // Confirmation screen: navigate back directly
    // Execution screen: show exit confirmation dialog
    BackHandler {
        // Back leaves directly only from Confirm; every other step, including the null step while
        // loading, asks first.
        if (currentStep is ProgramExecutionStep.Confirm) {
            onNavigateBack()
        } else {
            showExitConfirmDialog = true
        }
    }

    // Exit confirmation dialog
    if (showExitConfirmDialog) {
        // Confirming leaves without saving: the session's progress is dropped, and any existing
        // saved state stays as it was.
        AlertDialog(
            onDismissRequest = { showExitConfirmDialog = false },
            title = { Text(stringResource(R.string.program_exit_title)) },
            text = { Text(stringResource(R.string.program_exit_message)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        showExitConfirmDialog = false
                        onNavigateBack()
                    }
                ) {
                    Text(stringResource(R.string.workout_exit_confirm), color = LocalAppColors.current.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { showExitConfirmDialog = false }) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }

    // Discard results confirmation dialog
    if (showDiscardResultDialog) {
        // This dialog is opened by the scaffold content through showDiscardResultDialogState;
        // confirming leaves without saving the results.
        AlertDialog(
            onDismissRequest = { showDiscardResultDialog = false },
            title = { Text(stringResource(R.string.program_discard_result_title)) },
            text = { Text(stringResource(R.string.program_discard_result_message)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDiscardResultDialog = false
                        onNavigateBack()
                    }
                ) {
                    Text(stringResource(R.string.program_discard), color = LocalAppColors.current.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDiscardResultDialog = false }) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }

    // Program save overwrite confirmation dialog
    if (showSaveOverwriteDialog) {
        // Confirming replaces the existing save with a copy of the pending session's set list and
        // its index, then leaves. Cancel keeps both the old save and the running session.
        AlertDialog(
            onDismissRequest = { showSaveOverwriteDialog = false },
            title = { Text(stringResource(R.string.program_overwrite_title)) },
            text = { Text(stringResource(R.string.program_overwrite_message)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        pendingSaveSession?.let { pending ->
                            SavedWorkoutState(context).save(programId, pendingSaveSetIndex, pending.sets.toList(), pending.comment)
                        }
                        showSaveOverwriteDialog = false
                        pendingSaveSession = null
                        onNavigateBack()
                    }
                ) {
                    Text(stringResource(R.string.program_overwrite_confirm), color = LocalAppColors.current.error)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showSaveOverwriteDialog = false
                        pendingSaveSession = null
                    }
                ) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }

    // Navigation button is shown only while executing and on the result screen
    val showNavigationButton = when (currentStep) {
        is ProgramExecutionStep.StartInterval -> true
        is ProgramExecutionStep.Executing -> true
        is ProgramExecutionStep.Interval -> true
        is ProgramExecutionStep.Result -> true
        else -> false
    }

    // The top bar gets the exit-dialog and sheet states so its buttons can open them.
    // programExecutionScaffoldContent returns a lambda that is invoked here with the scaffold
    // padding.
    Scaffold(
        topBar = {
            ProgramExecutionTopBar(
                onNavigateBack = onNavigateBack,
                showNavigationButton = showNavigationButton,
                currentStep = currentStep,
                showExitConfirmDialog = showExitConfirmDialogState,
                program = program,
                startCountdownSeconds = startCountdownSeconds,
                showNavigationSheet = showNavigationSheetState
            )
        }
    ) { paddingValues ->
        programExecutionScaffoldContent(
            scope = coroutineScope,
            viewModel = viewModel,
            workoutPreferences = preferences,
            toneGenerator = toneGenerator,
            flashController = flashController,
            isFlashEnabled = isFlashNotificationEnabled,
            onComplete = onComplete,
            isLoadingState = isLoadingState,
            currentStepState = currentStepState,
            isAutoModeState = isAutoModeState,
            startCountdownSecondsState = startCountdownSecondsState,
            isDynamicCountSoundEnabledState = isDynamicCountSoundEnabledState,
            isIsometricIntervalSoundEnabledState = isIsometricIntervalSoundEnabledState,
            isometricIntervalSecondsState = isometricIntervalSecondsState,
            showNavigationSheetState = showNavigationSheetState,
            retryKeyState = retryKeyState,
            isNavigatingState = isNavigatingState,
            showDiscardResultDialogState = showDiscardResultDialogState
        ).invoke(paddingValues)
    }

    // Navigation history sheet
    val currentSession = when (val step = currentStep) {
        is ProgramExecutionStep.Executing -> step.session
        is ProgramExecutionStep.Interval -> step.session
        is ProgramExecutionStep.StartInterval -> step.session
        is ProgramExecutionStep.Result -> step.session
        else -> null
    }

    // An Interval is the rest after set n, so the sheet treats n+1 as current; for example, a rest
    // after index 4 shows 5. Result uses -1 to mean no current set.
    val currentSetIndex = when (val step = currentStep) {
        is ProgramExecutionStep.Executing -> step.currentSetIndex
        is ProgramExecutionStep.Interval -> step.currentSetIndex + 1
        is ProgramExecutionStep.StartInterval -> step.currentSetIndex
        is ProgramExecutionStep.Result -> -1
        else -> 0
    }

    // On the Result screen, jumping marks no sets as completed.
    val isOnResultScreen = currentStep is ProgramExecutionStep.Result

    // The sheet opens only when the step carries a session, so it cannot show during Confirm or
    // loading.
    if (showNavigationSheet && currentSession != null) {
        // Clamps an index that runs past the end; for example, the rest after the last of 10 sets
        // gives 10, which becomes 9. The Result value -1 passes through unchanged.
        val safeCurrentIndex = if (currentSetIndex >= 0) currentSetIndex.coerceIn(0, currentSession.sets.size - 1) else -1

        ProgramNavigationSheet(
            session = currentSession,
            currentSetIndex = safeCurrentIndex,
            isOnResultScreen = isOnResultScreen,
            onDismiss = { showNavigationSheet = false },
            onNavigateToSet = { targetIndex ->
                isNavigating = true
                // Mark skipped sets as completed
                if (!isOnResultScreen) {
                    // Marks every set from the current one up to, but not including, the target as
                    // completed without touching its values. For example, current 3 and target 6
                    // mark 3, 4 and 5. A backward jump gives an empty range and marks nothing.
                    for (i in currentSetIndex until targetIndex) {
                        if (!currentSession.sets[i].isCompleted) {
                            // The set list is changed in place; a new step object is assigned
                            // below so the screen recomposes with it.
                            currentSession.sets[i] = currentSession.sets[i].copy(isCompleted = true)
                        }
                    }
                }
                // Navigate to target set
                currentStep = if (startCountdownSeconds > 0) {
                    ProgramExecutionStep.StartInterval(currentSession, targetIndex)
                } else {
                    ProgramExecutionStep.Executing(currentSession, targetIndex)
                }
                showNavigationSheet = false
            },
            onUncompleteSet = { setIndex ->
                isNavigating = true
                currentSession.sets[setIndex] = currentSession.sets[setIndex].copy(
                    actualValue = 0,
                    isSkipped = false,
                    isCompleted = false
                )
                currentStep = if (startCountdownSeconds > 0) {
                    ProgramExecutionStep.StartInterval(currentSession, setIndex)
                } else {
                    ProgramExecutionStep.Executing(currentSession, setIndex)
                }
                showNavigationSheet = false
            },
            onComplete = {
                isNavigating = false
                showNavigationSheet = false
                currentStep = ProgramExecutionStep.Result(currentSession)
            },
            onSaveAndExit = {
                val savedState = SavedWorkoutState(context)
                val setIndex = when (val step = currentStep) {
                    is ProgramExecutionStep.StartInterval -> step.currentSetIndex
                    is ProgramExecutionStep.Executing -> step.currentSetIndex
                    // A rest holds the set just done; the run resumes at the set after it.
                    is ProgramExecutionStep.Interval -> step.currentSetIndex + 1
                    else -> 0
                }
                // Ask before overwriting an existing saved workout
                if (savedState.hasSavedState()) {
                    // The session and the index computed above wait until the overwrite dialog is
                    // answered; from the Result step the index is 0.
                    pendingSaveSession = currentSession
                    pendingSaveSetIndex = setIndex
                    showNavigationSheet = false
                    showSaveOverwriteDialog = true
                } else {
                    // With no existing save, progress is written at once and the screen closes.
                    savedState.save(programId, setIndex, currentSession.sets.toList(), currentSession.comment)
                    showNavigationSheet = false
                    onNavigateBack()
                }
            },
            onExit = {
                showNavigationSheet = false
                showExitConfirmDialog = true
            }
        )
    }
}

/**
 * Appends the sets of one program exercise to sequence: programExercise.sets entries, or twice
 * that for a unilateral exercise, Right before Left. Each entry's previous value and prefilled
 * target come from the latest record with the same set number. The loop parameters default to a
 * standalone exercise.
 */
private fun addExerciseSets(
    exerciseIndex: Int,
    programExercise: ProgramExercise,
    exercise: Exercise,
    latestRecordsMap: Map<Long, List<TrainingRecord>>,
    sequence: MutableList<ProgramWorkoutSet>,
    isPrefillEnabled: Boolean,
    loopId: Long? = null,
    loopRound: Int = 1,
    loopTotalRounds: Int = 1,
    isLastExerciseInRound: Boolean = false,
    roundRestSeconds: Int = 0
) {
    // An exercise with no latest session gives an empty list, so every set falls back to the
    // program target.
    val latestRecords = latestRecordsMap[exercise.id] ?: emptyList()

    // A set count of 0 adds nothing.
    repeat(programExercise.sets) { setIndex ->
        val latestRecord = latestRecords.find { it.setNumber == setIndex + 1 }
        val isLastSet = (setIndex == programExercise.sets - 1)
        // Rest between rounds is inserted after the last exercise's last set
        val roundBoundaryRest = if (isLastExerciseInRound && isLastSet) roundRestSeconds else 0

        // Only the exact string "Unilateral" produces per-side entries; any other value gives one
        // entry per set.
        if (exercise.laterality == "Unilateral") {
            val previousValueRight = latestRecord?.valueRight
            // The left value falls back to the right one when the left is missing.
            val previousValueLeft = latestRecord?.valueLeft ?: latestRecord?.valueRight
            val previousValue = when {
                // With both sides present, the shown previous value is both sides summed and
                // halved; otherwise it is whichever side exists.
                previousValueRight != null && previousValueLeft != null -> (previousValueRight + previousValueLeft) / 2
                previousValueRight == null -> previousValueLeft
                else -> previousValueRight
            }
            // The Right entry never carries the round rest, so a rest between rounds follows only
            // after both sides are done.
            sequence.add(
                ProgramWorkoutSet(
                    exerciseIndex = exerciseIndex,
                    setNumber = setIndex + 1,
                    side = "Right",
                    targetValue = if (isPrefillEnabled &&previousValueRight != null) previousValueRight else programExercise.targetValue,
                    intervalSeconds = programExercise.intervalSeconds,
                    previousValue = previousValue,
                    loopId = loopId,
                    roundNumber = loopRound,
                    totalRounds = loopTotalRounds,
                    loopRestAfterSeconds = 0
                )
            )
            // The Left entry gets its own prefill and carries roundBoundaryRest when this is the
            // last set of the round's last exercise.
            sequence.add(
                ProgramWorkoutSet(
                    exerciseIndex = exerciseIndex,
                    setNumber = setIndex + 1,
                    side = "Left",
                    targetValue = if (isPrefillEnabled &&previousValueLeft != null) previousValueLeft else programExercise.targetValue,
                    intervalSeconds = programExercise.intervalSeconds,
                    previousValue = previousValue,
                    loopId = loopId,
                    roundNumber = loopRound,
                    totalRounds = loopTotalRounds,
                    loopRestAfterSeconds = roundBoundaryRest
                )
            )
        } else {
            // A bilateral set uses the record's right value as its single value.
            val previousValue = latestRecord?.valueRight
            sequence.add(
                ProgramWorkoutSet(
                    exerciseIndex = exerciseIndex,
                    setNumber = setIndex + 1,
                    side = null,
                    targetValue = if (isPrefillEnabled &&previousValue != null) previousValue else programExercise.targetValue,
                    intervalSeconds = programExercise.intervalSeconds,
                    previousValue = previousValue,
                    loopId = loopId,
                    roundNumber = loopRound,
                    totalRounds = loopTotalRounds,
                    loopRestAfterSeconds = roundBoundaryRest
                )
            )
        }
    }
}
