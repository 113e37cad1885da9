package io.github.taltador.calisthenicsmemory.ui.screens.view

/**
 * Holds set, exercise and interval counts plus a total value; private, so usable only within this
 * file.
 */
private data class StatsSummary(
    val totalSets: Int,
    val exerciseCount: Int,
    val intervalCount: Int,
    val totalValue: Int
)
