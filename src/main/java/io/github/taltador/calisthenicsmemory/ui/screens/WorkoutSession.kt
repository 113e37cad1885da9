package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.Exercise

/**
 * intervalDuration and comment are var, so changing them in place also changes equals and
 * hashCode.
 */
data class WorkoutSession(
    val exercise: Exercise,
    val totalSets: Int,
    val targetValue: Int,
    val repDuration: Int?,
    val startInterval: Int,
    var intervalDuration: Int,
    val sets: List<WorkoutSet>,
    var comment: String = "",
    val distanceCm: Int? = null,
    val weightG: Int? = null,
    val assistanceG: Int? = null,
    val isAutoMode: Boolean = true,
    val isDynamicCountSoundEnabled: Boolean = true
)
