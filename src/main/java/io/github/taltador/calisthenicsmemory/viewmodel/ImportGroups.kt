/*
 * Imports exercise groups from CSV text with one group name per data row after a header. Each row
 * is trimmed, looked up by name through the group DAO, and inserted only when no group has that
 * name. Running counts and message lists feed the returned report.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TrainingViewModel.importGroups(csvString: String): CsvImportReport {
    var imported = 0
    var skipped = 0
    var errors = 0
    val existing = mutableListOf<String>()
    val errorMessages = mutableListOf<String>()

    try {
        // Blank lines and lines starting with # are dropped before the header is taken.
        val lines = csvString.lines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
        if (lines.isEmpty()) {
            // The snackbar message is set on the main dispatcher.
            withContext(Dispatchers.Main) { emitCsvEmptyMessage() }
            return CsvImportReport(CsvType.GROUPS, 0, 0, 0, emptyList(), emptyList())
        }

        // A file holding only a header yields an all-zero report and no empty-CSV message.
        val dataRows = lines.drop(1)
        for ((index, line) in dataRows.withIndex()) {
            // Counts only lines kept by the filter, so it can differ from the raw file line after
            // dropped lines.
            val lineNumber = index + 2 // 1-indexed, skip header

            try {
                val trimmed = line.trim()
                if (trimmed.isEmpty()) {
                    errorMessages.add("Line $lineNumber: Group name is empty")
                    errors++
                    continue
                }

                val existingGroup = groupDao.getGroupByName(trimmed)
                if (existingGroup != null) {
                    existing.add("\"$trimmed\" (already exists)")
                    skipped++
                    continue
                }

                val group = ExerciseGroup(
                    name = trimmed
                )
                groupDao.insertGroup(group)
                imported++
            } catch (e: Exception) {
                errorMessages.add("Line $lineNumber: ${e.message}")
                errors++
            }
        }
    } catch (e: Exception) {
        // After an outer failure the report still returns whatever counts were reached.
        withContext(Dispatchers.Main) { emitImportError(e) }
    }

    return CsvImportReport(
        type = CsvType.GROUPS,
        importedCount = imported,
        skippedCount = skipped,
        errorCount = errors,
        duplicateMessages = existing,
        errorMessages = errorMessages
    )
}
