/*
 * Keeps the currently selected date with that day's records, exercise map, colors and tap
 * callback, then draws them under the calendar as a lazy list item.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import java.time.LocalDate

// Calendar list item showing the records of the selected day
internal class SelectedDaySummary(
    private val selected: LocalDate,
    private val dayItems: List<RecordItem>,
    private val exerciseMap: Map<Long, Exercise>,
    private val appColors: AppColors,
    private val onExerciseClick: (Exercise) -> Unit,
) {
    /**
     * The stored selected date is what DayRecordSummary receives as the day to show; the other
     * captured values pass through unchanged.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) = DayRecordSummary(
        date = selected,
        dayItems = dayItems,
        exerciseMap = exerciseMap,
        appColors = appColors,
        onExerciseClick = onExerciseClick,
    )
}
