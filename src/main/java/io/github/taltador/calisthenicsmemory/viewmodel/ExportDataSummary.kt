/*
 * Reports a completed data export using the sizes of the group, exercise and record lists passed
 * in.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * エクスポート成功通知
 */
fun TrainingViewModel.exportDataSummary(
    exportGroups: List<ExportGroup>,
    exportExercises: List<ExportExercise>,
    exportRecords: List<ExportRecord>
) {
    // Only list sizes are read, so an empty list reports zero.
    _snackbarMessage.value = UiMessage.ExportComplete(
        groups = exportGroups.size,
        exercises = exportExercises.size,
        records = exportRecords.size
    )
}
