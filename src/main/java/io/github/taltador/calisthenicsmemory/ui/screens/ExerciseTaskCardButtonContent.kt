/*
 * Renders the start button's label as a localized string in the theme's primary text color at 12
 * sp.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Label of the start button on [ExerciseTaskCard].
 */
class ExerciseTaskCardButtonContent(
    private val appColors: AppColors
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The text comes from string resources, so it follows the device language.
        Text(
            text = stringResource(R.string.todo_start_button),
            color = appColors.textPrimary,
            fontSize = 12.sp
        )
    }
}
