/*
 * Orders interval program exercises by ascending sortOrder, for any sort that takes a Comparator.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import java.util.Comparator
import kotlin.comparisons.compareValues

internal class SortOrderComparator<T : IntervalProgramExercise> : Comparator<IntervalProgramExercise> {
    override fun compare(a: IntervalProgramExercise, b: IntervalProgramExercise): Int {
        // If sortOrder is nullable, compareValues puts nulls before every value.
        return compareValues(a.sortOrder, b.sortOrder)
    }
}
