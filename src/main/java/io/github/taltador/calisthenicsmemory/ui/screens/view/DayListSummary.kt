/*
 * Captures a day's date and record items with the exercise map, colors and tap callback, so the
 * day can be drawn as a lazy list item later.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import java.time.LocalDate

// List item showing the records of a single day
internal class DayListSummary(
    private val date: LocalDate,
    private val dayItems: List<RecordItem>,
    private val exerciseMap: Map<Long, Exercise>,
    private val appColors: AppColors,
    private val onExerciseClick: (Exercise) -> Unit,
) {
    /**
     * Drawing is done entirely by DayRecordSummary, which receives each captured value under the
     * same name.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) = DayRecordSummary(
        date = date,
        dayItems = dayItems,
        exerciseMap = exerciseMap,
        appColors = appColors,
        onExerciseClick = onExerciseClick,
    )
}
