/*
 * Draws the Cancel text in the palette's secondary text color, as content for a row-scoped slot
 * such as a button.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

@Composable
internal fun RowScope.ProgramEditCancelLabel(appColors: AppColors) {
    Text(stringResource(R.string.cancel), color = appColors.textSecondary)
}
