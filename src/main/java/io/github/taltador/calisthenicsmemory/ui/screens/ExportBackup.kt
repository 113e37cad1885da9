/*
 * Writes the view model's exported backup to the document at the given URI, as bytes encoded with
 * Kotlin's default UTF-8.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import android.net.Uri

import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.exportData

internal suspend fun exportBackup(
    viewModel: TrainingViewModel,
    context: Context,
    uri: Uri
): Boolean {
    val jsonData = viewModel.exportData()
    // use closes the stream once writing ends; a null stream from the resolver skips the write.
    context.contentResolver.openOutputStream(uri)?.use { output ->
        output.write(jsonData.toByteArray())
    }
    return true
}
