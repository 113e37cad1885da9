/*
 * Sorts exercises by ascending displayOrder, so lists follow the user's arranged sequence.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.data.Exercise

import java.util.Comparator

class ExerciseDisplayOrderComparator : Comparator<Exercise> {
    override fun compare(a: Exercise, b: Exercise): Int = compareValues(a.displayOrder, b.displayOrder)
}
