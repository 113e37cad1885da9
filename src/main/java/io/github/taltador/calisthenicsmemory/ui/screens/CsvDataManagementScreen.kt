/*
 * Builds the CSV data screen and runs its file work. Each export button opens a system save dialog
 * with a dated file name; once a location comes back, a coroutine builds the text and writes it
 * there. Import opens a file picker, reads and classifies the file on the IO dispatcher, then
 * fills a set of remembered states that open a preview dialog. Confirming the preview hands the
 * held text to importCsv in merge mode and shows the returned report. One loading flag, shared by
 * all these paths, disables every button and overlays a spinner while work runs.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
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
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.red600
import io.github.taltador.calisthenicsmemory.viewmodel.CsvImportMode
import io.github.taltador.calisthenicsmemory.viewmodel.CsvImportReport
import io.github.taltador.calisthenicsmemory.viewmodel.CsvType
import io.github.taltador.calisthenicsmemory.viewmodel.ExportExercisesErrorMessage
import io.github.taltador.calisthenicsmemory.viewmodel.ExportGroupsErrorMessage
import io.github.taltador.calisthenicsmemory.viewmodel.ExportRecordTemplateErrorMessage
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.detectCsvType
import io.github.taltador.calisthenicsmemory.viewmodel.emitCsvEmptyMessage
import io.github.taltador.calisthenicsmemory.viewmodel.exportExercises
import io.github.taltador.calisthenicsmemory.viewmodel.exportGroups
import io.github.taltador.calisthenicsmemory.viewmodel.exportRecordTemplate
import io.github.taltador.calisthenicsmemory.viewmodel.importCsv
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * CSV data: exports groups, exercises or records, or a record template, each to a CSV file the
 * user chooses, and imports a CSV of any of the three kinds after a preview, adding what is new.
 */
@Composable
fun CsvDataManagementScreen(viewModel: TrainingViewModel, onBack: () -> Unit) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    // Coroutines started from this scope are tied to this composition and are cancelled when the
    // screen leaves it.
    val scope = rememberCoroutineScope()

    // Shared by every export and import path. While true, all action buttons are disabled and the
    // spinner overlay is shown.
    val isLoading = remember { mutableStateOf(false) }
    // These five states are filled together from readCsvImport's results and read by the preview
    // dialog. Until a file has been read, they keep these start values.
    val csvImportType = remember { mutableStateOf(CsvType.GROUPS) }
    val csvFileName = remember { mutableStateOf("") }
    val csvImportDataCount = remember { mutableStateOf(0) }
    val pendingCsvString = remember { mutableStateOf("") }
    val showCsvImportPreview = remember { mutableStateOf(false) }
    // Non-null while the result dialog is open. It is set from importCsv's return value and
    // cleared by OK or by dismissal.
    val importReport = remember { mutableStateOf<CsvImportReport?>(null) }

    // A null uri means the save dialog was cancelled, and nothing happens.
    val groupsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) { uri ->
        if (uri != null) scope.launch {
            // Failures become the groups-specific error message, while exportCsvToUri handles the
            // loading flag and the writing.
            exportCsvToUri(isLoading, context, uri, { viewModel.exportGroups() }) { ExportGroupsErrorMessage(viewModel, it).show() }
        }
    }
    val exercisesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) { uri ->
        if (uri != null) scope.launch {
            exportCsvToUri(isLoading, context, uri, { viewModel.exportExercises() }) { ExportExercisesErrorMessage(viewModel, it).show() }
        }
    }
    // Records and the template go through their own helpers, which receive the loading flag, view
    // model and context rather than a build lambda.
    val recordsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) { uri ->
        if (uri != null) scope.launch { exportRecordsToUri(isLoading, viewModel, context, uri) }
    }
    val templateLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) { uri ->
        if (uri != null) scope.launch { exportRecordTemplate(isLoading, viewModel, context, uri) }
    }
    // OpenDocument returns the chosen file's uri, or null when the picker is cancelled.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch {
            isLoading.value = true
            try {
                // Reading the stream, counting rows and detecting the type all run on IO.
                withContext(Dispatchers.IO) {
                    readCsvImport(context, uri, viewModel, csvImportType, csvFileName, csvImportDataCount, pendingCsvString, showCsvImportPreview)
                }
            } catch (e: Exception) {
                // Any exception while reading is logged and shown as an import error, with the
                // exception message as its detail when there is one.
                Log.e("CsvDataManagementScreen", "Failed to read CSV file", e)
                viewModel.showSnackbar(UiMessage.ImportError(e.message ?: ""))
            } finally {
                // Cleared whether reading succeeded, found no data or failed.
                isLoading.value = false
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        DataScreenTopBar(R.string.screen_csv_data, onBack)
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Files are named like records_2026-01-31.csv.
            val today = LocalDate.now()
            // Each pair maps a button label to the launch of its save dialog, with today's date in
            // the suggested name.
            DataActionCard(
                R.string.csv_export_title, R.string.csv_export_description,
                listOf(
                    R.string.csv_export_groups to { groupsLauncher.launch("groups_$today.csv") },
                    R.string.csv_export_exercises to { exercisesLauncher.launch("exercises_$today.csv") },
                    R.string.csv_export_records to { recordsLauncher.launch("records_$today.csv") }
                ),
                enabled = !isLoading.value
            )
            DataActionCard(
                R.string.csv_template_title, R.string.csv_template_description,
                listOf(R.string.csv_template_button to { templateLauncher.launch("record_template_$today.csv") }),
                enabled = !isLoading.value
            )
            DataActionCard(
                R.string.csv_import_title, R.string.csv_import_description,
                listOf(R.string.csv_import_button to { importLauncher.launch(arrayOf("text/*", "application/csv")) }),
                enabled = !isLoading.value
            )
        }
    }
    // Drawn after the Column, so the spinner sits on top of the content; the same flag has already
    // disabled the buttons underneath.
    if (isLoading.value) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = Amber500)
        }
    }

    if (showCsvImportPreview.value) {
        // Closing also drops the held CSV text, so a cancelled preview keeps no copy of the file
        // in state.
        val close = { showCsvImportPreview.value = false; pendingCsvString.value = "" }
        AlertDialog(
            onDismissRequest = close,
            title = { Text(stringResource(R.string.csv_import_title), color = colors.textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The type, file name and data-row count come from the states that were filled
                    // when the file was read.
                    Text(stringResource(R.string.csv_preview_type, stringResource(csvTypeLabel(csvImportType.value))), color = colors.textPrimary)
                    Text(stringResource(R.string.backup_preview_file, csvFileName.value), color = colors.textSecondary)
                    Text(stringResource(R.string.csv_preview_rows, csvImportDataCount.value), color = colors.textSecondary)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val type = csvImportType.value
                    val csv = pendingCsvString.value
                    close()
                    scope.launch {
                        isLoading.value = true
                        try {
                            // The import runs in merge mode on IO, and the report it returns opens
                            // the result dialog below.
                            importReport.value = withContext(Dispatchers.IO) { viewModel.importCsv(type, csv, CsvImportMode.MERGE) }
                        } finally {
                            isLoading.value = false
                        }
                    }
                }) {
                    Text(stringResource(R.string.csv_import_confirm), color = Amber500)
                }
            },
            dismissButton = {
                TextButton(onClick = close) { Text(stringResource(android.R.string.cancel), color = colors.textSecondary) }
            },
            containerColor = colors.cardBackground
        )
    }

    // The dialog is shown while a report is held.
    importReport.value?.let { report ->
        AlertDialog(
            onDismissRequest = { importReport.value = null },
            title = { Text(stringResource(R.string.csv_result_title), color = colors.textPrimary, fontWeight = FontWeight.Bold) },
            text = { CsvImportReportContent(report) },
            confirmButton = {
                TextButton(onClick = { importReport.value = null }) { Text(stringResource(android.R.string.ok), color = Amber500) }
            },
            containerColor = colors.cardBackground
        )
    }
}

/** The counts of a CSV import, then the first 10 skipped rows and the first 10 refused rows. */
@Composable
private fun CsvImportReportContent(report: CsvImportReport) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The imported line, labelled with the CSV kind, always shows. The created-groups line
        // appears only when at least one group was made.
        Text(stringResource(R.string.csv_result_imported, stringResource(csvTypeLabel(report.type)), report.importedCount), color = colors.textPrimary)
        if (report.createdGroupCount > 0) {
            Text(stringResource(R.string.csv_result_groups_created, report.createdGroupCount), color = colors.textPrimary)
        }
        Text(stringResource(R.string.csv_result_skipped, report.skippedCount), color = colors.textPrimary)
        // At most 10 duplicate messages are listed, while skippedCount above can be larger. For
        // example, 25 skipped rows show the count 25 and ten bullets.
        report.duplicateMessages.take(10).forEach { Text("• $it", color = colors.textSecondary, fontSize = 12.sp) }
        // The error line turns red only when errorCount is above zero.
        Text(stringResource(R.string.csv_result_errors, report.errorCount), color = if (report.errorCount > 0) red600 else colors.textPrimary)
        report.errorMessages.take(10).forEach { Text("• $it", color = red600.copy(alpha = 0.8f), fontSize = 12.sp) }
    }
}

/** The name of a CSV kind as the screen shows it. */
private fun csvTypeLabel(type: CsvType): Int = when (type) {
    // This is an exhaustive when over CsvType, so any new enum value must be given a label here
    // before the code compiles.
    CsvType.GROUPS -> R.string.csv_type_groups
    CsvType.EXERCISES -> R.string.csv_type_exercises
    CsvType.RECORDS -> R.string.csv_type_records
}

/**
 * Reads the picked CSV: a file without data rows gives the empty-CSV message, one whose header
 * fits no kind is logged and refused, any other opens the import preview.
 */
private suspend fun readCsvImport(
    context: Context,
    uri: Uri,
    viewModel: TrainingViewModel,
    csvImportType: MutableState<CsvType>,
    csvFileName: MutableState<String>,
    csvImportDataCount: MutableState<Int>,
    pendingCsvString: MutableState<String>,
    showCsvImportPreview: MutableState<Boolean>
) {
    // The name comes from the provider's display-name column first, then from the uri's last path
    // segment, then from a fixed fallback.
    val fileName = context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
        cursor.moveToFirst()
        cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
    } ?: uri.lastPathSegment ?: "unknown.csv"
    // The whole file is read into memory and decoded as UTF-8. A null stream gives empty text,
    // which counts as having no data rows.
    val csv = context.contentResolver.openInputStream(uri)?.use { it.readBytes().decodeToString() } ?: ""
    // The header is the first line kept; the import functions skip blank and "#" lines alike.
    val dataCount = csv.lines().count { it.isNotBlank() && !it.startsWith("#") } - 1
    // Type detection runs on the full text here on IO, before the checks below decide whether its
    // result is used.
    val detectedType = viewModel.detectCsvType(csv)
    // Switches back to Main for the messages and state updates below, since the caller runs this
    // function on IO.
    withContext(Dispatchers.Main) {
        when {
            // Emptiness is checked before the type, so a header with no rows gets the empty
            // message even if the header fits no kind. For example, a header, three data rows and
            // a "#" line keep 4 lines, so dataCount is 3; a header alone gives 0, and an empty
            // file gives -1.
            dataCount <= 0 -> viewModel.emitCsvEmptyMessage()
            detectedType == null -> {
                logCsvTypeDetectionFailure()
                // The detail is the localized unknown-type text, read through the context because
                // this function is not composable.
                viewModel.showSnackbar(UiMessage.ImportError(context.getString(R.string.csv_unknown_type)))
            }
            else -> applyCsvImportPreview(
                detectedType, fileName, dataCount, csv,
                csvImportType, csvFileName, csvImportDataCount, pendingCsvString, showCsvImportPreview
            )
        }
    }
}

/** Writes the CSV that [build] returns to [uri] with the loading flag set; [onError] reports a failure. */
private suspend fun exportCsvToUri(
    isLoading: MutableState<Boolean>,
    context: Context,
    uri: Uri,
    build: suspend () -> String,
    onError: (Exception) -> Unit
) {
    // Set before switching to IO, so the buttons are disabled from the start of the work.
    isLoading.value = true
    try {
        withContext(Dispatchers.IO) {
            // Building runs inside the IO block too, so the builder does not run on the main
            // thread.
            val csv = build()
            // The text is written as UTF-8 bytes, and use closes the stream even when write
            // throws.
            context.contentResolver.openOutputStream(uri)?.use { it.write(csv.toByteArray()) }
        }
    } catch (e: Exception) {
        // Exceptions from both building and writing reach onError, and the caller chooses the
        // message.
        onError(e)
    } finally {
        isLoading.value = false
    }
}

/** Writes the record template to [uri]. A failure is shown, then rethrown to the caller. */
internal suspend fun writeRecordTemplate(viewModel: TrainingViewModel, context: Context, uri: Uri) {
    try {
        // There is no dispatcher switch here, so building and writing run on whatever dispatcher
        // the caller uses.
        val csv = viewModel.exportRecordTemplate()
        context.contentResolver.openOutputStream(uri)?.use { it.write(csv.toByteArray()) }
    } catch (e: Exception) {
        // The error message is shown on Main, then the exception is rethrown so the caller's own
        // handling still runs.
        withContext(Dispatchers.Main) { ExportRecordTemplateErrorMessage(viewModel, e).show() }
        throw e
    }
}

/** writeRecordTemplate has already shown the failure; this only logs it. */
internal fun logTemplateFailure() {
    // Logs only a fixed message under this screen's tag; no exception is passed in.
    Log.e("CsvDataManagementScreen", "Record template export failed")
}
