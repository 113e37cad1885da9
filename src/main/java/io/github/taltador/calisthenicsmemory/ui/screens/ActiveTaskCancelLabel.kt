/*
 * Renders the cancel label for the active-task row as text in the theme's secondary color, with
 * default size.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * RowScope receiver means this can only be called inside a Row's content.
 */
@Composable
internal fun RowScope.ActiveTaskCancelLabel(appColors: AppColors) {
    Text(
        stringResource(R.string.cancel),
        color = appColors.textSecondary
    )
}
