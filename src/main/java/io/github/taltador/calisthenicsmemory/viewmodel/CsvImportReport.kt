package io.github.taltador.calisthenicsmemory.viewmodel

/**
 * The result of a CSV import: the rows added, the rows skipped because they are already there
 * (one message each in [duplicateMessages]), the rows refused (one message each in
 * [errorMessages]) and, for an exercise CSV, the groups it created.
 */
data class CsvImportReport(
    val type: CsvType,
    val importedCount: Int,
    val skippedCount: Int,
    val errorCount: Int,
    val duplicateMessages: List<String>,
    val errorMessages: List<String>,
    val createdGroupCount: Int = 0
)
