/*
 * Reports a failed template export as a snackbar error on the view model.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * Failure message for exportRecordTemplate.
 */
class ExportRecordTemplateErrorMessage(
    private val model: TrainingViewModel,
    private val e: Exception
) {
    fun show() {
        // An exception without a message yields an empty string.
        model._snackbarMessage.value = UiMessage.ExportError(e.message ?: "")
    }
}
