/*
 * Shows the selected time on a full-width outlined button, formatted by the formatter the caller
 * passes in. Tapping it only reports true through onShowTimePicker; opening the picker and
 * updating selectedTime are left to the caller.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import java.time.LocalTime
import java.time.format.DateTimeFormatter

@Composable
internal fun LazyItemScope.RecordScreenWorkoutInputTimeButton(
    onShowTimePicker: (Boolean) -> Unit,
    appColors: AppColors,
    selectedTime: LocalTime,
    timeFormatter: DateTimeFormatter
) {
    // Remembered per callback, so the button keeps the same click lambda across recompositions
    // unless onShowTimePicker changes.
    val onClick = remember(onShowTimePicker) {
        { onShowTimePicker(true) }
    }
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = appColors.textPrimary
        )
    ) {
        Text(selectedTime.format(timeFormatter))
    }
}
