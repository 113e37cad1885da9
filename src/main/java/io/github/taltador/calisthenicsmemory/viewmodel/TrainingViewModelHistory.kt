package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.lifecycle.viewModelScope
import io.github.taltador.calisthenicsmemory.data.IntervalRecord
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

// The history the View screen shows and edits.

/** Every training record, the newest session first; follows later changes. */
fun TrainingViewModel.getAllRecords(): Flow<List<TrainingRecord>> = recordDao.getAllRecords()

/** Every interval record, the newest first; follows later changes. */
fun TrainingViewModel.getAllIntervalRecords(): Flow<List<IntervalRecord>> = intervalRecordDao.getAllRecords()

/** Stores an edited set (its values). */
fun TrainingViewModel.updateRecord(record: TrainingRecord) = launchHistoryChange {
    recordDao.updateRecord(record)
}

/** Gives the sets of one session a new date, time and comment. */
fun TrainingViewModel.updateSession(records: List<TrainingRecord>, date: String, time: String, comment: String) =
    launchHistoryChange { recordDao.updateSession(records.map { it.id }, date, time, comment) }

/** Deletes the sets of one session. */
fun TrainingViewModel.deleteSession(records: List<TrainingRecord>) = launchHistoryChange {
    recordDao.deleteRecordsByIds(records.map { it.id })
}

fun TrainingViewModel.updateIntervalRecord(record: IntervalRecord) = launchHistoryChange {
    intervalRecordDao.updateRecord(record)
}

fun TrainingViewModel.deleteIntervalRecord(record: IntervalRecord) = launchHistoryChange {
    intervalRecordDao.deleteRecord(record)
}

/** Runs a write on viewModelScope; a failure shows the generic error message. */
private fun TrainingViewModel.launchHistoryChange(change: suspend () -> Unit) {
    viewModelScope.launch {
        try {
            change()
        } catch (e: Exception) {
            _snackbarMessage.value = UiMessage.ErrorOccurred
        }
    }
}
