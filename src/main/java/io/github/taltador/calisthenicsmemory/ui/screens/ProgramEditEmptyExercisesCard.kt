/*
 * Builds the empty-exercise placeholder for the program editor from the message composable, using
 * the AppColors the caller passes rather than reading the theme itself.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Wraps the required-exercises message in a rounded, full-width card that uses
 * appColors.cardBackground.
 */
@Composable
    fun ProgramEditEmptyExercisesCard(
        appColors: AppColors
    ) {
        // The card adds no padding of its own. The message composable supplies the inset, so the
        // whole card is just the padded text on a 12 dp rounded background.
        Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
                    ) { ProgramEditEmptyExercisesMessage(appColors = appColors) }
    }
