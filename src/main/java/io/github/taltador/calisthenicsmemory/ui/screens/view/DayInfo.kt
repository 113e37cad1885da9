/*
 * Per-day calendar data: session and interval flags plus that day's records.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

internal data class DayInfo(
    val hasSession: Boolean,
    val hasInterval: Boolean,
    val items: List<RecordItem>
)
