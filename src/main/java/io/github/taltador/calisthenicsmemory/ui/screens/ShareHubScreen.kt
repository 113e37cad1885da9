/*
 * Runs the share hub. One card navigates to the export screen, and the other opens the system
 * document picker for JSON files. The picked URI and the screen's state holders go to
 * importShareFile, which runs in the screen's coroutine scope. storeShareImportPreviewState fills
 * the pending JSON, the file name and the dry-run report, and then opens a preview dialog with the
 * counts. Confirming runs importShareReport on the IO dispatcher and passes a non-null report to
 * showShareImportReport, which drives the result dialog. All state lives in remembered
 * MutableState holders that the top-level helpers write to directly.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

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
import io.github.taltador.calisthenicsmemory.viewmodel.CommunityShareData
import io.github.taltador.calisthenicsmemory.viewmodel.CommunityShareImportReport
import io.github.taltador.calisthenicsmemory.viewmodel.ImportCommunityShareWrongFileType
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Share hub: leads to the share file export, and imports a share file after a preview of what
 * would be created, reused or replaced, then shows the report.
 */
@Composable
fun ShareHubScreen(
    viewModel: TrainingViewModel,
    onBack: () -> Unit,
    onNavigateToCommunityShareExport: () -> Unit
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    // This scope is tied to the composition, so picker and import coroutines are cancelled when
    // the screen leaves it.
    val scope = rememberCoroutineScope()

    // While this flag is true, both action cards are disabled and a spinner is drawn over the
    // screen.
    val isLoading = remember { mutableStateOf(false) }
    // This holds the picked file's text from the preview until the import is confirmed. If it is
    // null, the confirm button does nothing.
    val pendingShareImportJson = remember { mutableStateOf<String?>(null) }
    val shareImportFileName = remember { mutableStateOf<String?>(null) }
    val shareImportPreviewData = remember { mutableStateOf<CommunityShareData?>(null) }
    // The dry-run report and the final report are kept in separate holders, so the preview's
    // numbers and the real outcome never overwrite each other.
    val shareImportPreviewReport = remember { mutableStateOf<CommunityShareImportReport?>(null) }
    val showShareImportPreview = remember { mutableStateOf(false) }
    val shareImportReport = remember { mutableStateOf<CommunityShareImportReport?>(null) }
    val showShareImportResult = remember { mutableStateOf(false) }

    // OpenDocument hands back null when the user leaves the picker without choosing a file;
    // nothing happens in that case.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch {
            importShareFile(
                context, uri, viewModel, isLoading, pendingShareImportJson, shareImportFileName,
                shareImportPreviewData, shareImportPreviewReport, showShareImportPreview
            )
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        DataScreenTopBar(R.string.screen_share_hub, onBack)
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            DataActionCard(
                R.string.share_hub_export_title, R.string.share_hub_export_description,
                listOf(R.string.screen_community_share_export to onNavigateToCommunityShareExport),
                enabled = !isLoading.value
            )
            // The picker is limited to the application/json MIME type.
            DataActionCard(
                R.string.share_hub_import_title, R.string.share_hub_import_description,
                listOf(R.string.share_hub_import_button to { importLauncher.launch(arrayOf("application/json")) }),
                enabled = !isLoading.value
            )
        }
    }
    // The spinner is declared after the Column, so it is drawn on top of the cards.
    if (isLoading.value) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = Amber500)
        }
    }

    // MutableState.value cannot be smart-cast, so the report is copied to a local val. That lets
    // the null check below hold inside the dialog's lambdas.
    val previewReport = shareImportPreviewReport.value
    if (showShareImportPreview.value && previewReport != null) {
        // Closing the preview also drops the pending JSON, so a confirm later on cannot import a
        // file the user has already cancelled.
        val close = { showShareImportPreview.value = false; pendingShareImportJson.value = null }
        AlertDialog(
            onDismissRequest = close,
            title = { Text(stringResource(R.string.share_hub_import_title), color = colors.textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(stringResource(R.string.backup_preview_file, shareImportFileName.value ?: ""), color = colors.textPrimary)
                    ShareImportCounts(previewReport)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val json = pendingShareImportJson.value ?: return@TextButton
                    showShareImportPreview.value = false
                    scope.launch {
                        // The preview is already hidden by the time the loading flag is set, so
                        // only the spinner shows while the import runs.
                        isLoading.value = true
                        try {
                            // The import itself runs on Dispatchers.IO. A null result opens no
                            // result dialog, and a non-null report is passed to
                            // showShareImportReport.
                            withContext(Dispatchers.IO) { importShareReport(viewModel, json) }
                                ?.let { showShareImportReport(it, shareImportReport, showShareImportResult) }
                        } finally {
                            // This finally block runs clearShareImportLoading with the loading
                            // flag and the pending JSON holder whether the import returns, throws
                            // or is cancelled.
                            clearShareImportLoading(isLoading, pendingShareImportJson)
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

    val report = shareImportReport.value
    if (showShareImportResult.value && report != null) {
        AlertDialog(
            onDismissRequest = { showShareImportResult.value = false },
            title = { Text(stringResource(R.string.share_hub_result_title), color = colors.textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    ShareImportCounts(report)
                    // The error list is shown only when the report has errors. The dialog's text
                    // scrolls so that a long list still fits.
                    if (report.errors.isNotEmpty()) ShareHubImportErrorsContent(report)
                }
            },
            confirmButton = {
                TextButton(onClick = { showShareImportResult.value = false }) {
                    Text(stringResource(android.R.string.ok), color = Amber500)
                }
            },
            containerColor = colors.cardBackground
        )
    }
}

/** The created, reused, updated and replaced counts of a share import or of its preview. */
@Composable
private fun ShareImportCounts(report: CommunityShareImportReport) {
    // The preview and the result dialog both use this composable, so the dry-run numbers and the
    // final numbers appear in the same format. Each line formats two counts, for example groups
    // created and reused.
    val colors = LocalAppColors.current
    Text(stringResource(R.string.share_hub_groups, report.groupsCreated, report.groupsReused), color = colors.textSecondary)
    Text(stringResource(R.string.share_hub_exercises, report.exercisesCreated, report.exercisesUpdated), color = colors.textSecondary)
    Text(stringResource(R.string.share_hub_programs, report.programsCreated, report.programsReplaced), color = colors.textSecondary)
    Text(stringResource(R.string.share_hub_intervals, report.intervalProgramsCreated, report.intervalProgramsReplaced), color = colors.textSecondary)
}

/** Sets the loading flag of the share import. */
internal fun setShareLoading(isLoading: MutableState<Boolean>, loading: Boolean) {
    // This writes the flag directly; the overlay and the disabled cards follow on the next
    // recomposition.
    isLoading.value = loading
}

/**
 * A backup file picked for a share import is not imported: the message names its kind, so the
 * user takes it to Backup.
 */
internal fun rejectBackupFileForShare(viewModel: TrainingViewModel) {
    // The view model is passed to ImportCommunityShareWrongFileType, and show is called on it.
    // Nothing from the file is kept.
    ImportCommunityShareWrongFileType(viewModel).show()
}

/** Keeps the picked share file and its dry-run report, then opens the preview. */
internal fun storeShareImportPreviewState(
    jsonString: String,
    fileName: String,
    shareData: CommunityShareData,
    report: CommunityShareImportReport,
    pendingShareImportJson: MutableState<String?>,
    shareImportFileName: MutableState<String?>,
    shareImportPreviewData: MutableState<CommunityShareData?>,
    shareImportPreviewReport: MutableState<CommunityShareImportReport?>,
    showShareImportPreview: MutableState<Boolean>
) {
    // All the data the preview reads is written before the show flag at the end. The dialog also
    // checks that the report is non-null before it appears.
    pendingShareImportJson.value = jsonString
    shareImportFileName.value = fileName
    shareImportPreviewData.value = shareData
    shareImportPreviewReport.value = report
    showShareImportPreview.value = true
}
