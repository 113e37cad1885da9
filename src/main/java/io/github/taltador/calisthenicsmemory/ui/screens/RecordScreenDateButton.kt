/*
 * Renders a full-width outlined button whose text is the selected date, run through the given
 * formatter and placed into the date_format string. Tapping it calls onShowDatePicker(true). The
 * button keeps no state of its own and shows whatever selectedDate the caller passes.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
internal fun LazyItemScope.RecordScreenDateButton(
    onShowDatePicker: (Boolean) -> Unit,
    appColors: AppColors,
    selectedDate: LocalDate,
    dateFormatter: DateTimeFormatter
) {
    // Tapping always passes true, so this button can only ask for the picker to open; closing it
    // is left to whoever owns that flag.
    OutlinedButton(
        onClick = { onShowDatePicker(true) },
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = appColors.textPrimary
        )
    ) {
        Text(stringResource(R.string.date_format, selectedDate.format(dateFormatter)))
    }
}
