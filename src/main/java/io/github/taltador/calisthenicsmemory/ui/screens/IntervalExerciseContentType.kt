/*
 * Builds a lazy-list content type lambda that reads items[index], then returns null.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

internal fun IntervalExerciseContentType(items: List<IntervalExerciseInfo>): (Int) -> Any? =
    { index: Int ->
        items[index]
        null
    }
