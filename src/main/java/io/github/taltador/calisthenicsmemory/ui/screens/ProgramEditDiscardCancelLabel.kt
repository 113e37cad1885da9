package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Same Cancel label as ProgramEditCancelLabel. It is used as the dismiss button content in the
 * discard-confirm dialog.
 */
@Composable
internal fun RowScope.ProgramEditDiscardCancelLabel(appColors: AppColors) {
    Text(stringResource(R.string.cancel), color = appColors.textSecondary)
}
