/*
 * Displays the localized no-record note as 12sp text in the theme's tertiary text colour, with
 * 12dp padding on every side.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

@Composable
internal fun ColumnScope.IntervalNoRecordNote(appColors: AppColors) {
    // The ColumnScope receiver means callers must be inside a column-like scope, such as the card
    // content.
    Text(
        text = stringResource(R.string.interval_no_record_note),
        modifier = Modifier.padding(12.dp),
        color = appColors.textTertiary,
        fontSize = 12.sp
    )
}
