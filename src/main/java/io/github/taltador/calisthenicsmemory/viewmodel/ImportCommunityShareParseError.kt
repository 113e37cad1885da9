/*
 * Turns a serialization failure from a community-share import into a snackbar error.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage
import kotlinx.serialization.SerializationException

/**
 * Parse-failure message for importCommunityShare (SerializationException).
 */
class ImportCommunityShareParseError(
    private val model: TrainingViewModel,
    private val e: SerializationException
) {
    fun show() {
        // Without an exception message, the fixed "Invalid JSON format" text is shown.
        model._snackbarMessage.value = UiMessage.CommunityShareImportError(e.message ?: "Invalid JSON format")
    }
}
