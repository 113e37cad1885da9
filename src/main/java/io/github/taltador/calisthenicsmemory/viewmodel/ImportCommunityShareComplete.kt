/*
 * Reports a finished community-share import by writing a snackbar message that wraps the whole
 * import report into the view model's state.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * Success message for importCommunityShare.
 */
class ImportCommunityShareComplete(
    private val model: TrainingViewModel,
    private val report: CommunityShareImportReport
) {
    fun show() {
        model._snackbarMessage.value = UiMessage.CommunityShareImportComplete(report)
    }
}
