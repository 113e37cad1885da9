package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.TrainingRecord

/**
 * Statistics section item content
 * Renders exercise details and statistics summary as a single item in the list
 */
internal class GraphViewStatisticsItem(
    private val selectedExerciseFilter: Exercise,
    private val records: List<TrainingRecord>,
    private val selectedPeriod: Period
) {
    /**
     * Receiver scope is unused, which is why the unused-parameter warning is suppressed.
     */
    @Composable
    @Suppress("UNUSED_PARAMETER")
    fun LazyItemScope.Content() {
        // Calculate statistics based on selected period
        val statistics = remember(selectedExerciseFilter, records, selectedPeriod) {
            calculateStatistics(selectedExerciseFilter, records, selectedPeriod)
        }

        StatisticsSummary(
            statistics = statistics,
            selectedExerciseFilter = selectedExerciseFilter
        )
    }
}
