package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * Success message for exportRecords. Uses the type label ("Records") and
 * the number of exported records.
 */
class ExportRecordsSuccessMessage(
    private val model: TrainingViewModel,
    private val currentRecords: List<TrainingRecord>
) {
    /**
     * Count is the size of the list passed in; an empty list reports zero records.
     */
    fun show() {
        model._snackbarMessage.value = UiMessage.CsvExportSuccess("Records", currentRecords.size)
    }
}
