package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.ProgramExercise

internal class ProgramExerciseSortOrderComparator : Comparator<ProgramExercise> {
    override fun compare(a: ProgramExercise, b: ProgramExercise): Int {
        // Sorts ascending by sortOrder. Ties return 0, so the sort decides their order.
        return a.sortOrder.compareTo(b.sortOrder)
    }
}
