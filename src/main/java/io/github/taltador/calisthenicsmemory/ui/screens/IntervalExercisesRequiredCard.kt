/*
 * Renders one lazy-list item: a full-width card with 12 dp rounded corners on the theme's card
 * background, whose only content is the interval_exercises_required string in the secondary text
 * color.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Holds only the palette and keeps no other state, so one instance can be invoked for each list
 * slot that needs this card.
 */
class IntervalExercisesRequiredCard(
    private val appColors: AppColors
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        with(item) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = appColors.cardBackground
                )
            ) {
                // The 16 dp padding sits on the Text rather than the Card, giving inner spacing
                // while the card itself still spans the full width.
                Text(
                    text = stringResource(R.string.interval_exercises_required),
                    modifier = Modifier.padding(16.dp),
                    color = appColors.textSecondary,
                    fontSize = 14.sp
                )
            }
        }
    }
}
