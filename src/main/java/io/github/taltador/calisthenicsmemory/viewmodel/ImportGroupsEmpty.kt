package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/** Snackbar when the group CSV is empty. */
suspend fun TrainingViewModel.importGroupsEmpty() {
    // Uses the same CsvEmpty as the exercise import, so the snackbar cannot tell which CSV.
    _snackbarMessage.value = UiMessage.CsvEmpty
}
