package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionStep
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import io.github.taltador.calisthenicsmemory.ui.theme.Slate600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.addTrainingRecords
import io.github.taltador.calisthenicsmemory.viewmodel.addTrainingRecordsUnilateral
import kotlinx.coroutines.joinAll
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * One entry of a program's run order: a standalone exercise or a loop with its exercises (each
 * with its index in the session's exercise list). Both sort on one shared sortOrder scale.
 */
sealed class ExecutionItem {
    abstract val sortOrder: Int

    data class StandaloneExercise(
        val exerciseIndex: Int,
        val pe: ProgramExercise,
        val exercise: Exercise,
        override val sortOrder: Int
    ) : ExecutionItem()

    data class Loop(
        val loop: ProgramLoop,
        val exercises: List<Triple<Int, ProgramExercise, Exercise>>
    ) : ExecutionItem() {
        override val sortOrder: Int get() = loop.sortOrder
    }
}

/**
 * Title bar of a program run: back (straight out on Confirm, otherwise through the exit
 * confirmation), the program's name, and the set list button while a run or its result is shown.
 */
@Composable
internal fun ProgramExecutionTopBar(
    onNavigateBack: () -> Unit,
    showNavigationButton: Boolean,
    currentStep: ProgramExecutionStep?,
    showExitConfirmDialog: MutableState<Boolean>,
    program: Program?,
    startCountdownSeconds: Int,
    showNavigationSheet: MutableState<Boolean>
) {
    Surface(modifier = Modifier.fillMaxWidth().height(56.dp), color = Slate600) {
        Row(
            modifier = Modifier.padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = {
                    if (currentStep == null || currentStep is ProgramExecutionStep.Confirm) {
                        onNavigateBack()
                    } else {
                        showExitConfirmDialog.value = true
                    }
                }
            ) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back), tint = Color.White)
            }
            Text(
                text = program?.name ?: stringResource(R.string.screen_program_execution),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            if (showNavigationButton) {
                IconButton(onClick = { showNavigationSheet.value = true }) {
                    Icon(Icons.AutoMirrored.Filled.List, contentDescription = stringResource(R.string.nav_open), tint = Color.White)
                }
            }
        }
    }
}

/**
 * Saves the completed, not skipped sets of a finished run as records, one session per exercise,
 * all dated now with the session's comment; a loop's rounds add to their exercise's sets in run
 * order. A unilateral exercise gives one record per set with its right and left values. Once all
 * are stored, the message gives the number of sets the run saved. Then [onComplete] runs.
 */
internal suspend fun finishSession(
    viewModel: TrainingViewModel,
    step: ProgramExecutionStep.Result,
    onComplete: () -> Unit
) {
    val session = step.session
    val now = LocalDateTime.now()
    val date = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    val time = now.format(DateTimeFormatter.ofPattern("HH:mm"))
    val done = session.sets.filter { it.isCompleted && !it.isSkipped }
    done.groupBy { it.exerciseIndex }.map { (exerciseIndex, sets) ->
        val exercise = session.exercises[exerciseIndex].second
        if (exercise.laterality == "Unilateral") {
            val pairs = sets.groupBy { it.roundNumber to it.setNumber }.values
            viewModel.addTrainingRecordsUnilateral(
                valuesRight = pairs.map { sides -> sides.firstOrNull { it.side == "Right" }?.actualValue ?: 0 },
                exerciseId = exercise.id,
                valuesLeft = pairs.map { sides -> sides.firstOrNull { it.side == "Left" }?.actualValue ?: 0 },
                date = date,
                time = time,
                comment = session.comment,
                distanceCm = null,
                weightG = null,
                assistanceG = null
            )
        } else {
            viewModel.addTrainingRecords(
                values = sets.map { it.actualValue },
                exerciseId = exercise.id,
                date = date,
                time = time,
                comment = session.comment,
                distanceCm = null,
                weightG = null,
                assistanceG = null
            )
        }
    }.joinAll()
    // Each exercise's save posts its own count; a failure's message stays.
    if (viewModel.snackbarMessage.value is UiMessage.SetsRecorded) {
        viewModel.showSnackbar(UiMessage.SetsRecorded(done.distinctBy { Triple(it.exerciseIndex, it.roundNumber, it.setNumber) }.size))
    }
    onComplete()
}
