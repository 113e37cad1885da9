/*
 * Cancel action for the exit dialog: tapping it only hides the dialog by clearing the shared flag,
 * and the screen keeps running.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Cancel button for the exit confirm dialog.
 */
@Composable
internal fun ExitDialogCancelButton(
    showExitDialog: MutableState<Boolean>,
    appColors: AppColors
) {
    // Writing false into the shared state closes the dialog, because the dialog's owner reads this
    // same flag.
    TextButton(onClick = { showExitDialog.value = false }) {
        Text(stringResource(R.string.cancel), color = appColors.textSecondary)
    }
}
