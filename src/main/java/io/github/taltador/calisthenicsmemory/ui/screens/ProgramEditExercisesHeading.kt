/*
 * Renders a bold 18 sp section heading from a string resource in the theme's primary text color,
 * with no state or callbacks.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Only the colors change between calls.
 */
@Composable
    fun ProgramEditExercisesHeading(
        appColors: AppColors
    ) {
        // No modifier is passed, so placement and spacing come entirely from the caller's layout.
        Text(
                    text = stringResource(R.string.program_exercises),
                    color = appColors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
    }
