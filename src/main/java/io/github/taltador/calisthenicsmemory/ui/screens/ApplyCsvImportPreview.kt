/*
 * Copies the detected CSV type, file name, data count and raw CSV text into caller-owned Compose
 * state holders, then turns on the flag that shows the import preview.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.MutableState
import io.github.taltador.calisthenicsmemory.viewmodel.CsvType

internal fun applyCsvImportPreview(
    detectedType: CsvType,
    fileName: String,
    dataCount: Int,
    csvData: String,
    csvImportType: MutableState<CsvType>,
    csvFileName: MutableState<String>,
    csvImportDataCount: MutableState<Int>,
    pendingCsvString: MutableState<String>,
    showCsvImportPreview: MutableState<Boolean>
) {
    csvImportType.value = detectedType
    csvFileName.value = fileName
    csvImportDataCount.value = dataCount
    pendingCsvString.value = csvData
    // Set last, so the other four holders already carry this import's values when the preview flag
    // turns on.
    showCsvImportPreview.value = true
}
