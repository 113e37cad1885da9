package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/** Snackbar when importing the group CSV fails. */
suspend fun TrainingViewModel.importGroupsFailed(e: Exception) {
    // A null exception message becomes empty; the error kind matches the backup import.
    _snackbarMessage.value = UiMessage.ImportError(e.message ?: "")
}
