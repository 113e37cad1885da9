/*
 * Tells the user, through the view model's snackbar state, that a community-share import got the
 * wrong file type.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * Wrong-file-type message for importCommunityShare.
 */
class ImportCommunityShareWrongFileType(
    private val model: TrainingViewModel
) {
    fun show() {
        model._snackbarMessage.value = UiMessage.WrongFileType("backup", "share")
    }
}
