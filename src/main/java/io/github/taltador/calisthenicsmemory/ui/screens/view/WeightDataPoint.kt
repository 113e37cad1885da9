/*
 * Pairs a date kept as a string with a maximum weight in kilograms.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

data class WeightDataPoint(
    val date: String,
    val maxWeightKg: Float
)
