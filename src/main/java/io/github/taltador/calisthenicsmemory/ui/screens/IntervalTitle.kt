/*
 * Shows the interval timer settings heading as bold 18 sp text in the theme's primary text colour,
 * as an item of a lazy list.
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

@Composable
fun LazyItemScope.IntervalTitle(
    appColors: AppColors,
) {
        // The colour comes from the passed appColors, so the heading follows whatever palette the
        // caller supplies.
        Text(
            text = stringResource(R.string.interval_timer_settings),
            color = appColors.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
}
