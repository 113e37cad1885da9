package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/** Snackbar when a backup import fails. */
suspend fun TrainingViewModel.importDataFailed(e: Exception) {
    // A null exception message becomes an empty string, not placeholder text.
    _snackbarMessage.value = UiMessage.ImportError(e.message ?: "")
}
