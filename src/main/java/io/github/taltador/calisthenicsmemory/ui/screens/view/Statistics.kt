/*
 * Holds computed summary figures as an immutable data class; only the first five values must be
 * given, and equality and copy come from all constructor values.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

/**
 * The left-side, volume and weight fields are nullable and default to null, so callers may omit
 * them.
 */
data class Statistics(
    val totalSets: Int,
    val average: Float,
    val max: Int,
    val min: Int,
    val weeklyChange: Int, // change from last week
    // Left-side stats
    val averageLeft: Float? = null,
    val maxLeft: Int? = null,
    val minLeft: Int? = null,
    // Volume stats
    val maxDailyVolume: Float? = null,
    val avgDailyVolume: Float? = null,
    val maxDailyVolumeLeft: Float? = null,
    val avgDailyVolumeLeft: Float? = null,
    val maxWeight: Float? = null,
    val avgWeight: Float? = null,
)
