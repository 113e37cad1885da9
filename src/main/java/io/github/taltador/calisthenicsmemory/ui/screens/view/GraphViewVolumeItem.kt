package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.TrainingRecord

/**
 * Volume graph section item content
 * Renders Volume (kg) chart as a single item in the list
 */
internal class GraphViewVolumeItem(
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
        // Prepare volume data based on selected period
        val volumeData = remember(selectedExerciseFilter, records, selectedPeriod) {
            prepareVolumeData(selectedExerciseFilter, records, selectedPeriod)
        }

        // Get global max volume for consistent Y-axis across all periods
        val globalMaxVolume = remember(selectedExerciseFilter, records) {
            // Keyed without selectedPeriod and built with a null period, so switching periods
            // keeps the same Y-axis maximum.
            val allData = prepareVolumeData(selectedExerciseFilter, records, null)
            val maxRight = allData.maxOfOrNull { it.volumeRight } ?: 0f
            // volumeLeft is nullable; records without it are skipped, and an empty list yields 0f.
            val maxLeft = allData.mapNotNull { it.volumeLeft }.maxOrNull() ?: 0f
            maxOf(maxRight, maxLeft)
        }

        VolumeChart(
            volumeData = volumeData,
            selectedPeriod = selectedPeriod,
            globalMaxVolume = globalMaxVolume
        )
    }
}
