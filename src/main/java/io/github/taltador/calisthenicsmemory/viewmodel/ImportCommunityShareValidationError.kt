package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * Validation-failure message for importCommunityShare. Carries only the
 * first validation error.
 */
class ImportCommunityShareValidationError(
    private val model: TrainingViewModel,
    private val validationErrors: List<String>
) {
    /**
     * Only the first error is shown; an empty list makes first() throw NoSuchElementException.
     */
    fun show() {
        model._snackbarMessage.value = UiMessage.CommunityShareImportError(validationErrors.first())
    }
}
