/*
 * Reports an oversized import as a snackbar with size and limit in megabytes.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.ui.UiMessage
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

internal fun showFileTooLarge(
    viewModel: TrainingViewModel,
    bytes: ByteArray
) {
    // Integer division truncates, so 52,430,000 bytes shows as 50.
    viewModel.showSnackbar(UiMessage.FileTooLarge(bytes.size / (1024 * 1024), 50))
}
