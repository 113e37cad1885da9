package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import io.github.taltador.calisthenicsmemory.viewmodel.ExportRecordsErrorMessage
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportRecordsToUri(
    isLoading: MutableState<Boolean>,
    viewModel: TrainingViewModel,
    context: Context,
    uri: Uri
) {
    isLoading.value = true
    try {
        // The write runs off the main thread. The caller's loading flag spans its whole duration.
        withContext(Dispatchers.IO) {
            writeRecordsExport(viewModel, context, uri)
        }
    } catch (e: Exception) {
        // The failure is reported on the main thread.
        withContext(Dispatchers.Main) {
            ExportRecordsErrorMessage(viewModel, e).show()
        }
    } finally {
        // Cleared after a failure too, so the UI leaves its loading state.
        isLoading.value = false
    }
}
