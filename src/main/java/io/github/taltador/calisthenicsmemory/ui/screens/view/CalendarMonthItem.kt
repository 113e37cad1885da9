/*
 * Renders one month of the calendar list: the MonthGrid for the month at the given index, then
 * that day's record summary if the selected date falls in this month and has records. The
 * selection lives in one shared MutableState, so a click in any month's grid changes what every
 * item reads and recomposes.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

import java.time.LocalDate
import java.time.YearMonth

/**
 * カレンダー一覧の月ごとの項目
 */
internal class CalendarMonthItem(
    private val items: List<YearMonth>,
    private val today: LocalDate,
    private val dayInfoMap: Map<String, DayInfo>,
    private val selectedPeriod: Period,
    private val appColors: AppColors,
    private val exerciseMap: Map<Long, String>,
    private val onExerciseClick: (Long) -> Unit,
    private val selectedDate: MutableState<LocalDate?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, or this throws.
        val currentMonth = items[index]
        // The state is read once so the grid and the summary below use the same date.
        val selected = selectedDate.value
        // remember keeps one callback instance across recompositions, so MonthGrid gets an
        // unchanged lambda.
        MonthGrid(
            month = currentMonth,
            today = today,
            selectedDate = selected,
            dayInfoMap = dayInfoMap,
            period = selectedPeriod,
            onDateClick = remember<(LocalDate) -> Unit> { { date -> selectedDate.value = date } },
            appColors = appColors
        )

        // 選択日のレコード一覧
        val selectedForThisMonth = selected?.takeIf { date ->
            YearMonth.from(date) == currentMonth
        }
        // The summary only appears under the month holding the selected date; for example,
        // selecting 2024-03-15 shows it beneath March 2024 only.
        if (selectedForThisMonth != null) {
            // LocalDate.toString gives the ISO form such as 2024-03-05, which must match the map's
            // keys.
            val dateStr = selectedForThisMonth.toString()
            val dayInfo = dayInfoMap[dateStr]
            // A day missing from the map, or with no items, draws neither the spacer nor the
            // summary.
            if (dayInfo != null) {
                if (dayInfo.items.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    DayRecordSummary(
                        date = selectedForThisMonth,
                        items = dayInfo.items,
                        exerciseMap = exerciseMap,
                        appColors = appColors,
                        onExerciseClick = onExerciseClick
                    )
                }
            }
        }
    }
}
