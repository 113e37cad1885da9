/*
 * Runs an interval program as a state machine held in one phase value. Confirm lists the
 * exercises, and Start moves to Prepare or straight to the first Work. A LaunchedEffect keyed on
 * the phase counts each timed phase down, plays its cues and sets the phase that nextIntervalPhase
 * returns, until Complete. Stopping, from the button or from back, maps the current phase through
 * stoppedIntervalPhase. The derived isRunning flag drives a second effect that starts or stops the
 * foreground service and the keep-screen-on flag, and the Scaffold body shows the list, the timer
 * or the result card, depending on the phase.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.app.Activity
import android.media.AudioManager
import android.media.ToneGenerator
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import io.github.taltador.calisthenicsmemory.service.WorkoutTimerService
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber600
import io.github.taltador.calisthenicsmemory.ui.theme.blue600
import io.github.taltador.calisthenicsmemory.ui.theme.green600
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.ui.theme.red600
import io.github.taltador.calisthenicsmemory.util.FlashController
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.getIntervalProgramById
import io.github.taltador.calisthenicsmemory.viewmodel.getIntervalProgramExercises
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Seconds before the end of a phase from which each second beeps. */
private const val COUNTDOWN_BEEPS = 3

/**
 * Runs an interval program: its exercise list and a start button, then a prepare countdown,
 * work and rest per exercise, a round rest between rounds, with tones and (if enabled) torch
 * flashes. At the end, or when stopped, it shows the rounds done; the record is saved with a
 * comment (then onComplete) or discarded (onBack).
 */
@Composable
fun IntervalExecutionScreen(
    viewModel: TrainingViewModel,
    programId: Long,
    onBack: () -> Unit,
    onComplete: () -> Unit
) {
    val context = LocalContext.current
    val view = LocalView.current
    val appColors = LocalAppColors.current
    val coroutineScope = rememberCoroutineScope()
    val exercises by viewModel.exercises.collectAsState()

    val preferences = remember { WorkoutPreferences(context) }
    // One tone generator on the music stream at full volume serves the whole screen; its tones are
    // started below and not awaited.
    val toneGenerator = remember { ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME) }
    val flashController = remember { FlashController(context) }
    // Read once per screen, as in the other timers.
    val isFlashEnabled = remember { preferences.isFlashNotificationEnabled }
    val isKeepScreenOnEnabled = remember { preferences.isKeepScreenOnEnabled }
    // 0 when the start countdown is off, which makes Start skip the Prepare phase.
    val prepareSeconds = remember { if (preferences.isStartCountdownEnabled) preferences.startCountdown else 0 }

    val programState = remember { mutableStateOf<IntervalProgram?>(null) }
    // Filled by the load below; the effect after it turns it into the display list.
    var programExercises by remember { mutableStateOf<List<IntervalProgramExercise>>(emptyList()) }
    val exercisesState = remember { mutableStateOf<List<IntervalExerciseInfo>>(emptyList()) }
    var phase by remember { mutableStateOf<IntervalPhase>(IntervalPhase.Confirm) }
    var remainingSeconds by remember { mutableIntStateOf(0) }
    val comment = remember { mutableStateOf("") }
    var showStopDialog by remember { mutableStateOf(false) }

    LaunchedEffect(programId) {
        programState.value = viewModel.getIntervalProgramById(programId)
        programExercises = viewModel.getIntervalProgramExercises(programId)
    }
    // Entries whose exercise no longer exists are left out.
    LaunchedEffect(programExercises, exercises) {
        val byId = exercises.associateBy { it.id }
        // Kept in the order the entries were returned; the phases' exercise indices and the
        // exercise count given to nextIntervalPhase both refer to this list.
        exercisesState.value = programExercises.mapNotNull { pe ->
            byId[pe.exerciseId]?.let { IntervalExerciseInfo(it.name, it.description) }
        }
    }

    // Only the four counted phases run; Confirm and Complete do not, so back and the service
    // behave as idle there.
    val isRunning = phase is IntervalPhase.Prepare || phase is IntervalPhase.Work ||
        phase is IntervalPhase.Rest || phase is IntervalPhase.RoundRest

    // The timer: counts the phase down a second at a time, beeps (and flashes) the last seconds,
    // then gives the end cue and moves on. A phase of 0 seconds is passed over.
    LaunchedEffect(phase) {
        // Nothing runs before the program loads; the Start button cannot appear before then
        // either, since the body draws nothing while the program is null.
        val program = programState.value ?: return@LaunchedEffect
        // The phase is copied so that the cues and nextIntervalPhase below use the phase this run
        // started with.
        val current = phase
        if (!isRunning) return@LaunchedEffect
        val duration = when (current) {
            is IntervalPhase.Prepare -> prepareSeconds
            is IntervalPhase.Work -> program.workSeconds
            is IntervalPhase.Rest -> program.restSeconds
            is IntervalPhase.RoundRest -> program.roundRestSeconds
            else -> 0
        }
        // Each pass shows the second and then waits one second; e.g. a 20-second work phase shows
        // 20 down to 1 and beeps on 3, 2 and 1, and a 0-second phase skips the loop.
        for (second in duration downTo 1) {
            remainingSeconds = second
            if (second <= COUNTDOWN_BEEPS) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
                if (isFlashEnabled) {
                    // Launched on its own so the flash does not hold up the one-second wait.
                    coroutineScope.launch {
                        if (current is IntervalPhase.Prepare) intervalPrepareFlashShort(flashController) else intervalTimerFlashShort(flashController)
                    }
                }
            }
            delay(1000)
        }
        // Worked out from the exercise count as it is when the phase ends.
        val next = nextIntervalPhase(current, program, exercisesState.value.size)
        // Only a phase that actually counted gets the end tone and flash.
        if (duration > 0) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 400)
            if (isFlashEnabled) {
                // Launched outside this effect, which ends as soon as the phase changes.
                coroutineScope.launch {
                    when {
                        current is IntervalPhase.Prepare -> intervalPrepareFlashComplete(flashController)
                        // The set-complete flash marks the end of a round or of the run; other
                        // ends, such as work into rest, get the plain one.
                        next is IntervalPhase.RoundRest || next is IntervalPhase.Complete -> intervalTimerFlashSetComplete(flashController)
                        else -> intervalTimerFlashComplete(flashController)
                    }
                }
            }
        }
        // Setting the phase changes this effect's key, which cancels this run and starts a new one
        // for the next phase.
        phase = next
    }

    // The foreground service and the keep-screen-on flag only while the timer runs.
    LaunchedEffect(isRunning) {
        // Null when the view's context is not an Activity; the screen flags are then skipped, but
        // the service is still started and stopped.
        val window = (view.context as? Activity)?.window
        if (isRunning) {
            WorkoutTimerService.startService(context)
            if (isKeepScreenOnEnabled) window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            // Also runs on the first composition, since Confirm is not running, so the service is
            // stopped when the screen opens.
            WorkoutTimerService.stopService(context)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
    IntervalExecutionDisposeEffect(view, toneGenerator, flashController, context)

    // While the timer runs, back asks before stopping; otherwise it leaves as the app's handler does.
    BackHandler(enabled = isRunning) { showStopDialog = true }
    // The top bar's arrow follows the same rule as system back.
    val onBackClick = { if (isRunning) showStopDialog = true else onBack() }

    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            Surface(modifier = Modifier.fillMaxWidth().height(56.dp), color = orange600) {
                Row(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back), tint = Color.White)
                    }
                    Text(
                        text = programState.value?.name ?: stringResource(R.string.screen_interval_execution),
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    ) { paddingValues ->
        val program = programState.value
        val exerciseInfos = exercisesState.value
        val current = phase
        val listModifier = Modifier.fillMaxSize().padding(paddingValues).padding(horizontal = 16.dp)
        // Nothing is drawn until the program has loaded, or at all if the id finds none.
        when {
            program == null -> Unit
            current is IntervalPhase.Confirm -> LazyColumn(
                modifier = listModifier,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                item {
                    Text(
                        text = stringResource(R.string.interval_summary_format, exerciseInfos.size, program.workSeconds, program.restSeconds, program.rounds),
                        modifier = Modifier.padding(top = 12.dp),
                        color = appColors.textSecondary
                    )
                }
                items(
                    count = exerciseInfos.size,
                    key = IntervalExerciseKey(exerciseInfos) { index, _ -> index },
                    contentType = IntervalExerciseContentType(exerciseInfos)
                ) { index ->
                    IntervalExerciseItem(index, exerciseInfos, appColors)
                }
                // Start appears only when at least one entry resolved to an exercise.
                if (exerciseInfos.isNotEmpty()) {
                    item {
                        // Without a countdown, the run opens on round 1, exercise 0.
                        IntervalStartButtonItem(onStart = {
                            phase = if (prepareSeconds > 0) IntervalPhase.Prepare else IntervalPhase.Work(1, 0)
                        })
                    }
                }
            }
            current is IntervalPhase.Complete -> {
                // Only the natural end sets completedRounds to program.rounds; e.g. with 3 rounds,
                // stopping during the round rest after round 2 gives Complete(2, 0), which shows
                // as stopped, in amber.
                val isFullCompletion = current.completedRounds >= program.rounds
                val statusColor = if (isFullCompletion) green600 else amber600
                // A stop during the first work of round 1 gives Complete(0, 0): there is nothing
                // to record, so only the no-record card and the discard button show.
                val hasRecord = current.completedRounds > 0 || current.completedExercisesInLastRound > 0
                LazyColumn(
                    modifier = listModifier,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    item { Spacer(modifier = Modifier.height(4.dp)) }
                    item {
                        IntervalCompleteCardContent(
                            appColors, isFullCompletion, current.completedExercisesInLastRound,
                            current.completedRounds, program, statusColor, exerciseInfos
                        )
                    }
                    if (hasRecord) {
                        item { IntervalExercisesDoneText(appColors) }
                        items(
                            count = exerciseInfos.size,
                            key = IntervalItemKey(exerciseInfos) { index, _ -> "done_$index" },
                            contentType = IntervalItemType(exerciseInfos)
                        ) { index ->
                            IntervalExerciseItem(index, exerciseInfos, appColors)
                        }
                        item { IntervalCommentField(appColors, comment) }
                        item {
                            IntervalSaveButton(
                                statusColor = statusColor,
                                onSave = { text ->
                                    coroutineScope.launch {
                                        // A null comment is saved as empty text.
                                        saveIntervalRecordAndComplete(current, text ?: "", viewModel, onComplete, programState, exercisesState)
                                    }
                                },
                                comment = comment
                            )
                        }
                    } else {
                        item { IntervalNoRecordCard(appColors) }
                    }
                    // Discard leaves through onBack without saving the record.
                    item { IntervalDiscardButton(onDiscard = onBack, appColors = appColors) }
                }
            }
            else -> IntervalTimerDisplay(current, remainingSeconds, program, exerciseInfos, Modifier.padding(paddingValues)) {
                // The stop button raises the same dialog as back.
                showStopDialog = true
            }
        }
    }

    if (showStopDialog) {
        // The timer keeps counting while this dialog is open. Confirming maps the phase through
        // stoppedIntervalPhase: a stop in Work(2, 3) gives Complete(1, 3), in Rest(2, 3) gives
        // Complete(1, 4) because that exercise's work had ended, and in RoundRest(2) gives
        // Complete(2, 0). The new phase is not running, so the service stops, the screen flag is
        // cleared and the relaunched timer effect returns at once.
        AlertDialog(
            onDismissRequest = { showStopDialog = false },
            containerColor = appColors.cardBackground,
            title = { Text(stringResource(R.string.interval_stop_title), color = appColors.textPrimary) },
            text = { Text(stringResource(R.string.interval_stop_message), color = appColors.textSecondary) },
            confirmButton = {
                TextButton(onClick = {
                    showStopDialog = false
                    phase = stoppedIntervalPhase(phase)
                }) {
                    Text(stringResource(R.string.interval_stop_confirm), color = red600)
                }
            },
            dismissButton = {
                TextButton(onClick = { showStopDialog = false }) { IntervalCancelLabel(appColors) }
            }
        )
    }
}

/**
 * The running timer: the phase, the seconds left, the exercise being done (or the next one
 * during a rest), the round and exercise counts, and the stop button.
 */
@Composable
private fun IntervalTimerDisplay(
    phase: IntervalPhase,
    remainingSeconds: Int,
    program: IntervalProgram,
    exercises: List<IntervalExerciseInfo>,
    modifier: Modifier,
    onStop: () -> Unit
) {
    val appColors = LocalAppColors.current
    // Prepare falls into the else branch and shows in amber.
    val (labelRes, color) = when (phase) {
        is IntervalPhase.Work -> R.string.interval_phase_work to orange600
        is IntervalPhase.Rest -> R.string.interval_phase_rest to green600
        is IntervalPhase.RoundRest -> R.string.interval_phase_round_rest to blue600
        else -> R.string.interval_phase_prepare to amber600
    }
    // The exercise on screen: the one being worked, else the one that comes next.
    val (round, exerciseIndex) = when (phase) {
        is IntervalPhase.Work -> phase.round to phase.exerciseIndex
        is IntervalPhase.Rest -> phase.round to phase.exerciseIndex + 1
        is IntervalPhase.RoundRest -> phase.round + 1 to 0
        else -> 1 to 0
    }
    // During a rest the name is that of the next exercise; e.g. Rest(2, 1) shows exercise index 2
    // of round 2, and RoundRest(1) shows the first exercise of round 2. getOrNull leaves the name
    // blank instead of failing if the index passes the list.
    val exerciseName = exercises.getOrNull(exerciseIndex)?.name ?: ""
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
    ) {
        Text(text = stringResource(labelRes), color = color, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Text(text = "$remainingSeconds", color = appColors.textPrimary, fontSize = 96.sp, fontWeight = FontWeight.Bold)
        // Only Work shows the plain name; Prepare, Rest and round rest show it as the next
        // exercise.
        Text(
            text = if (phase is IntervalPhase.Work) exerciseName else stringResource(R.string.interval_next_exercise, exerciseName),
            color = appColors.textPrimary,
            fontSize = 22.sp
        )
        Text(
            text = stringResource(R.string.interval_round_progress, round, program.rounds),
            color = appColors.textSecondary,
            fontSize = 16.sp
        )
        // One-based for display: index 2 of 5 reads as 3 of 5.
        Text(
            text = stringResource(R.string.interval_exercise_progress, exerciseIndex + 1, exercises.size),
            color = appColors.textSecondary,
            fontSize = 16.sp
        )
        Spacer(modifier = Modifier.height(24.dp))
        OutlinedButton(
            onClick = onStop,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = red600),
            shape = RoundedCornerShape(12.dp)
        ) {
            Text(stringResource(R.string.interval_stop))
        }
    }
}

/**
 * The phase after [phase] ends: the next exercise after a rest, a rest or the round rest after
 * work, and Complete after the last exercise of the last round.
 */
private fun nextIntervalPhase(phase: IntervalPhase, program: IntervalProgram, exerciseCount: Int): IntervalPhase =
    when (phase) {
        is IntervalPhase.Prepare -> IntervalPhase.Work(1, 0)
        is IntervalPhase.Work -> when {
            // With 3 exercises and 2 rounds the order is Work(1,0) Rest(1,0) Work(1,1) Rest(1,1)
            // Work(1,2) RoundRest(1) Work(2,0) Rest(2,0) Work(2,1) Rest(2,1) Work(2,2)
            // Complete(2,0); no plain rest follows the last exercise of a round.
            phase.exerciseIndex < exerciseCount - 1 -> IntervalPhase.Rest(phase.round, phase.exerciseIndex)
            // After the final work, Complete records all program.rounds with 0 partial exercises,
            // which is what the result card reads as a full run.
            phase.round < program.rounds -> IntervalPhase.RoundRest(phase.round)
            else -> IntervalPhase.Complete(program.rounds, 0)
        }
        is IntervalPhase.Rest -> IntervalPhase.Work(phase.round, phase.exerciseIndex + 1)
        is IntervalPhase.RoundRest -> IntervalPhase.Work(phase.round + 1, 0)
        else -> phase
    }

/**
 * What a run stopped during [phase] has done: the rounds finished before it, and the exercises
 * whose work phase finished in the round under way.
 */
private fun stoppedIntervalPhase(phase: IntervalPhase): IntervalPhase.Complete =
    when (phase) {
        is IntervalPhase.Work -> IntervalPhase.Complete(phase.round - 1, phase.exerciseIndex)
        is IntervalPhase.Rest -> IntervalPhase.Complete(phase.round - 1, phase.exerciseIndex + 1)
        is IntervalPhase.RoundRest -> IntervalPhase.Complete(phase.round, 0)
        is IntervalPhase.Complete -> phase
        else -> IntervalPhase.Complete(0, 0)
    }
