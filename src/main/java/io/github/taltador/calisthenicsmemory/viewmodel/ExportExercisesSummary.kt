/*
 * Reports a successful exercise CSV export, labelled "Exercises", with the number of exercises in
 * the given list.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * 種目CSVエクスポート成功通知
 */
fun TrainingViewModel.exportExercisesSummary(currentExercises: List<Exercise>) {
    _snackbarMessage.value = UiMessage.CsvExportSuccess("Exercises", currentExercises.size)
}
