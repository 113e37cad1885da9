/*
 * Shows the localized cancel label in the theme's secondary text color. Because invoke takes a
 * RowScope argument, an instance fits where a composable content lambda with a RowScope receiver
 * is expected.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

class AddItemsCancelText(private val appColors: AppColors) {
    @Composable

    operator fun invoke(buttonScope: RowScope) {
        Text(text = stringResource(R.string.cancel), color = appColors.textSecondary)
    }
}
