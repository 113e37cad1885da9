/*
 * Exports all groups, exercises and records to a JSON file the user creates, and imports such a
 * file back as a replacement for the current data. Export runs in one coroutine: it writes on the
 * IO dispatcher, reports errors to the view model and clears the loading flag in a finally block.
 * Import takes three steps in order. runBackupImport reads the picked file and fills the preview
 * state. The preview dialog then opens the overwrite warning, and ImportConfirmButton in the
 * warning runs the replacement for the URI kept in pendingImportUri. Each cancel path clears that
 * URI along with the dialog flag.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.viewmodel.BackupData
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.exportDataError
import io.github.taltador.calisthenicsmemory.viewmodel.importData
import io.github.taltador.calisthenicsmemory.viewmodel.importDataWrongFileType
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Backup: exports all groups, exercises and records to a JSON file the user chooses, and imports
 * a backup file after a preview and an overwrite warning, replacing the data.
 */
@Composable
fun BackupScreen(viewModel: TrainingViewModel, onBack: () -> Unit) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // While true, the action buttons are disabled, a spinner covers the screen and the warning
    // dialog cannot be dismissed.
    val isLoading = remember { mutableStateOf(false) }
    // Holds the picked file between the preview and the confirmed import, and is cleared again on
    // every cancel path.
    val pendingImportUri = remember { mutableStateOf<Uri?>(null) }
    val importFileName = remember { mutableStateOf("") }
    // Counts shown in the preview, filled from the parsed backup by showImportPreview.
    val importGroupCount = remember { mutableStateOf(0) }
    val importExerciseCount = remember { mutableStateOf(0) }
    val importRecordCount = remember { mutableStateOf(0) }
    val showDataPreview = remember { mutableStateOf(false) }
    val showImportWarning = remember { mutableStateOf(false) }

    // The user picks where to create the JSON file. A null URI means the picker was cancelled, and
    // then nothing runs.
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri != null) {
            scope.launch {
                isLoading.value = true
                try {
                    // The file is written off the main thread.
                    withContext(Dispatchers.IO) { exportBackup(viewModel, context, uri) }
                } catch (e: Exception) {
                    // Any exception from the export is handed to the view model, which reports it.
                    viewModel.exportDataError(e)
                } finally {
                    // Runs on success and on failure, so the screen is never left in the loading
                    // state.
                    stopLoading(isLoading)
                }
            }
        }
    }
    // The picker accepts only the JSON type, which is passed as the launch argument below.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            scope.launch {
                // Receives every preview state so it can fill the values and open the preview.
                runBackupImport(
                    isLoading, context, uri, viewModel, pendingImportUri, importFileName,
                    importGroupCount, importExerciseCount, importRecordCount, showDataPreview
                )
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        DataScreenTopBar(R.string.screen_backup, onBack)
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            DataActionCard(
                R.string.backup_export_title, R.string.backup_export_description,
                listOf(R.string.backup_export_button to {
                    // The timestamp uses hyphens and an underscore, with no colons, so the file
                    // name has no characters that some file systems reject.
                    val timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"))
                    exportLauncher.launch("calisthenics_memory_backup_$timestamp.json")
                }),
                enabled = !isLoading.value
            )
            // Both buttons are disabled while loading, so an export and an import cannot overlap.
            DataActionCard(
                R.string.backup_import_title, R.string.backup_import_description,
                listOf(R.string.backup_import_button to { importLauncher.launch(arrayOf("application/json")) }),
                enabled = !isLoading.value
            )
        }
    }
    // Drawn after the content column, so the spinner sits on top of it.
    if (isLoading.value) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = Amber500)
        }
    }

    // Dismissing the preview also drops the pending URI, so a later warning cannot import a file
    // the user backed out of.
    if (showDataPreview.value) {
        AlertDialog(
            onDismissRequest = { showDataPreview.value = false; pendingImportUri.value = null },
            title = { Text(stringResource(R.string.backup_import_title), color = colors.textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(stringResource(R.string.backup_preview_file, importFileName.value), color = colors.textPrimary)
                    Text(stringResource(R.string.backup_preview_groups, importGroupCount.value), color = colors.textSecondary)
                    Text(stringResource(R.string.backup_preview_exercises, importExerciseCount.value), color = colors.textSecondary)
                    Text(stringResource(R.string.backup_preview_records, importRecordCount.value), color = colors.textSecondary)
                }
            },
            confirmButton = {
                TextButton(onClick = { showDataPreview.value = false; showImportWarning(showImportWarning) }) {
                    Text(stringResource(R.string.backup_preview_continue), color = Amber500)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDataPreview.value = false; pendingImportUri.value = null }) {
                    Text(stringResource(android.R.string.cancel), color = colors.textSecondary)
                }
            },
            containerColor = colors.cardBackground
        )
    }

    // Outside taps close the warning only when no import is running.
    if (showImportWarning.value) {
        AlertDialog(
            onDismissRequest = { if (!isLoading.value) { showImportWarning.value = false; pendingImportUri.value = null } },
            title = { Text(stringResource(R.string.backup_warning_title), color = colors.textPrimary, fontWeight = FontWeight.Bold) },
            text = { Text(stringResource(R.string.backup_warning_text), color = colors.textSecondary) },
            confirmButton = {
                ImportConfirmButton(scope, context, viewModel, pendingImportUri, isLoading, showImportWarning)()
            },
            dismissButton = {
                TextButton(
                    onClick = { showImportWarning.value = false; pendingImportUri.value = null },
                    enabled = !isLoading.value
                ) {
                    Text(stringResource(android.R.string.cancel), color = colors.textSecondary)
                }
            },
            containerColor = colors.cardBackground
        )
    }
}

/**
 * Reads the backup at [uri] again and has the view model replace the data with it. Failures are
 * posted by the view model and rethrown to the caller.
 */
internal suspend fun importBackupFromUri(context: Context, uri: Uri, viewModel: TrainingViewModel) {
    // Reads the whole file into memory as a string. If the resolver gives no stream, an
    // IllegalStateException is thrown.
    val json = context.contentResolver.openInputStream(uri)?.use { it.readBytes().decodeToString() }
        ?: throw IllegalStateException("Cannot open $uri")
    // The view model parses the JSON and replaces the data. Its failures reach the caller of this
    // function.
    viewModel.importData(json)
}

/** The view model has already shown the failure; this only logs that the import stopped. */
internal fun logImportFailure() {
    // Only a fixed message is logged, with no exception or file details.
    Log.e("BackupScreen", "Backup import failed")
}

/**
 * A share file picked for a backup import is not imported: the message names its kind, so the
 * user takes it to the Share hub.
 */
internal suspend fun rejectShareFileForBackup(viewModel: TrainingViewModel) {
    // The view model reports the wrong file type, and nothing is imported.
    viewModel.importDataWrongFileType()
}

/** Fills the preview of the picked backup and opens it. */
internal fun showImportPreview(
    uri: Uri,
    fileName: String,
    data: BackupData,
    pendingImportUri: MutableState<Uri?>,
    importFileName: MutableState<String>,
    importGroupCount: MutableState<Int>,
    importExerciseCount: MutableState<Int>,
    importRecordCount: MutableState<Int>,
    showDataPreview: MutableState<Boolean>
) {
    // The URI is kept for the later confirmed import. The preview flag is set last, after the
    // values it shows.
    pendingImportUri.value = uri
    importFileName.value = fileName
    importGroupCount.value = data.groups.size
    importExerciseCount.value = data.exercises.size
    importRecordCount.value = data.records.size
    showDataPreview.value = true
}
