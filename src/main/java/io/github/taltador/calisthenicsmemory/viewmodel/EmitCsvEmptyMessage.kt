/*
 * Sets the view model's snackbar message to the CSV-empty notice.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

internal fun TrainingViewModel.emitCsvEmptyMessage() { _snackbarMessage.value = UiMessage.CsvEmpty }
