package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExerciseCsvImport(
    private val csvString: String,
    private val model: TrainingViewModel
) {
    suspend fun run(): CsvImportReport {
        var importedCount = 0
        var skippedCount = 0
        var errorCount = 0
        var groupsCreated = 0
        val duplicates = mutableListOf<String>()
        val errors = mutableListOf<String>()

        try {
            // Blank and "#" lines are removed before the header is dropped, so the header is the
            // first remaining line, and reported line numbers count only the kept lines.
            val lines = csvString.lines().filter { it.isNotBlank() && !it.startsWith("#") }

            if (lines.isEmpty()) {
                withContext(Dispatchers.Main) { model.postExerciseImportMessage(R.string.csv_import_msg_empty) }
                // Nothing is left to import, so the caller gets an all-zero report.
                return CsvImportReport(CsvType.EXERCISES, 0, 0, 0, emptyList(), emptyList())
            }

            // Skip header row
            val dataLines = lines.drop(1)

            dataLines.forEachIndexed { index, line ->
                val lineNumber = index + 2  // +2 because of 1-based index and header

                try {
                    // A plain comma split with no quote handling, so a comma inside any field
                    // (such as the description) shifts the later columns.
                    val tokens = line.split(",").map { it.trim() }

                    if (tokens.size < 8) {  // 最低限の必須カラム数
                        errors.add("Line $lineNumber: Invalid format (expected at least 8 columns, got ${tokens.size})")
                        errorCount++
                        return@forEachIndexed
                    }

                    val name = tokens[0]
                    val type = tokens[1]
                    val groupName = tokens[2].ifEmpty { null }
                    val sortOrderText = tokens[3]
                    val laterality = tokens[4]

                    if (name.isEmpty() || type.isEmpty() || laterality.isEmpty()) {
                        errors.add("Line $lineNumber: Missing required fields (name, type, or laterality)")
                        errorCount++
                        return@forEachIndexed
                    }

                    val validTypes = listOf("Dynamic", "Isometric")
                    if (type !in validTypes) {
                        errors.add("Line $lineNumber: Invalid type \"$type\" (must be Dynamic or Isometric)")
                        errorCount++
                        return@forEachIndexed
                    }

                    val validLateralities = listOf("Bilateral", "Unilateral")
                    if (laterality !in validLateralities) {
                        errors.add("Line $lineNumber: Invalid laterality \"$laterality\" (must be Bilateral or Unilateral)")
                        errorCount++
                        return@forEachIndexed
                    }

                    // Auto-create group if it does not exist
                    if (groupName != null) {
                        // The group is created before the duplicate check, so a row later skipped
                        // as a duplicate still leaves its new group behind.
                        val existingGroup = model.groupDao.getGroupByName(groupName)
                        if (existingGroup == null) {
                            model.groupDao.insertGroup(
                                ExerciseGroup(
                                    name = groupName
                                )
                            )
                            groupsCreated++
                        }
                    }

                    // An unparsable sort order becomes 0, while bad target sets or target values
                    // stay null.
                    val sortOrder = sortOrderText.toIntOrNull() ?: 0
                    val targetSets = tokens[5].toIntOrNull()
                    val targetValue = tokens[6].toIntOrNull()
                    // toBooleanStrictOrNull()で規約通り厳格化
                    val isFavorite = tokens[7].toBooleanStrictOrNull() ?: false

                    // Optional fields
                    val displayOrder = tokens.getOrNull(8)?.toIntOrNull() ?: 0
                    val restInterval = tokens.getOrNull(9)?.toIntOrNull()
                    val repDuration = tokens.getOrNull(10)?.toIntOrNull()
                    // Strict parsing accepts only exact "true" or "false", so "TRUE" or "1" falls
                    // back to false.
                    val distanceTracking = tokens.getOrNull(11)?.toBooleanStrictOrNull() ?: false
                    val weightTracking = tokens.getOrNull(12)?.toBooleanStrictOrNull() ?: false
                    val assistanceTracking = tokens.getOrNull(13)?.toBooleanStrictOrNull() ?: false
                    val description = tokens.getOrNull(14)?.ifEmpty { null }

                    // Check for duplicates (exercise name + type)
                    val existingExercise = model.exercises.value.find {
                        it.name == name && it.type == type
                    }

                    // A name and type match is always skipped, even if the laterality differs; the
                    // mismatch is only noted in the message.
                    if (existingExercise != null) {
                        // Check for laterality mismatch
                        if (existingExercise.laterality != laterality) {
                            duplicates.add("\"$name, $type\" (laterality mismatch: existing=${existingExercise.laterality}, CSV=$laterality)")
                        } else {
                            duplicates.add("\"$name, $type\" (already exists)")
                        }
                        skippedCount++
                        return@forEachIndexed
                    }

                    model.exerciseDao.insertExercise(
                        Exercise(
                            0,
                            name,
                            type,
                            groupName,
                            sortOrder,
                            displayOrder,
                            laterality,
                            targetSets,
                            targetValue,
                            isFavorite,
                            restInterval,
                            repDuration,
                            distanceTracking,
                            weightTracking,
                            assistanceTracking,
                            description
                        )
                    )
                    importedCount++
                } catch (e: Exception) {
                    errors.add("Line $lineNumber: ${e.message}")
                    errorCount++
                }
            }

        } catch (e: Exception) {
            // On a failure outside the row loop, the counts gathered so far are still returned
            // below.
            withContext(Dispatchers.Main) { model.postExerciseImportMessage(R.string.csv_import_msg_failed, e) }
        }

        return CsvImportReport(
            type = CsvType.EXERCISES,
            importedCount = importedCount,
            skippedCount = skippedCount,
            errorCount = errorCount,
            duplicateMessages = duplicates,
            errorMessages = errors,
            createdGroupCount = groupsCreated
        )
    }
}
