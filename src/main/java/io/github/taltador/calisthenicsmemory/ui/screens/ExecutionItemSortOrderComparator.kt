/*
 * Orders execution items by sort order, read from a standalone exercise directly and from a loop's
 * inner loop object, so both kinds share one sequence.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import java.util.Comparator

/**
 * Comparator for sorting ExecutionItem by sortOrder (handles both StandaloneExercise and Loop)
 */
private class ExecutionItemSortOrderComparator : Comparator<ExecutionItem> {

    /**
     * compareValues gives ascending order, and equal sort orders compare as 0.
     */
    override fun compare(o1: ExecutionItem, o2: ExecutionItem) = compareValues(
            when (o1) {
                is ExecutionItem.StandaloneExercise -> o1.sortOrder
                is ExecutionItem.Loop -> o1.loop.sortOrder
            },
            when (o2) {
                is ExecutionItem.StandaloneExercise -> o2.sortOrder
                is ExecutionItem.Loop -> o2.loop.sortOrder
            }
        )
}
