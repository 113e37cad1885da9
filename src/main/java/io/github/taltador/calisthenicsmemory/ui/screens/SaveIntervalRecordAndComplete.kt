/*
 * Builds an interval record from the loaded program, the exercise list and the finished phase. It
 * stamps the record with the current local date and time and saves it through the view model.
 * onComplete is called only after the save call returns.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.MutableState
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.IntervalRecord
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.saveIntervalRecord
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import org.json.JSONArray

/**
 * Save interval record to DB on complete phase then notify onComplete.
 */
internal suspend fun saveIntervalRecordAndComplete(
    currentPhase: IntervalPhase,
    comment: String,
    viewModel: TrainingViewModel,
    onComplete: () -> Unit,
    programState: MutableState<IntervalProgram?>,
    exercisesState: MutableState<List<IntervalExerciseInfo>>
) {
    // A program must already be loaded, or this throws before anything is saved.
    val program = programState.value!!
    // Exercise names are stored as a JSON array string: Push-up and Squat become
    // ["Push-up","Squat"], and an empty list gives [].
    val exercisesJson = JSONArray().apply {
        exercisesState.value.forEach { put(it.name) }
    }.toString()

    // currentPhase must be IntervalPhase.Complete, or the cast throws. The time is in 24-hour
    // form, so 9:05 pm is stored as "21:05", and a blank comment is saved as null.
    val record = IntervalRecord(
        programName = program.name,
        date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
        time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")),
        workSeconds = program.workSeconds,
        restSeconds = program.restSeconds,
        rounds = program.rounds,
        roundRestSeconds = program.roundRestSeconds,
        completedRounds = (currentPhase as IntervalPhase.Complete).completedRounds,
        completedExercisesInLastRound = currentPhase.completedExercisesInLastRound,
        exercisesJson = exercisesJson,
        comment = comment.ifBlank { null }
    )
    viewModel.saveIntervalRecord(record)
    onComplete()
}
