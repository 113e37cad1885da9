package io.github.taltador.calisthenicsmemory.ui.screens

import android.app.Activity
import android.media.AudioManager
import android.media.ToneGenerator
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import io.github.taltador.calisthenicsmemory.service.WorkoutTimerService
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Slate600
import io.github.taltador.calisthenicsmemory.util.FlashController
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.addTrainingRecords
import io.github.taltador.calisthenicsmemory.viewmodel.addTrainingRecordsUnilateral
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * A guided workout of one exercise: mode choice, exercise choice, settings, then the timed sets
 * with rests, and the results saved as records. A preselected exercise (from ToDo) starts at the
 * settings. Back during a run asks before leaving; the run's results are then dropped.
 */
@Composable
fun WorkoutScreen(
    viewModel: TrainingViewModel,
    onBack: () -> Unit,
    onNavigateToPrograms: () -> Unit,
    onNavigateToIntervals: () -> Unit,
    preSelectedExerciseId: Long?,
    fromToDo: Boolean
) {
    val context = LocalContext.current
    val view = LocalView.current
    val appColors = LocalAppColors.current
    val preferences = remember { WorkoutPreferences(context) }

    val currentStep = remember {
        mutableStateOf<WorkoutStep>(if (preSelectedExerciseId != null) WorkoutStep.Settings else WorkoutStep.ModeSelection)
    }
    val selectedExercise = remember { mutableStateOf<Exercise?>(null) }
    val retryKey = remember { mutableIntStateOf(0) }
    val showExitConfirmDialog = remember { mutableStateOf(false) }

    // The Settings step draws nothing until the preselected exercise is loaded.
    LaunchedEffect(preSelectedExerciseId) {
        preSelectedExerciseId?.let { selectedExercise.value = viewModel.exerciseDao.getExerciseById(it) }
    }

    val toneGenerator = remember { ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME) }
    val flashController = remember { FlashController(context) }
    // Read once per screen, as the program run does.
    val isFlashEnabled = remember { preferences.isFlashNotificationEnabled }
    val isKeepScreenOnEnabled = remember { preferences.isKeepScreenOnEnabled }
    val workoutModeComment = stringResource(R.string.workout_mode_comment)

    // The countdown, the sets and the rests keep the timer service running and, when the setting
    // is on, the screen on; the setup and result steps release both.
    LaunchedEffect(currentStep.value) {
        val running = when (currentStep.value) {
            is WorkoutStep.StartInterval, is WorkoutStep.Executing, is WorkoutStep.Interval -> true
            else -> false
        }
        if (running) WorkoutTimerService.startService(context) else WorkoutTimerService.stopService(context)
        val window = (view.context as? Activity)?.window
        if (running && isKeepScreenOnEnabled) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    DisposableEffect(Unit) {
        WorkoutScreenViewDisposer(view, toneGenerator, flashController, context)
    }

    // System back follows the title bar's back button.
    BackHandler {
        when (currentStep.value) {
            is WorkoutStep.ModeSelection, is WorkoutStep.ExerciseSelection, is WorkoutStep.Settings -> onBack()
            else -> showExitConfirmDialog.value = true
        }
    }

    if (showExitConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showExitConfirmDialog.value = false },
            title = { Text(stringResource(R.string.workout_exit_title)) },
            text = { Text(stringResource(R.string.workout_exit_message)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        showExitConfirmDialog.value = false
                        onBack()
                    }
                ) {
                    Text(stringResource(R.string.workout_exit_confirm), color = appColors.error)
                }
            },
            dismissButton = { ExitDialogCancelButton(showExitConfirmDialog, appColors) }
        )
    }

    val body = WorkoutScreenBody(
        currentStepState = currentStep,
        onNavigateToProgramList = onNavigateToPrograms,
        onNavigateToIntervalList = onNavigateToIntervals,
        viewModel = viewModel,
        selectedExerciseState = selectedExercise,
        toneGenerator = toneGenerator,
        flashController = flashController,
        isFlashEnabled = isFlashEnabled,
        workoutPreferences = preferences,
        workoutModeComment = workoutModeComment,
        fromToDo = fromToDo,
        onNavigateBack = onBack,
        retryKeyState = retryKey
    )
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            Surface(modifier = Modifier.fillMaxWidth().height(56.dp), color = Slate600) {
                WorkoutTitleBar(currentStep, onBack, showExitConfirmDialog)
            }
        }
    ) { paddingValues ->
        body(paddingValues)
    }
}

/**
 * Saves the sets that were not skipped as one session of records, dated now. A unilateral
 * exercise gives one record per set number with its right and left values. The comment starts
 * with [workoutModeComment]; nothing is saved when every set was skipped.
 */
internal fun saveWorkoutRecords(
    viewModel: TrainingViewModel,
    session: WorkoutSession,
    workoutModeComment: String
) {
    val done = session.sets.filter { !it.isSkipped }
    if (done.isEmpty()) return
    val now = LocalDateTime.now()
    val date = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    val time = now.format(DateTimeFormatter.ofPattern("HH:mm"))
    val comment = if (session.comment.isBlank()) workoutModeComment else "$workoutModeComment ${session.comment.trim()}"
    if (session.exercise.laterality == "Unilateral") {
        val bySetNumber = done.groupBy { it.setNumber }.toSortedMap().values
        viewModel.addTrainingRecordsUnilateral(
            valuesRight = bySetNumber.map { sides -> sides.firstOrNull { it.side == "Right" }?.actualValue ?: 0 },
            exerciseId = session.exercise.id,
            // Only the last set can lack its left side (skipped after the right one), so the
            // shorter list leaves exactly that record's left value null.
            valuesLeft = bySetNumber.mapNotNull { sides -> sides.firstOrNull { it.side == "Left" }?.actualValue },
            date = date,
            time = time,
            comment = comment,
            distanceCm = session.distanceCm,
            weightG = session.weightG,
            assistanceG = session.assistanceG
        )
    } else {
        viewModel.addTrainingRecords(
            values = done.map { it.actualValue },
            exerciseId = session.exercise.id,
            date = date,
            time = time,
            comment = comment,
            distanceCm = session.distanceCm,
            weightG = session.weightG,
            assistanceG = session.assistanceG
        )
    }
}
