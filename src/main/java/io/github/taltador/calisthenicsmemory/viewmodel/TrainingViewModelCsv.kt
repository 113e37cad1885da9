package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.annotation.StringRes
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import java.time.LocalDate
import kotlinx.coroutines.flow.first

/** Header of a group CSV: one group name a line. */
internal const val GROUPS_CSV_HEADER = "groupName"

/** Header of an exercise CSV, in the column order ExerciseCsvImport reads. */
internal const val EXERCISES_CSV_HEADER = "name,type,group,sortOrder,laterality,targetSets,targetValue,isFavorite," +
    "displayOrder,restInterval,repDuration,distanceTrackingEnabled,weightTrackingEnabled,assistanceTrackingEnabled,description"

/**
 * Header of a record CSV (and of the record template): one set a line. The comment comes last, so
 * that commas in it do not shift the other columns.
 */
internal const val RECORDS_CSV_HEADER = "exerciseName,exerciseType,date,time,setNumber,valueRight,valueLeft," +
    "distanceCm,weightG,assistanceG,comment"

/** The lines after [header], one a line, ending with a line break. */
private fun csv(header: String, rows: List<String>) = (listOf(header) + rows).joinToString("\n", postfix = "\n")

/** A field written into one CSV line: line breaks become spaces. */
private fun String.oneLine() = replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ')

/** The group CSV of all groups. Posts the count. */
suspend fun TrainingViewModel.exportGroups(): String {
    val groups = groupDao.getAllGroups().first()
    ExportGroupsSuccessMessage(this, groups).show()
    return csv(GROUPS_CSV_HEADER, groups.map { it.name.oneLine() })
}

/** The exercise CSV of all exercises, as ExerciseCsvImport reads it back. Posts the count. */
suspend fun TrainingViewModel.exportExercises(): String {
    val exercises = exerciseDao.getAllExercises().first()
    exportExercisesSummary(exercises)
    return csv(EXERCISES_CSV_HEADER, exercises.map { e ->
        listOf(
            e.name, e.type, e.group ?: "", e.sortOrder, e.laterality, e.targetSets ?: "", e.targetValue ?: "",
            e.isFavorite, e.displayOrder, e.restInterval ?: "", e.repDuration ?: "", e.distanceTrackingEnabled,
            e.weightTrackingEnabled, e.assistanceTrackingEnabled, e.description?.oneLine() ?: ""
        ).joinToString(",")
    })
}

/**
 * The record CSV of all records, each naming its exercise by name and type. Records whose
 * exercise no longer exists are left out. Posts the count.
 */
suspend fun TrainingViewModel.exportRecords(): String {
    val exercises = exerciseDao.getAllExercises().first().associateBy { it.id }
    val records = recordDao.getAllRecordsSync().filter { it.exerciseId in exercises }
    ExportRecordsSuccessMessage(this, records).show()
    return csv(RECORDS_CSV_HEADER, records.map { r ->
        val e = exercises.getValue(r.exerciseId)
        listOf(
            e.name, e.type, r.date, r.time, r.setNumber, r.valueRight, r.valueLeft ?: "", r.distanceCm ?: "",
            r.weightG ?: "", r.assistanceG ?: "", r.comment.oneLine()
        ).joinToString(",")
    })
}

/**
 * A record CSV to fill in: one row per exercise with its name and type and set number 1, the
 * other columns empty. Rows left without a value are passed over on import. Posts the count.
 */
suspend fun TrainingViewModel.exportRecordTemplate(): String {
    val exercises = exerciseDao.getAllExercises().first()
    ExportRecordTemplateSuccessMessage(this, exercises).show()
    return csv(RECORDS_CSV_HEADER, exercises.map { "${it.name},${it.type},,,1,,,,,," })
}

/**
 * The kind of a CSV by its header (the first line that is not blank or a "#" comment): records
 * name exerciseName and date, exercises laterality, groups only groupName. Null for any other.
 */
fun TrainingViewModel.detectCsvType(csvString: String): CsvType? {
    val header = csvString.lines().firstOrNull { it.isNotBlank() && !it.startsWith("#") } ?: return null
    val columns = header.removePrefix("\uFEFF").split(",").map { it.trim().lowercase() }
    return when {
        "exercisename" in columns && "date" in columns -> CsvType.RECORDS
        "laterality" in columns -> CsvType.EXERCISES
        columns == listOf(GROUPS_CSV_HEADER.lowercase()) -> CsvType.GROUPS
        else -> null
    }
}

/**
 * Imports a CSV of [type]. With [mode] MERGE, the rows not yet there are added and the rows
 * already there are kept and reported as skipped.
 */
suspend fun TrainingViewModel.importCsv(type: CsvType, csvString: String, mode: CsvImportMode): CsvImportReport =
    when (mode) {
        CsvImportMode.MERGE -> when (type) {
            CsvType.GROUPS -> importGroups(csvString)
            CsvType.EXERCISES -> ExerciseCsvImport(csvString, this).run()
            CsvType.RECORDS -> importRecords(csvString)
        }
    }

/**
 * Posts the exercise CSV import's message: csv_import_msg_empty for a file without data, any
 * other [messageRes] for the failure [e].
 */
internal suspend fun TrainingViewModel.postExerciseImportMessage(@StringRes messageRes: Int, e: Exception? = null) {
    if (messageRes == R.string.csv_import_msg_empty || e == null) importExercisesEmpty() else importExercisesFailed(e)
}

/**
 * Reads one set a line after the header (see [RECORDS_CSV_HEADER]). A set is matched to its
 * exercise by name and type; one already recorded (same exercise, date, time and set number) is
 * skipped. Rows without a value (template rows left empty) are passed over; a bad row is counted
 * and reported without stopping the rest. Time may be empty (00:00).
 */
internal suspend fun TrainingViewModel.importRecords(csvString: String): CsvImportReport {
    var skipped = 0
    var errors = 0
    val existing = mutableListOf<String>()
    val errorMessages = mutableListOf<String>()
    val newRecords = mutableListOf<TrainingRecord>()

    try {
        val lines = csvString.lines().filter { it.isNotBlank() && !it.startsWith("#") }
        if (lines.isEmpty()) {
            emitCsvEmptyMessage()
            return CsvImportReport(CsvType.RECORDS, 0, 0, 0, emptyList(), emptyList())
        }
        val recorded = recordDao.getAllRecordsSync().map { listOf(it.exerciseId, it.date, it.time, it.setNumber) }.toMutableSet()

        for ((index, line) in lines.drop(1).withIndex()) {
            val lineNumber = index + 2 // 1-indexed, skip header
            // At most 11 columns, so commas inside the comment stay in it.
            val tokens = line.split(",", limit = 11).map { it.trim() }
            if (tokens.size < 6) {
                errorMessages.add("Line $lineNumber: Invalid format (expected at least 6 columns, got ${tokens.size})")
                errors++
                continue
            }
            if (tokens[5].isEmpty()) continue
            val exercise = exerciseDao.getExerciseByNameAndType(tokens[0], tokens[1])
            val date = tokens[2].takeIf { runCatching { LocalDate.parse(it) }.isSuccess }
            val setNumber = tokens[4].toIntOrNull()
            val value = tokens[5].toIntOrNull()
            if (exercise == null || date == null || setNumber == null || value == null) {
                errorMessages.add("Line $lineNumber: " + when {
                    exercise == null -> "Exercise \"${tokens[0]}, ${tokens[1]}\" not found"
                    date == null -> "Invalid date \"${tokens[2]}\" (expected yyyy-MM-dd)"
                    else -> "Invalid set number or value"
                })
                errors++
                continue
            }
            val time = tokens[3].ifEmpty { "00:00" }
            if (!recorded.add(listOf(exercise.id, date, time, setNumber))) {
                existing.add("\"${exercise.name}\" $date $time set $setNumber (already exists)")
                skipped++
                continue
            }
            newRecords.add(
                TrainingRecord(
                    exerciseId = exercise.id,
                    valueRight = value,
                    valueLeft = tokens.getOrNull(6)?.toIntOrNull(),
                    setNumber = setNumber,
                    date = date,
                    time = time,
                    comment = tokens.getOrNull(10) ?: "",
                    distanceCm = tokens.getOrNull(7)?.toIntOrNull(),
                    weightG = tokens.getOrNull(8)?.toIntOrNull(),
                    assistanceG = tokens.getOrNull(9)?.toIntOrNull()
                )
            )
        }
        recordDao.insertRecords(newRecords)
    } catch (e: Exception) {
        // Nothing was written when the insert failed, so nothing counts as imported.
        newRecords.clear()
        emitImportError(e)
    }

    return CsvImportReport(CsvType.RECORDS, newRecords.size, skipped, errors, existing, errorMessages)
}
