/*
 * Builds only the date label text: the selected date is formatted with the given formatter and
 * placed into the date_format string resource, just as the date button builds its text.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
private fun RowScope.RecordScreenDateButtonLabel(selectedDate: LocalDate, dateFormatter: DateTimeFormatter) {
    Text(stringResource(R.string.date_format, selectedDate.format(dateFormatter)))
}
