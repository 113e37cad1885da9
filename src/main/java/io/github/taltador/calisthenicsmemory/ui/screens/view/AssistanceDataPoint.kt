package io.github.taltador.calisthenicsmemory.ui.screens.view

/**
 * One day of the assistance graph: the mean assistance (band) of that day's sets, in kg.
 */
data class AssistanceDataPoint(
    val date: String,
    val assistanceKg: Float
)
