package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/** Snackbar when the exercise CSV is empty. */
suspend fun TrainingViewModel.importExercisesEmpty() {
    // Uses the same CsvEmpty as the group import, so the snackbar names neither file.
    _snackbarMessage.value = UiMessage.CsvEmpty
}
