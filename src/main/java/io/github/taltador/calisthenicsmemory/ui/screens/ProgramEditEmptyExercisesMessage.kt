/*
 * Renders one fixed line of secondary-colored text from a string resource, padded 16 dp on every
 * side; it keeps no state, and the caller decides when to show it.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Only the theme colors come in, so the text itself never varies.
 */
@Composable
    fun ProgramEditEmptyExercisesMessage(
        appColors: AppColors
    ) {
        // The 14 sp size and secondary color keep this notice less prominent than the screen's
        // primary text.
        Text(
                        text = stringResource(R.string.program_exercises_required),
                        modifier = Modifier.padding(16.dp),
                        color = appColors.textSecondary,
                        fontSize = 14.sp
                    )
    }
