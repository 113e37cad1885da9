/*
 * Drives the backup screen through its UI under Robolectric and checks the result by reading the
 * database through the view model's DAOs. The round-trip test seeds two groups, three exercises
 * and five records, snapshots them, exports to a temp file, then changes the data and imports that
 * file through the preview and confirm steps. The final snapshot must equal the first, so the
 * import has to both bring back the deleted records and drop the added exercise. The refusal test
 * feeds a share-type JSON and a CSV and expects each one's message, with no preview reached.
 * tearDown resets the database after each test.
 */
package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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

/** Backup: an exported file, imported after the data changed, restores it; other files are refused. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BackupTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)

    /**
     * The three lists go into one Triple, so a single assertEquals compares groups, exercises and
     * records together.
     */
    private fun snapshot(vm: TrainingViewModel) = runBlocking {
        Triple(vm.groupDao.getAllGroups().first(), vm.exerciseDao.getAllExercises().first(), vm.recordDao.getAllRecordsSync())
    }

    private fun importFile(file: File) {
        rule.onNodeWithText(text(R.string.backup_import_button)).performClick()
        rule.pick(file)
    }

    @Test
    fun exportedBackupRestoresTheDataAfterItChanged() {
        val vm = rule.openFromSettings(R.string.screen_backup)
        val messages = vm.recordMessages()
        runBlocking {
            vm.groupDao.insertGroup(ExerciseGroup(name = "Push"))
            vm.groupDao.insertGroup(ExerciseGroup(name = "Pull", displayOrder = 1))
            val ids = listOf(exercise("Push-up", "Push"), exercise("Dip", "Push"), exercise("Pull-up", "Pull"))
                .map { vm.exerciseDao.insertExercise(it) }
            // it % 3 spreads the five records over the three exercises: 1 and 4 go to Dip, 2 and 5
            // to Pull-up, 3 to Push-up. The date string "2026-01-0$it" stays valid only because it
            // never exceeds 9.
            vm.recordDao.insertRecords((1..5).map {
                TrainingRecord(exerciseId = ids[it % 3], valueRight = 10 + it, valueLeft = null, setNumber = 1, date = "2026-01-0$it",
                    time = "08:00", comment = "set $it", distanceCm = null, weightG = 500 * it, assistanceG = null)
            })
        }
        val before = snapshot(vm)
        val file = File.createTempFile("backup", ".json").apply { deleteOnExit() }
        rule.onNodeWithText(text(R.string.backup_export_button)).performClick()
        rule.pick(file)
        // 2, 3 and 5 are the seeded group, exercise and record counts. The closing-brace check
        // waits for the whole JSON to reach the file, not just for the message to appear.
        await { UiMessage.ExportComplete(2, 3, 5) in messages && file.readText().endsWith("}") }

        // The import has to undo both changes: the deleted records and the extra ungrouped
        // exercise.
        runBlocking {
            vm.recordDao.deleteAllRecords()
            vm.exerciseDao.insertExercise(exercise("Squat", null))
        }
        importFile(file)
        rule.awaitText(text(R.string.backup_preview_records, 5))
        rule.onNodeWithText(text(R.string.backup_preview_continue)).performClick()
        rule.onNodeWithText(text(R.string.backup_import_confirm)).performClick()
        await { UiMessage.ImportComplete(2, 3, 5) in messages }
        // This holds only if the import replaces the data instead of merging into it, since Squat
        // would otherwise remain.
        assertEquals(before, snapshot(vm))
    }

    @Test
    fun shareAndNonJsonFilesAreRefusedWithTheirMessages() {
        val vm = rule.openFromSettings(R.string.screen_backup)
        val messages = vm.recordMessages()
        // A well-formed envelope whose type is not a backup is refused, and the message names the
        // found and expected types.
        importFile(tempFile("""{"formatVersion":1,"type":"share","content":{}}"""))
        await { UiMessage.WrongFileType("share", "backup") in messages }
        importFile(tempFile("name\nPush\n", ".csv"))
        await { messages.any { it is UiMessage.ImportError } }
        // Neither refused file may reach the preview step.
        rule.onNodeWithText(text(R.string.backup_preview_continue)).assertDoesNotExist()
    }
}
