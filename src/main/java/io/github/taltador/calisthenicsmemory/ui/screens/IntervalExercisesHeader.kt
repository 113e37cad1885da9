/*
 * Draws the exercise section title as one lazy-list item, in bold 18 sp text using the primary
 * text color from the supplied AppColors, so it follows the active theme.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Header item of [IntervalEditScreen]'s exercise list: the exercises
 * section title.
 */
class IntervalExercisesHeader(
    private val appColors: AppColors
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The item scope is entered so item-scoped modifiers are in reach for the Text, which
        // currently uses none of them.
        with(item) {
            Text(
                text = stringResource(R.string.interval_exercises),
                color = appColors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
