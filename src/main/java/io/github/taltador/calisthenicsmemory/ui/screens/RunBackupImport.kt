/*
 * Wraps readImportFile with a loading flag. It reads and parses on IO, and any Exception is logged
 * and reported through importDataFailed on Main.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.net.Uri

import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.importDataFailed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runBackupImport(
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    context: android.content.Context,
    uri: Uri,
    viewModel: TrainingViewModel,
    pendingImportUri: androidx.compose.runtime.MutableState<Uri?>,
    importFileName: androidx.compose.runtime.MutableState<String>,
    importGroupCount: androidx.compose.runtime.MutableState<Int>,
    importExerciseCount: androidx.compose.runtime.MutableState<Int>,
    importRecordCount: androidx.compose.runtime.MutableState<Int>,
    showDataPreview: androidx.compose.runtime.MutableState<Boolean>
) {
    // The flag is set before the IO switch and cleared in finally, so it returns to false after a
    // preview, a rejection, a too-large exit or a failure.
    isLoading.value = true
    try {
        withContext(Dispatchers.IO) {
            readImportFile(
                context, uri, viewModel,
                pendingImportUri, importFileName,
                importGroupCount, importExerciseCount,
                importRecordCount, showDataPreview
            )
        }
    } catch (e: Exception) {
        // Read and parse errors (a file that is no backup) are logged and shown.
        withContext(Dispatchers.Main) {
            android.util.Log.e("BackupScreen", "Failed to read import file", e)
            // Both the log call and the failure report run on Main, the same dispatcher used for
            // the preview and snackbar steps.
            viewModel.importDataFailed(e)
        }
    } finally {
        isLoading.value = false
    }
}
