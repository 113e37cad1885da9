/*
 * Shows the exercises-done heading in bold 16 sp primary-colored text across the full item width,
 * 4 dp below the content above it.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

@Composable
internal fun LazyItemScope.IntervalExercisesDoneText(appColors: AppColors) {
    // The text comes from string resources on each composition, so it follows the current locale.
    Text(
        text = stringResource(R.string.interval_exercises_done),
        color = appColors.textPrimary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp)
    )
}
