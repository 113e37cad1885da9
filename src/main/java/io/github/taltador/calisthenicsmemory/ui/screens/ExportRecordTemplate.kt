/*
 * Writes a record template to a content URI on the IO dispatcher while a loading flag is raised.
 * Any exception is caught and logged on the main thread rather than rethrown.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportRecordTemplate(
    isLoading: MutableState<Boolean>,
    viewModel: TrainingViewModel,
    context: Context,
    uri: Uri
) {
    isLoading.value = true
    try {
        withContext(Dispatchers.IO) {
            writeRecordTemplate(viewModel, context, uri)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            logTemplateFailure()
        }
    } finally {
        // In finally, so the loading flag is cleared after a failure as well as after success.
        isLoading.value = false
    }
}
