package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/** Snackbar when a community-share import fails. */
suspend fun TrainingViewModel.importCommunityShareFailed(e: Exception) {
    // An exception without a message falls back to "Import failed" rather than blank text.
    val message = e.message ?: "Import failed"
    _snackbarMessage.value = UiMessage.CommunityShareImportError(message)
}
