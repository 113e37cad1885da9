package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/** Snackbar when importing the exercise CSV fails. */
suspend fun TrainingViewModel.importExercisesFailed(e: Exception) {
    // Same ImportError as the backup and group imports; a null message becomes empty.
    _snackbarMessage.value = UiMessage.ImportError(e.message ?: "")
}
