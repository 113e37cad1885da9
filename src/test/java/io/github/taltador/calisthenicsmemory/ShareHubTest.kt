/*
 * Checks a share-file round trip in the share hub. A group, three exercises, a program with a loop
 * and an interval program are inserted through the view model's DAOs and snapshotted with designs.
 * The test exports them through the UI into a temp file, clears the database, and imports the file
 * back until the snapshot matches. A second import of the same file is checked through the counts
 * in its report. The other test feeds files of the wrong kind and checks the messages they
 * produce.
 */
package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.addProgramExerciseSync
import io.github.taltador.calisthenicsmemory.viewmodel.addProgramLoop
import io.github.taltador.calisthenicsmemory.viewmodel.createProgramAndGetId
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

/** Share hub: a share file exported from one app's data is imported into an emptied app, twice. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ShareHubTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)

    private fun click(id: Int) = rule.onNodeWithText(text(id)).performClick()

    /** Programs with their loops and exercises, interval programs with theirs, and exercises, without ids (and places). */
    private fun designs(vm: TrainingViewModel) = runBlocking {
        val names = vm.exerciseDao.getAllExercises().first().associate { it.id to it.name }
        listOf(
            vm.programs.value.map { p ->
                val loops = vm.programLoopDao.getLoopsForProgramSync(p.id)
                Triple(p.name, loops.map { it.copy(id = 0, programId = 0) }, vm.programExerciseDao.getExercisesForProgramSync(p.id)
                    .map { Triple(names[it.exerciseId], it.copy(id = 0, programId = 0, exerciseId = 0, loopId = null), loops.indexOfFirst { l -> l.id == it.loopId }) })
            },
            vm.intervalPrograms.value.map { ip -> ip.copy(id = 0) to vm.intervalProgramExerciseDao.getExercisesForProgramSync(ip.id).map { names[it.exerciseId] } },
            vm.exerciseDao.getAllExercises().first().map { it.copy(id = 0, displayOrder = 0) }.sortedBy { it.name }
        )
    }

    private fun importShare(file: File) {
        click(R.string.share_hub_import_button)
        rule.pick(file)
    }

    @Test
    fun exportedShareFileRestoresProgramsAndIsReusedOnReimport() {
        // The view model and the recorded messages span both imports, so later checks count across
        // them.
        val vm = rule.openFromSettings(R.string.screen_share_hub)
        val messages = vm.recordMessages()
        runBlocking {
            // Push-up and Dip belong to the "Push" group and Plank to none, so the re-import can
            // report the group as reused.
            vm.groupDao.insertGroup(ExerciseGroup(name = "Push"))
            val pushUp = vm.exerciseDao.insertExercise(exercise("Push-up", "Push").copy(restInterval = 90))
            val dip = vm.exerciseDao.insertExercise(exercise("Dip", "Push"))
            vm.exerciseDao.insertExercise(exercise("Plank", null, type = "Isometric").copy(repDuration = 30))
            val program = vm.createProgramAndGetId("Push day")!!
            val loop = vm.addProgramLoop(program, rounds = 3, restBetweenRounds = 60)
            vm.addProgramExerciseSync(program, pushUp, 3, 12, 45, loopId = null, sortOrder = 0)
            vm.addProgramExerciseSync(program, dip, 2, 8, 30, loopId = loop, sortOrder = 1)
            val tabata = vm.intervalProgramDao.insert(IntervalProgram(name = "Tabata", workSeconds = 20, restSeconds = 10, rounds = 8, roundRestSeconds = 60))
            vm.intervalProgramExerciseDao.insert(IntervalProgramExercise(programId = tabata, exerciseId = dip, sortOrder = 0))
        }
        // designs reads the programs and intervalPrograms values, so it waits until they reflect
        // the inserts.
        await { vm.programs.value.size == 1 && vm.intervalPrograms.value.size == 1 && vm.exercises.value.size == 3 }
        val before = designs(vm)

        click(R.string.screen_community_share_export)
        rule.onNodeWithText("Push day").performClick()
        // [0] picks the first node with the tab label, since onAllNodes can return more than one.
        rule.onAllNodesWithText(text(R.string.share_tab_intervals))[0].performClick()
        rule.onNodeWithText("Tabata").performClick()
        rule.onAllNodesWithText(text(R.string.share_tab_exercises))[0].performClick()
        rule.onNodeWithText("Plank").performClick()
        click(R.string.share_export_preview_title)
        // Only Plank is picked directly. Push-up and Dip come in through the program and Tabata,
        // so the preview shows 3 exercises in total, 2 of them included automatically.
        rule.awaitText(text(R.string.share_preview_total_exercises, 3) + text(R.string.share_preview_auto_included, 2))
        val file = File.createTempFile("share", ".json").apply { deleteOnExit() }
        click(R.string.share_export_button)
        rule.pick(file)
        // Waits for the export message with its counts and for the file to hold data before
        // leaving.
        await { UiMessage.CommunityShareExportComplete(exercises = 3, programs = 1, intervalPrograms = 1) in messages && file.length() > 0 }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // The import then lands in an emptied app.
        clearDatabase()

        importShare(file)
        // On the emptied app the preview counts are formatted as (3, 0); the re-import below shows
        // (0, 3), once all three are found by name.
        rule.awaitText(text(R.string.share_hub_exercises, 3, 0))
        rule.onNodeWithText(text(R.string.share_hub_programs, 1, 0)).assertExists()
        click(R.string.csv_import_confirm)
        rule.awaitText(text(R.string.share_hub_result_title))
        click(android.R.string.ok)
        // After import the design snapshot equals the one taken before export.
        await { designs(vm) == before }

        // The same file again: everything is found by name and reused, updated or replaced.
        importShare(file)
        rule.awaitText(text(R.string.share_hub_exercises, 0, 3))
        click(R.string.csv_import_confirm)
        // The count reaches 2 only when the second import has also completed.
        await { messages.count { it is UiMessage.CommunityShareImportComplete } == 2 }
        val report = (messages.last { it is UiMessage.CommunityShareImportComplete } as UiMessage.CommunityShareImportComplete).report
        // The report shows no new rows: 1 group reused, 3 exercises updated, and 1 program and 1
        // interval program replaced.
        assertEquals(listOf(0, 1, 0, 3, 0, 1, 0, 1), with(report) {
            listOf(groupsCreated, groupsReused, exercisesCreated, exercisesUpdated, programsCreated, programsReplaced, intervalProgramsCreated, intervalProgramsReplaced)
        })
        await { designs(vm) == before }
    }

    @Test
    fun backupNonJsonAndOtherVersionFilesAreRefusedWithTheirMessages() {
        val vm = rule.openFromSettings(R.string.screen_share_hub)
        val messages = vm.recordMessages()
        // JSON with a records key is refused as a backup, not a share file.
        importShare(tempFile("""{"groups":[],"exercises":[],"records":[]}"""))
        await { UiMessage.WrongFileType("backup", "share") in messages }
        importShare(tempFile("not json", ".txt"))
        await { messages.any { it is UiMessage.CommunityShareImportError } }
        // Neither refused file reached a preview, so no confirm button is shown.
        rule.onNodeWithText(text(R.string.csv_import_confirm)).assertDoesNotExist()

        // Another format version passes the preview; its import ends with the refusal alone.
        importShare(tempFile("""{"formatVersion":2,"type":"share","exportedAt":"","exportId":"","appVersion":"",""" +
            """"content":{"groups":[],"exercises":[],"programs":[],"intervalPrograms":[]}}"""))
        click(R.string.csv_import_confirm)
        await { UiMessage.CommunityShareImportError("Unsupported format version 2") in messages }
        // Waits for idle so that a result dialog, if one came, would be on screen before checking
        // that none did.
        rule.waitForIdle()
        rule.onNodeWithText(text(R.string.share_hub_result_title)).assertDoesNotExist()
    }
}
