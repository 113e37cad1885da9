/*
 * Draws one cell per given date, flagging today, the selection and any session or interval records
 * found in a map keyed by date text; taps write the shared selection state.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import java.time.LocalDate

// Calendar list item showing one cell per day of the week; tapping a day toggles the selection
internal class WeekDaysRow(
    private val weekDays: List<LocalDate>,
    private val dayInfoMap: Map<String, DayInfo>,
    private val today: LocalDate,
    private val appColors: AppColors,
    private val selectedDate: MutableState<LocalDate?>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) = Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (date in weekDays) {
            val dateStr = date.toString()
            // Keys are LocalDate.toString() text in ISO yyyy-MM-dd form; a date with no entry
            // gives null, so both record flags below come out false.
            val info = dayInfoMap[dateStr]
            val isToday = date == today
            // Reading the state during composition makes any later change to the selection
            // recompose the row.
            val isSelected = date == selectedDate.value
            val hasSession = info?.hasSession == true
            val hasInterval = info?.hasInterval == true
            // Tapping the selected date clears it and tapping any other date selects it;
            // weight(1f) splits the width evenly, so seven dates share what is left after six 4 dp
            // gaps.
            WeekDayCell(
                date = date,
                isToday = isToday,
                isSelected = isSelected,
                hasSession = hasSession,
                hasInterval = hasInterval,
                onClick = { selectedDate.value = if (selectedDate.value == date) null else date },
                appColors = appColors,
                modifier = Modifier.weight(1f),
            )
        }
    }
}
