package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import java.util.Comparator

/**
 * Comparator for sorting ProgramExercise by sortOrder
 */
private class ProgramExerciseSortOrderComparator : Comparator<Triple<Any?, ProgramExercise, Any?>> {

    /**
     * Only the middle element's sortOrder counts. The first and third elements never affect the
     * order.
     */
    override fun compare(o1: Triple<Any?, ProgramExercise, Any?>, o2: Triple<Any?, ProgramExercise, Any?>) = compareValues(
        o1.second.sortOrder,
        o2.second.sortOrder
        )
}
