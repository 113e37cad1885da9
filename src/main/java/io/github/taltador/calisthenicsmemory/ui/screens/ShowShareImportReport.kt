/*
 * Stores the given import report in Compose state, then sets the flag that makes the share-import
 * result visible.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.MutableState

import io.github.taltador.calisthenicsmemory.viewmodel.CommunityShareImportReport

internal fun showShareImportReport(
    report: CommunityShareImportReport,
    shareImportReport: MutableState<CommunityShareImportReport?>,
    showShareImportResult: MutableState<Boolean>
) {
    shareImportReport.value = report
    showShareImportResult.value = true
}
