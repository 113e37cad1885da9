/*
 * Turns an export exception into a snackbar message on the view model.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * Failure message for exportExercises.
 */
class ExportExercisesErrorMessage(
    private val model: TrainingViewModel,
    private val e: Exception
) {
    fun show() {
        // A null exception message is sent as an empty string.
        model._snackbarMessage.value = UiMessage.ExportError(e.message ?: "")
    }
}
