/*
 * Reads a picked document and routes it by content: files over 50 MB are reported and dropped,
 * share-type JSON is rejected for backup import, and any other JSON is decoded as BackupData and
 * passed to the preview state. File reads run on the caller's dispatcher, and each UI step
 * switches to Main. Decode errors are not caught here, so they reach the caller.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.net.Uri
import android.provider.OpenableColumns

import io.github.taltador.calisthenicsmemory.viewmodel.BackupData
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.detectJsonFileType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

internal suspend fun readImportFile(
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
    // The display name is read from the provider's first row, and when the query returns null the
    // name falls back to "unknown.json".
    val fileName = context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
        cursor.moveToFirst()
        cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
    } ?: "unknown.json"

    // The limit is 52,428,800 bytes, and it is checked only after the whole stream has been read
    // into memory.
    val maxFileSize = 50 * 1024 * 1024 // 50MB
    val jsonContent = context.contentResolver.openInputStream(uri)?.use { inputStream ->
        val bytes = inputStream.readBytes()
        if (bytes.size > maxFileSize) {
            withContext(Dispatchers.Main) {
                showFileTooLarge(viewModel, bytes)
            }
            // This non-local return leaves readImportFile itself, so no type detection or preview
            // follows.
            return
        }
        bytes.decodeToString()
    } ?: ""

    // Empty content, from a null stream or a zero-byte file, ends the function with no message.
    if (jsonContent.isNotEmpty()) {
        val fileType = viewModel.detectJsonFileType(jsonContent)
        if (fileType == "share") {
            // 共有ファイル → 共有インポートフローへ
            withContext(Dispatchers.Main) {
                rejectShareFileForBackup(viewModel)
            }
        } else {
            // 通常バックアップ → バックアップインポートフロー
            val json = Json { ignoreUnknownKeys = true }
            // ignoreUnknownKeys lets extra fields through, but malformed JSON throws, and
            // runBackupImport catches it.
            val data = json.decodeFromString<BackupData>(jsonContent)
            withContext(Dispatchers.Main) {
                showImportPreview(
                    uri, fileName, data,
                    pendingImportUri, importFileName,
                    importGroupCount, importExerciseCount,
                    importRecordCount, showDataPreview
                )
            }
        }
    }
}
