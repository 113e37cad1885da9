package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * Snackbar after a backup import completes. Counts come from the imported
 * [backupData].
 */
suspend fun TrainingViewModel.importDataComplete(backupData: BackupData) {
    // Counts go in the order groups, exercises, records; zero counts still show completion.
    _snackbarMessage.value = UiMessage.ImportComplete(
        backupData.groups.size,
        backupData.exercises.size,
        backupData.records.size
    )
}
