package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/** Snackbar when a backup import picks a community-share file. */
suspend fun TrainingViewModel.importDataWrongFileType() {
    // Both file kinds are fixed: this path only covers a share file picked for backup import.
    _snackbarMessage.value = UiMessage.WrongFileType(
        "share",
        "backup"
    )
}
