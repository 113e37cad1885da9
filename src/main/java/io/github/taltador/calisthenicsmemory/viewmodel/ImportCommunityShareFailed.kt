/*
 * Reports a failed community-share import by posting an error message to the snackbar state.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/** Snackbar when a community-share import fails. */
suspend fun TrainingViewModel.importCommunityShareFailed(e: Exception) {
    // A null exception message becomes "Import failed" here, while the other import-error handlers
    // use an empty string.
    _snackbarMessage.value = UiMessage.CommunityShareImportError(e.message ?: "Import failed")
}
