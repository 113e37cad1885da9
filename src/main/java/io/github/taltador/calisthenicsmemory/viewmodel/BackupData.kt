package io.github.taltador.calisthenicsmemory.viewmodel

import kotlinx.serialization.Serializable

/**
 * A backup file: the groups, exercises and records with their database ids, so that after an
 * import the records still point at their exercises.
 */
@Serializable
data class BackupData(
    val groups: List<ExportGroup>,
    val exercises: List<ExportExercise>,
    val records: List<ExportRecord>
)

/** An exercise as written to a backup; the fields are those of the exercises table. */
@Serializable
data class ExportExercise(
    val id: Long,
    val name: String,
    val type: String,
    val group: String?,
    val sortOrder: Int,
    val displayOrder: Int,
    val laterality: String,
    val targetSets: Int?,
    val targetValue: Int?,
    val isFavorite: Boolean,
    val restInterval: Int?,
    val repDuration: Int?,
    val distanceTrackingEnabled: Boolean,
    val weightTrackingEnabled: Boolean,
    val assistanceTrackingEnabled: Boolean,
    val description: String?
)

/** A recorded set as written to a backup; the fields are those of the training_records table. */
@Serializable
data class ExportRecord(
    val id: Long,
    val exerciseId: Long,
    val valueRight: Int,
    val valueLeft: Int?,
    val setNumber: Int,
    val date: String,
    val time: String,
    val comment: String,
    val distanceCm: Int?,
    val weightG: Int?,
    val assistanceG: Int?
)
