package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.TrainingRecord

/**
 * intervalDuration and comment are var, so changing them in place also changes equals and
 * hashCode. [previousRecord] is a set of the latest recorded session, whose weight, distance and
 * assistance the results step shows as the previous ones.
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
    val isDynamicCountSoundEnabled: Boolean = true,
    val previousRecord: TrainingRecord? = null
)
