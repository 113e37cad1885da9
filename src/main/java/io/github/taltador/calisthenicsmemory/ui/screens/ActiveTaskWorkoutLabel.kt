/*
 * Renders the workout-mode label for the active-task row as 16sp text in the theme's primary
 * color, styled like the record label.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

@Composable
internal fun RowScope.ActiveTaskWorkoutLabel(appColors: AppColors) {
    // Same styling as the record label, so the two mode labels look alike and differ only in their
    // string.
    Text(
        stringResource(R.string.todo_mode_workout),
        color = appColors.textPrimary,
        fontSize = 16.sp
    )
}
