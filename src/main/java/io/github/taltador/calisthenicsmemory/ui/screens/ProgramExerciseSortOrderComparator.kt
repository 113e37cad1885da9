package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.ProgramExercise

internal class ProgramExerciseSortOrderComparator : Comparator<ProgramExercise> {
    override fun compare(a: ProgramExercise, b: ProgramExercise): Int {
        // Sorts ascending by sortOrder. Ties return 0, so the sort decides their order.
        return a.sortOrder.compareTo(b.sortOrder)
    }
}

/**
 * Comparator for sorting (index, ProgramExercise, exercise) triples, such as a loop's exercise
 * list, by the ProgramExercise's sortOrder.
 */
internal class ProgramExerciseTripleSortOrderComparator : Comparator<Triple<Any?, ProgramExercise, Any?>> {

    /**
     * Only the middle element's sortOrder counts. The first and third elements never affect the
     * order.
     */
    override fun compare(o1: Triple<Any?, ProgramExercise, Any?>, o2: Triple<Any?, ProgramExercise, Any?>) = compareValues(
        o1.second.sortOrder,
        o2.second.sortOrder
        )
}
