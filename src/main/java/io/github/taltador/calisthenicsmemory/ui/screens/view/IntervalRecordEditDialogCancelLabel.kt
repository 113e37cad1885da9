/*
 * Renders the dialog's cancel label from the cancel string resource, tinted with the secondary
 * text color of the AppColors passed in by the caller.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

@Composable
internal fun IntervalRecordEditDialogCancelLabel(appColors: AppColors) {
    Text(stringResource(R.string.cancel), color = appColors.textSecondary)
}
