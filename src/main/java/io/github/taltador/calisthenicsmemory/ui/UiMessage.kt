/*
 * Declares the snackbar messages as a sealed class and turns each one into localized text. A
 * producer builds a UiMessage that holds only numbers and plain strings. Later, toText takes a
 * Context, picks the matching string resource and fills in its format arguments in the declared
 * order. Because the when in toText is an expression over a sealed class, it must be exhaustive.
 * Adding a subclass therefore stops compiling until a branch for it is added here.
 */
package io.github.taltador.calisthenicsmemory.ui

import android.content.Context
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.viewmodel.CommunityShareImportReport

/**
 * A one-off message for the snackbar. The view model posts these without a Context; the
 * Activity turns them into text with [toText].
 */
sealed class UiMessage {
    data class SetsRecorded(val count: Int) : UiMessage()
    /**
     * Messages with no arguments are objects, so toText matches them by equality rather than with
     * is, and their strings take no format arguments.
     */
    object ErrorOccurred : UiMessage()
    object CsvEmpty : UiMessage()
    /**
     * message goes unchanged into the format argument of msg_import_error; it is not localized by
     * toText.
     */
    data class ImportError(val message: String) : UiMessage()
    data class ExportError(val message: String) : UiMessage()
    /**
     * toText passes these counts in the order exercises, programs, intervalPrograms, which must
     * match the placeholders of msg_community_share_export_complete.
     */
    data class CommunityShareExportComplete(
        val exercises: Int,
        val programs: Int,
        val intervalPrograms: Int
    ) : UiMessage()
    data class ExportComplete(val groups: Int, val exercises: Int, val records: Int) : UiMessage()

    /** type is the exported kind as an English label: "Exercises", "Groups" or "Records". */
    data class CsvExportSuccess(val type: String, val count: Int) : UiMessage()
    data class CsvTemplateExported(val exerciseCount: Int) : UiMessage()
    /**
     * toText expands the report into nine arguments: created and reused groups, created and
     * updated exercises, created and replaced programs, created and replaced interval programs,
     * and the number of errors.
     */
    data class CommunityShareImportComplete(val report: CommunityShareImportReport) : UiMessage()
    data class CommunityShareImportError(val message: String) : UiMessage()

    /** detected is the kind of the picked file, expected the kind this import reads ("share" or "backup"). */
    data class WrongFileType(val detected: String, val expected: String) : UiMessage()
    data class ImportComplete(val groups: Int, val exercises: Int, val records: Int) : UiMessage()
    /**
     * Both sizes are whole megabytes, so any rounding of the file size has already happened when
     * this message is built.
     */
    data class FileTooLarge(val sizeMb: Int, val limitMb: Int) : UiMessage()
}

/**
 * The message's snackbar text, from the string resources of [context].
 */
fun UiMessage.toText(context: Context): String = when (this) {
    is UiMessage.SetsRecorded -> context.getString(R.string.msg_sets_recorded, count)
    // Matched as a value, without is, because ErrorOccurred and CsvEmpty are singletons.
    UiMessage.ErrorOccurred -> context.getString(R.string.msg_error_occurred)
    UiMessage.CsvEmpty -> context.getString(R.string.msg_csv_empty)
    is UiMessage.ImportError -> context.getString(R.string.msg_import_error, message)
    is UiMessage.ExportError -> context.getString(R.string.msg_export_error, message)
    is UiMessage.CommunityShareExportComplete ->
        context.getString(R.string.msg_community_share_export_complete, exercises, programs, intervalPrograms)
    is UiMessage.ExportComplete -> context.getString(R.string.msg_export_complete, groups, exercises, records)
    is UiMessage.CsvExportSuccess -> context.getString(R.string.msg_csv_export_success, type, count)
    is UiMessage.CsvTemplateExported -> context.getString(R.string.msg_csv_template_exported, exerciseCount)
    is UiMessage.CommunityShareImportComplete -> context.getString(
        R.string.msg_community_share_import_complete,
        report.groupsCreated, report.groupsReused,
        report.exercisesCreated, report.exercisesUpdated,
        report.programsCreated, report.programsReplaced,
        report.intervalProgramsCreated, report.intervalProgramsReplaced,
        report.errors.size
    )
    is UiMessage.CommunityShareImportError -> context.getString(R.string.msg_community_share_import_error, message)
    is UiMessage.WrongFileType -> context.getString(R.string.msg_wrong_file_type, detected, expected)
    is UiMessage.ImportComplete -> context.getString(R.string.msg_import_complete, groups, exercises, records)
    is UiMessage.FileTooLarge -> context.getString(R.string.msg_file_too_large, sizeMb, limitMb)
}
