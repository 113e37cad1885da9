/*
 * Pairs a date string with volume values.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

/**
 * volumeLeft defaults to null when omitted.
 */
data class VolumeDataPoint(
    val date: String,
    val volumeRight: Float,
    val volumeLeft: Float? = null
)
