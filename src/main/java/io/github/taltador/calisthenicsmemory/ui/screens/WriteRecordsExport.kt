/*
 * Builds the CSV export text from the view model and writes it to the stream the content resolver
 * opens for the URI.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import android.net.Uri
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.exportRecords

internal suspend fun writeRecordsExport(
    viewModel: TrainingViewModel,
    context: Context,
    uri: Uri
) {
    val csvData = viewModel.exportRecords()
    // A null stream skips the write without error. Kotlin's toByteArray encodes the text as UTF-8,
    // and use closes the stream afterwards.
    context.contentResolver.openOutputStream(uri)?.use { outputStream ->
        outputStream.write(csvData.toByteArray())
    }
}
