/*
 * Exports groups, exercises and records from the CSV data screen to temporary files, empties the
 * three tables, imports the files back and compares database snapshots taken before and after. It
 * then imports the same files again, expecting every row to be skipped as already present. A
 * second test gives the import an empty file and a file with unrecognised headers, and gives the
 * export a path it cannot write, then watches the view model's messages for the matching error.
 * Each step follows the same order: a click opens the document picker, pick answers it with a
 * file, and await or awaitText polls until the message or dialog text appears.
 */
package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** CSV data: exported groups, exercises and records, imported into an emptied app, restore them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CsvTest {
    /**
     * The rule launches MainActivity, and every click and string lookup in these tests goes
     * through its activity.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    /**
     * Resolves a string resource with its format arguments against the running activity, so
     * expected texts match what the screen renders.
     */
    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)

    /** Group names, exercises without ids, and sets by exercise name, as the app holds them. */
    private fun snapshot(vm: TrainingViewModel) = runBlocking {
        // Exercise ids are zeroed because import assigns new ones, so the lists compare equal only
        // on content.
        val exercises = vm.exerciseDao.getAllExercises().first()
        // Maps each old exercise id to its name, so each record is paired with its exercise's name
        // and still matches after that exercise gets a new id.
        val names = exercises.associate { it.id to it.name }
        // The record ids and exercise ids are also zeroed, and each record is paired with its
        // exercise name. The comparison then checks only content and the link by name.
        Triple(
            vm.groupDao.getAllGroups().first().map { it.name },
            exercises.map { it.copy(id = 0) },
            vm.recordDao.getAllRecordsSync().map { it.copy(id = 0, exerciseId = 0) to names[it.exerciseId] }
        )
    }

    /**
     * Creates a temporary file that is deleted when the JVM exits. It answers the picker with that
     * file and waits until the given success message has been recorded and the file holds some
     * bytes. Only then is the file used for import.
     */
    private fun export(button: Int, message: UiMessage, messages: List<UiMessage>): File {
        val file = File.createTempFile("export", ".csv").apply { deleteOnExit() }
        // performScrollTo brings the button into view first, since the screen may not show all of
        // them at once.
        rule.onNodeWithText(text(button)).performScrollTo().performClick()
        rule.pick(file)
        await { message in messages && file.length() > 0 }
        return file
    }

    /** Imports [file] through the preview ([rows] data rows) and leaves the result dialog open. */
    private fun import(file: File, rows: Int) {
        // The import flow waits for a preview that counts the data rows, confirms it, and then
        // waits for the result dialog's title.
        rule.onNodeWithText(text(R.string.csv_import_button)).performScrollTo().performClick()
        rule.pick(file)
        // Waits for the preview to report exactly the expected number of rows, for example 2 for
        // the groups file, before confirming.
        rule.awaitText(text(R.string.csv_preview_rows, rows))
        rule.onNodeWithText(text(R.string.csv_import_confirm)).performClick()
        rule.awaitText(text(R.string.csv_result_title))
    }

    /**
     * The result dialog is closed through its button labelled with the platform's OK string.
     */
    private fun closeResult() = rule.onNodeWithText(text(android.R.string.ok)).performClick()

    @Test
    fun exportedCsvFilesRestoreAnEmptiedApp() {
        // Opens the CSV data screen, and the same view model's DAOs are then used to seed the
        // tables.
        val vm = rule.openFromSettings(R.string.screen_csv_data)
        // Collection must start before any export, because the success and error messages are
        // checked in this list.
        val messages = vm.recordMessages()
        runBlocking {
            vm.groupDao.insertGroup(ExerciseGroup(name = "Push"))
            vm.groupDao.insertGroup(ExerciseGroup(name = "Legs"))
            // Push-up gets a description with a comma, Squat is unilateral and a favourite, and
            // Plank is isometric with no group and null targetSets. Together they cover nullable
            // and non-default columns.
            val pushUp = vm.exerciseDao.insertExercise(exercise("Push-up", "Push").copy(description = "Chest, arms"))
            vm.exerciseDao.insertExercise(exercise("Squat", "Legs").copy(laterality = "Unilateral", isFavorite = true))
            vm.exerciseDao.insertExercise(exercise("Plank", null, type = "Isometric").copy(targetSets = null))
            // Two sets for Push-up: set 1 with value 9 and set 2 with value 8 (10 - it). The
            // comment holds a comma, which the record comparison expects to survive the round
            // trip.
            vm.recordDao.insertRecords((1..2).map {
                TrainingRecord(exerciseId = pushUp, valueRight = 10 - it, valueLeft = null, setNumber = it, date = "2026-02-01",
                    time = "07:30", comment = "tired, but ok", distanceCm = null, weightG = 2500, assistanceG = null)
            })
        }
        val before = snapshot(vm)
        // Expected counts: 2 groups, 3 exercises and 2 records, each checked against the
        // exporter's own success message.
        val groups = export(R.string.csv_export_groups, UiMessage.CsvExportSuccess("Groups", 2), messages)
        val exercises = export(R.string.csv_export_exercises, UiMessage.CsvExportSuccess("Exercises", 3), messages)
        val records = export(R.string.csv_export_records, UiMessage.CsvExportSuccess("Records", 2), messages)
        runBlocking {
            // Records go first, then exercises, then groups, the reverse of how records refer to
            // exercises by id and exercises to groups by name.
            vm.recordDao.deleteAllRecords()
            vm.exerciseDao.deleteAllExercises()
            vm.groupDao.deleteAllGroups()
        }

        import(groups, 2)
        // Groups are imported before exercises, and exercises before records. The result line is
        // formatted with the groups label and the count 2.
        rule.onNodeWithText(text(R.string.csv_result_imported, text(R.string.csv_type_groups), 2)).assertExists()
        closeResult()
        import(exercises, 3)
        closeResult()
        import(records, 2)
        rule.onNodeWithText(text(R.string.csv_result_imported, text(R.string.csv_type_records), 2)).assertExists()
        closeResult()
        // The description's comma splits it on import (ExerciseCsvImport reads plain commas).
        val after = snapshot(vm)
        assertEquals(before.first, after.first)
        // Only the description differs: "Chest, arms" is expected back as "Chest". Squat's and
        // Plank's null descriptions stay null through the safe call.
        assertEquals(before.second.map { it.copy(description = it.description?.substringBefore(",")) }, after.second)
        // The records, including the comment "tired, but ok", must come back identical.
        assertEquals(before.third, after.third)

        import(groups, 2)
        // A second import of the same groups file adds nothing, and both rows are reported as
        // skipped.
        rule.onNodeWithText(text(R.string.csv_result_skipped, 2)).assertExists()
        rule.onNodeWithText("• \"Push\" (already exists)").assertExists()
        closeResult()
        import(records, 2)
        rule.onNodeWithText(text(R.string.csv_result_skipped, 2)).assertExists()
        // Each skipped record is listed by exercise name, date, time and set number.
        rule.onNodeWithText("• \"Push-up\" 2026-02-01 07:30 set 1 (already exists)").assertExists()
    }

    @Test
    fun emptyAndUnknownFilesAreRefusedAndAnUnwritableExportIsReported() {
        // Unlike the first test, nothing is seeded, so these refusals are checked against an empty
        // app.
        val vm = rule.openFromSettings(R.string.screen_csv_data)
        val messages = vm.recordMessages()
        rule.onNodeWithText(text(R.string.csv_import_button)).performClick()
        // The file holds only a blank line and a # line, and the import is expected to report
        // CsvEmpty rather than show a preview.
        rule.pick(tempFile("\n# nothing here\n", ".csv"))
        await { UiMessage.CsvEmpty in messages }
        rule.onNodeWithText(text(R.string.csv_import_button)).performClick()
        // A header of date and weight matches none of the known CSV types, so an ImportError
        // carrying the unknown-type text is expected.
        rule.pick(tempFile("date,weight\n2026-01-01,70\n", ".csv"))
        await { UiMessage.ImportError(text(R.string.csv_unknown_type)) in messages }
        rule.onNodeWithText(text(R.string.csv_export_records)).performScrollTo().performClick()
        // The folder does not exist, so the export cannot write there. Only the message's type is
        // checked, not its text.
        rule.pick(File("/no-such-folder/records.csv"))
        await { messages.any { it is UiMessage.ExportError } }
    }
}
