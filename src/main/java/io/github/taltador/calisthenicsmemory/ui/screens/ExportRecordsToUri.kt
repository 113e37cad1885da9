package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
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
        // Failures are swallowed; only a switch back to the main thread happens
        withContext(Dispatchers.Main) {
        }
    } finally {
        // Cleared even after a swallowed failure, so the UI leaves its loading state.
        isLoading.value = false
    }
}
