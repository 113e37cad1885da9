/*
 * Writes the training data from the view model's exportData as UTF-8 bytes to the document at the
 * given content URI.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import android.net.Uri
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.exportData
import kotlin.text.Charsets

private suspend fun exportBackupTo(viewModel: TrainingViewModel, context: Context, uri: Uri): Boolean {
    val jsonData = viewModel.exportData()
    // The use block closes the stream after the write, even if the write throws.
    context.contentResolver.openOutputStream(uri)?.use { outputStream ->
        outputStream.write(jsonData.toByteArray(Charsets.UTF_8))
    }
    return true
}
