/*
 * Logs the CSV type detection failure at error level and returns Log.e's result.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.util.Log

internal fun logCsvTypeDetectionFailure(): Int {
    return Log.e("CsvDataManagementScreen", "CSV type detection failed")
}
