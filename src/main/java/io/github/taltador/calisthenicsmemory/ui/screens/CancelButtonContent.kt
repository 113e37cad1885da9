/*
 * Supplies the content slot for a cancel button: the localized cancel text in the theme's
 * secondary text color.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Returns the RowScope lambda rather than drawing anything, so a caller can pass it directly as a
 * button's content.
 */
internal fun CancelButtonContent(appColors: AppColors): @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cancel), color = appColors.textSecondary)
}
