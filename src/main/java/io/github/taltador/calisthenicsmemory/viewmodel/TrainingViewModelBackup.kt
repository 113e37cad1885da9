package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.room.withTransaction
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The backup JSON of all groups, exercises and records. Posts the counts as the export summary.
 */
suspend fun TrainingViewModel.exportData(): String {
    val groups = groupDao.getAllGroups().first().map { ExportGroup(it.id, it.name, it.displayOrder) }
    val exercises = exerciseDao.getAllExercises().first().map {
        ExportExercise(
            it.id, it.name, it.type, it.group, it.sortOrder, it.displayOrder, it.laterality,
            it.targetSets, it.targetValue, it.isFavorite, it.restInterval, it.repDuration,
            it.distanceTrackingEnabled, it.weightTrackingEnabled, it.assistanceTrackingEnabled,
            it.description
        )
    }
    val records = recordDao.getAllRecordsSync().map {
        ExportRecord(
            it.id, it.exerciseId, it.valueRight, it.valueLeft, it.setNumber, it.date, it.time,
            it.comment, it.distanceCm, it.weightG, it.assistanceG
        )
    }
    exportDataSummary(groups, exercises, records)
    return Json.encodeToString(BackupData.serializer(), BackupData(groups, exercises, records))
}

/**
 * The kind of a picked JSON file: "share" for a Community Share file (its type field), "backup"
 * for a backup (groups, exercises and records at the top level), "unknown" for anything else,
 * including text that is no JSON object.
 */
fun TrainingViewModel.detectJsonFileType(json: String): String = try {
    val root = Json.parseToJsonElement(json).jsonObject
    when {
        root["type"]?.jsonPrimitive?.contentOrNull == "share" -> "share"
        listOf("groups", "exercises", "records").all { it in root } -> "backup"
        else -> "unknown"
    }
} catch (e: Exception) {
    "unknown"
}

/**
 * Replaces all groups, exercises and records with those of the backup [jsonData], in one
 * transaction, and posts the counts. A share file is refused with its message. On a failure the
 * data stays as it was; the failure is posted and rethrown.
 */
suspend fun TrainingViewModel.importData(jsonData: String) {
    try {
        if (detectJsonFileType(jsonData) == "share") {
            importDataWrongFileType()
            return
        }
        val data = Json { ignoreUnknownKeys = true }.decodeFromString(BackupData.serializer(), jsonData)
        database.withTransaction {
            recordDao.deleteAllRecords()
            exerciseDao.deleteAllExercises()
            groupDao.deleteAllGroups()
            data.groups.forEach { groupDao.insertGroup(ExerciseGroup(it.id, it.name, it.displayOrder)) }
            data.exercises.forEach {
                exerciseDao.insertExercise(
                    Exercise(
                        it.id, it.name, it.type, it.group, it.sortOrder, it.displayOrder, it.laterality,
                        it.targetSets, it.targetValue, it.isFavorite, it.restInterval, it.repDuration,
                        it.distanceTrackingEnabled, it.weightTrackingEnabled, it.assistanceTrackingEnabled,
                        it.description
                    )
                )
            }
            recordDao.insertRecords(data.records.map {
                TrainingRecord(
                    it.id, it.exerciseId, it.valueRight, it.valueLeft, it.setNumber, it.date, it.time,
                    it.comment, it.distanceCm, it.weightG, it.assistanceG
                )
            })
        }
        importDataComplete(data)
    } catch (e: Exception) {
        importDataFailed(e)
        throw e
    }
}
