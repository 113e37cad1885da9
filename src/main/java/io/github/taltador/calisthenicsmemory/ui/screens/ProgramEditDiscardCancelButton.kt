/*
 * Dismiss button for the discard-confirm dialog: clicking it clears the shared dialog flag and
 * does nothing else.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

@Composable
internal fun ProgramEditDiscardCancelButton(
    showDiscardConfirmDialog: MutableState<Boolean>,
    appColors: AppColors
) {
    // The caller owns this MutableState, so this write hides the dialog wherever the flag is read.
    TextButton(onClick = { showDiscardConfirmDialog.value = false }) {
        ProgramEditDiscardCancelLabel(appColors)
    }
}
