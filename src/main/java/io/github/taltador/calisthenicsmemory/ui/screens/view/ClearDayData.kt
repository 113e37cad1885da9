/*
 * Holds a list of per-day states alongside a clear count and a day total.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

data class ClearDayData(
    val states: List<DayClearState>,
    val clearCount: Int,
    val totalDays: Int
)
