package io.github.taltador.calisthenicsmemory.viewmodel

import kotlinx.serialization.Serializable

/**
 * A Community Share file: a header plus the shared designs. Rows are matched by name (and type
 * for exercises) on import; database ids are never shared.
 */
@Serializable
data class CommunityShareData(
    val formatVersion: Int,
    val type: String,
    val exportedAt: String,
    val exportId: String,
    val appVersion: String,
    val content: CommunityShareContent
)

@Serializable
data class CommunityShareContent(
    val groups: List<ShareGroup>,
    val exercises: List<ShareExercise>,
    val programs: List<ShareProgram>,
    val intervalPrograms: List<ShareIntervalProgram>
)

@Serializable
data class ShareGroup(
    val name: String
)

/**
 * An exercise as shared; [group] is the group name.
 */
@Serializable
data class ShareExercise(
    val name: String,
    val type: String,
    val group: String?,
    val sortOrder: Int,
    val laterality: String,
    val targetSets: Int?,
    val targetValue: Int?,
    val restInterval: Int?,
    val repDuration: Int?,
    val distanceTrackingEnabled: Boolean,
    val weightTrackingEnabled: Boolean,
    val assistanceTrackingEnabled: Boolean,
    val description: String?
)

@Serializable
data class ShareProgram(
    val name: String,
    val exercises: List<ShareProgramExercise>,
    val loops: List<ShareProgramLoop>
)

/**
 * A program exercise as shared. [loopNumber] is the 1-based [ShareProgramLoop.sequenceNumber] of
 * its loop, or null outside any loop.
 */
@Serializable
data class ShareProgramExercise(
    val exerciseName: String,
    val exerciseType: String,
    val sortOrder: Int,
    val sets: Int,
    val targetValue: Int,
    val intervalSeconds: Int,
    val loopNumber: Int?
)

@Serializable
data class ShareProgramLoop(
    val sequenceNumber: Int,
    val sortOrder: Int,
    val rounds: Int,
    val restBetweenRounds: Int
)

@Serializable
data class ShareIntervalProgram(
    val name: String,
    val workSeconds: Int,
    val restSeconds: Int,
    val rounds: Int,
    val roundRestSeconds: Int,
    val exercises: List<ShareIntervalProgramExercise>
)

@Serializable
data class ShareIntervalProgramExercise(
    val exerciseName: String,
    val exerciseType: String,
    val sortOrder: Int
)

/**
 * Tallies of a Community Share import (or of its dry run). [errors] is empty unless something
 * failed.
 */
data class CommunityShareImportReport(
    val groupsCreated: Int,
    val groupsReused: Int,
    val exercisesCreated: Int,
    val exercisesUpdated: Int,
    val programsCreated: Int,
    val programsReplaced: Int,
    val intervalProgramsCreated: Int,
    val intervalProgramsReplaced: Int,
    val errors: List<String> = emptyList()
)
