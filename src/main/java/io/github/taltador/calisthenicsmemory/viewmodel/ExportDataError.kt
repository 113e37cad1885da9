/*
 * Reports a failed data export as an error snackbar built from the exception's message.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * エクスポートエラー通知
 */
fun TrainingViewModel.exportDataError(e: Exception) {
    _snackbarMessage.value = UiMessage.ExportError(e.message ?: "")
}
