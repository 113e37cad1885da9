/*
 * Lays out the summary card of a finished or stopped interval run as a padded column of text
 * lines: a status title, the program name, the rounds done out of those planned, and, for a
 * stopped run, a line for the round that was cut short.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * The result of a run: complete or stopped, the program, the full rounds done out of the
 * program's rounds, and for a round cut short how many of its exercises were done.
 */
@Composable
internal fun IntervalCompleteCardBody(
    isFullCompletion: Boolean,
    completedRounds: Int,
    program: IntervalProgram,
    statusColor: Color,
    completedExercisesInLastRound: Int,
    exercises: List<IntervalExerciseInfo>,
    appColors: AppColors
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The title text follows isFullCompletion; its color comes from the caller, which picks it
        // from the same flag.
        Text(
            text = stringResource(if (isFullCompletion) R.string.interval_complete_title else R.string.interval_stopped_title),
            color = statusColor,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
        Text(text = program.name, color = appColors.textPrimary, fontSize = 16.sp)
        Text(
            text = stringResource(R.string.interval_rounds_done, completedRounds, program.rounds),
            color = appColors.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // Hidden for a full run and for a stop before any exercise of the next round finished.
        // Example: stopped in round 3 after 2 of 5 exercises, completedRounds is 2, so the line
        // reads round 3 with 2 of 5.
        if (!isFullCompletion && completedExercisesInLastRound > 0) {
            Text(
                text = stringResource(
                    R.string.interval_partial_round,
                    completedRounds + 1,
                    completedExercisesInLastRound,
                    exercises.size
                ),
                color = appColors.textSecondary,
                fontSize = 14.sp
            )
        }
    }
}
