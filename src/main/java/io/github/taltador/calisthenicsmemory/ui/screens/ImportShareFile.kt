/*
 * Reads a user-picked share file on the IO dispatcher, rejects files over the size limit and
 * backup files, and decodes the rest into community share data with a preview report. On success,
 * the raw JSON, display name, data and report go to the caller's Compose state holders on the main
 * thread so a preview can be shown. Any exception is logged and passed to the view model. The
 * loading flag is raised first and cleared in finally on every path.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log

import androidx.compose.runtime.MutableState

import io.github.taltador.calisthenicsmemory.viewmodel.CommunityShareData
import io.github.taltador.calisthenicsmemory.viewmodel.CommunityShareImportReport
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.detectJsonFileType
import io.github.taltador.calisthenicsmemory.viewmodel.importCommunityShareFailed
import io.github.taltador.calisthenicsmemory.viewmodel.previewCommunityShareImport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

internal suspend fun importShareFile(
    context: Context,
    uri: Uri,
    viewModel: TrainingViewModel,
    isLoading: MutableState<Boolean>,
    pendingShareImportJson: MutableState<String?>,
    shareImportFileName: MutableState<String?>,
    shareImportPreviewData: MutableState<CommunityShareData?>,
    shareImportPreviewReport: MutableState<CommunityShareImportReport?>,
    showShareImportPreview: MutableState<Boolean>
) {
    setShareLoading(isLoading, true)
    try {
        withContext(Dispatchers.IO) io@{
            // If the query returns a null cursor, the name falls back to unknown.json.
            val fileName = context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                cursor.moveToFirst()
                cursor.getString(nameIndex)
            } ?: "unknown.json"

            // The whole file is read into memory before the size check; the limit is 50 × 1024 ×
            // 1024 = 52,428,800 bytes.
            val jsonString = context.contentResolver.openInputStream(uri)?.use { input ->
                val bytes = input.readBytes()
                // Files over 50 MB are rejected
                if (bytes.size > 50 * 1024 * 1024) {
                    withContext(Dispatchers.Main) { showFileTooLarge(viewModel, bytes) }
                    // Leaving the IO block here skips decoding, so no preview state is set;
                    // finally still clears loading.
                    return@io
                }
                String(bytes)
            }

            // A null stream or an empty file ends quietly, with no preview and no error.
            if (!jsonString.isNullOrEmpty()) {
                val fileType = viewModel.detectJsonFileType(jsonString)
                // Backup files are rejected before decoding so they are never parsed as share
                // data.
                if (fileType == "backup") {
                    withContext(Dispatchers.Main) { rejectBackupFileForShare(viewModel) }
                    return@io
                }

                // Extra fields are tolerated, but malformed JSON or missing required fields throw
                // into the catch below.
                val json = Json { ignoreUnknownKeys = true }
                val shareData = json.decodeFromString<CommunityShareData>(jsonString)
                val report = viewModel.previewCommunityShareImport(shareData)
                withContext(Dispatchers.Main) {
                    storeShareImportPreviewState(jsonString, fileName, shareData, report, pendingShareImportJson, shareImportFileName, shareImportPreviewData, shareImportPreviewReport, showShareImportPreview)
                }
            }
        }
    } catch (e: Exception) {
        // A malformed file is logged and shown; no preview state is set.
        withContext(Dispatchers.Main) {
            Log.e("ShareHubScreen", "Failed to read share import file", e)
            viewModel.importCommunityShareFailed(e)
        }
    } finally {
        setShareLoading(isLoading, false)
    }
}
