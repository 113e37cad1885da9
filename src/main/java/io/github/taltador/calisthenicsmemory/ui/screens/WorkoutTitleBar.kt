/*
 * Draws the workout screen's top bar: a white back arrow followed by a bold title. The back button
 * reads the current workout step to choose between asking for exit confirmation and navigating
 * away at once. It only sets showExitConfirmDialog to true, so the holder of that state must show
 * the dialog and reset it.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R

@Composable
internal fun WorkoutTitleBar(
    currentStep: MutableState<WorkoutStep>,
    onNavigateBack: () -> Unit,
    showExitConfirmDialog: MutableState<Boolean>
) {
        // The row fills all the space its parent gives it and keeps 4dp of horizontal padding,
        // with its children aligned to the start and centred vertically.
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The test excludes steps rather than listing them, so any WorkoutStep other than
            // these three counts as a running workout and gets the confirmation dialog.
            IconButton(
                onClick = {
                    // Show confirmation dialog during workout execution
                    if (currentStep.value !is WorkoutStep.ModeSelection &&
                        currentStep.value !is WorkoutStep.ExerciseSelection &&
                        currentStep.value !is WorkoutStep.Settings
                    ) {
                        // Navigation does not happen here, and leaving depends on whatever
                        // responds to this flag.
                        showExitConfirmDialog.value = true
                    } else {
                        // In mode selection, exercise selection or settings, the screen is left at
                        // once without confirmation.
                        onNavigateBack()
                    }
                }
            ) {
                // The description from R.string.back is the button's accessibility label.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back), tint = Color.White)
            }
            Text(
                text = stringResource(R.string.workout_title),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
}
