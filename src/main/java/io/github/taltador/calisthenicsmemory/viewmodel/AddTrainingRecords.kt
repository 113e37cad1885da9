package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.lifecycle.viewModelScope
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 複数セット記録を一括追加（distanceCm、weightG、assistanceG対応）
 * Returns the job that inserts them and posts the message.
 */
fun TrainingViewModel.addTrainingRecords(
    values: List<Int>,
    exerciseId: Long,
    date: String,
    time: String,
    comment: String,
    distanceCm: Int?,
    weightG: Int?,
    assistanceG: Int?
): Job {
    // Runs on viewModelScope, so an insert still pending when the ViewModel is cleared is
    // cancelled.
    return viewModelScope.launch {
        try {
            // setNumber is 1-based: values [10, 8, 6] become sets 1, 2, 3, all sharing date, time,
            // comment and the same distance, weight and assistance.
            val records = values.mapIndexed { index, value ->
                TrainingRecord(
                    exerciseId = exerciseId,
                    valueRight = value,
                    valueLeft = null,
                    setNumber = index + 1,
                    date = date,
                    time = time,
                    comment = comment,
                    distanceCm = distanceCm,
                    weightG = weightG,
                    assistanceG = assistanceG
                )
            }
            recordDao.insertRecords(records)
            // Reached only after the insert returns; an empty list reports 0 sets.
            _snackbarMessage.value = UiMessage.SetsRecorded(values.size)
        } catch (e: Exception) {
            // Any exception from building or inserting shows one generic error; the exception
            // itself is not shown.
            _snackbarMessage.value = UiMessage.ErrorOccurred
        }
    }
}
