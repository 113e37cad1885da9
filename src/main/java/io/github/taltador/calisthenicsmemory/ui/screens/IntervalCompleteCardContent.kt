/*
 * Wraps the interval completion summary in a card with 12 dp rounded corners on the theme's card
 * background. It passes every parameter on to IntervalCompleteCardBody, which draws the contents.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

@Composable
internal fun LazyItemScope.IntervalCompleteCardContent(
    appColors: AppColors,
    isFullCompletion: Boolean,
    completedExercisesInLastRound: Int,
    completedRounds: Int,
    program: IntervalProgram,
    statusColor: Color,
    exercises: List<IntervalExerciseInfo>
) {
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
    ) {
        // The arguments are positional, and their order differs from this function's own parameter
        // order. Any change to IntervalCompleteCardBody's parameters must be matched here.
        IntervalCompleteCardBody(
            isFullCompletion, completedRounds, program,
            statusColor, completedExercisesInLastRound, exercises, appColors
        )
    }
}
