package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * Success message for exportRecordTemplate. Reports the number of exercises
 * in the exported template.
 */
class ExportRecordTemplateSuccessMessage(
    private val model: TrainingViewModel,
    private val currentExercises: List<Exercise>
) {
    /**
     * Reports the size of the list passed in; an empty list reports zero exercises.
     */
    fun show() {
        model._snackbarMessage.value = UiMessage.CsvTemplateExported(currentExercises.size)
    }
}
