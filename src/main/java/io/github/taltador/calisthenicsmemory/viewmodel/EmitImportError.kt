/*
 * Shows an import failure in the snackbar, using empty text when the exception has no message.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

internal fun TrainingViewModel.emitImportError(e: Exception) {
    _snackbarMessage.value = UiMessage.ImportError(e.message ?: "")
}
