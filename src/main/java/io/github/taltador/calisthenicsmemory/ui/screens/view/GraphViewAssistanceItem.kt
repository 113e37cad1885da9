/*
 * Builds the band-assistance chart for one exercise as a lazy list item. It remembers the chart
 * points for the selected period. It also remembers an assistance min/max and a date span, both
 * taken from all of the exercise's records whatever the period, so the axes stay fixed when the
 * period changes. All three values are passed to AssistanceChart.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import java.time.LocalDate

/**
 * Assistance graph section item content
 * Renders Assistance (Band) chart as a single item in the list
 */
internal class GraphViewAssistanceItem(
    private val selectedExerciseFilter: Exercise,
    private val records: List<TrainingRecord>,
    private val selectedPeriod: Period
) {
    @Composable
    @Suppress("UNUSED_PARAMETER")
    fun LazyItemScope.Content() {
        // Prepare assistance (Band) data based on selected period
        val assistanceData = remember(selectedExerciseFilter, records, selectedPeriod) {
            prepareAssistanceData(selectedExerciseFilter, records, selectedPeriod)
        }

        // Calculate global assistance range for consistent Y-axis across all periods
        val assistanceRange = remember(selectedExerciseFilter, records) {
            // A null period takes data from every period. This range is keyed only on exercise and
            // records, so switching the period does not recompute it.
            val allData = prepareAssistanceData(selectedExerciseFilter, records, null)
            // With no data, the range collapses to 0 to 0.
            if (allData.isEmpty()) {
                Pair(0f, 0f)
            } else {
                val minAssistance = allData.minOfOrNull { it.assistanceKg } ?: 0f
                val maxAssistance = allData.maxOfOrNull { it.assistanceKg } ?: 0f
                Pair(minAssistance, maxAssistance)
            }
        }

        // Get date range for consistent X-axis across all periods
        val dateRange = remember(selectedExerciseFilter, records) {
            val dates = records
                .filter { it.exerciseId == selectedExerciseFilter.id }
                .mapNotNull {
                    // Dates that fail to parse are dropped. If none parse, the span is null.
                    try {
                        LocalDate.parse(it.date)
                    } catch (_: Exception) {
                        null
                    }
                }
            if (dates.isEmpty()) {
                null
            } else {
                // The non-null assertions hold because dates is non-empty in this branch.
                Pair(dates.minOrNull()!!, dates.maxOrNull()!!)
            }
        }

        AssistanceChart(
            assistanceData = assistanceData,
            selectedPeriod = selectedPeriod,
            assistanceRange = assistanceRange,
            globalDateRange = dateRange
        )
    }
}
