/*
 * Runs training programs with WorkoutPreferences set to auto mode and a zero start countdown.
 * These settings are made before navigating, so the run advances through its sets only as the test
 * clock moves. Every exercise has repDuration 1 and no targets, and seconds(s) adds 100 ms past
 * each boundary. records groups saved values by exercise id in storage order, so each test
 * compares whole runs as maps. SavedWorkoutState is read directly to follow save-and-exit and
 * resume. The screen is 320dp wide.
 */
package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.SavedWorkoutState
import io.github.taltador.calisthenicsmemory.data.TodoTask
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.addProgramExerciseSync
import io.github.taltador.calisthenicsmemory.viewmodel.addProgramLoop
import io.github.taltador.calisthenicsmemory.viewmodel.createProgramAndGetId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A program of a standalone dynamic exercise and a 2-round loop of an isometric one, run in auto
 * mode without countdown or rests: to the end and saved; saved and exited midway, resumed and
 * finished; finished early and discarded.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h891dp-xxhdpi")
class ProgramExecutionTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    /**
     * The view model is looked up through the activity each time, so it is the one the screens
     * use.
     */
    private val viewModel get() = ViewModelProvider(rule.activity)[TrainingViewModel::class.java]

    private fun text(id: Int) = rule.activity.getString(id)
    /**
     * Matching both text and a click action skips plain labels with the same text. The node is
     * scrolled into view before clicking.
     */
    private fun click(label: String) = rule.onNode(hasText(label) and hasClickAction()).performScrollTo().performClick()
    private fun click(id: Int) = click(text(id))
    /** Waits for the confirm list to load, scrolls to its start button and starts the run. */
    private fun startWorkout() {
        val button = hasText(text(R.string.program_start_workout))
        // Waits for a scrollable container to exist before scrolling it to the start button.
        rule.waitUntil(5_000) { rule.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(button)
        rule.onNode(button).performClick()
    }
    /** Opens the set list and clicks [id] in it once the sheet shows it. */
    private fun inSetList(id: Int) {
        // Opens the set list sheet through its content description and clicks the entry once the
        // sheet has composed it.
        rule.onNodeWithContentDescription(text(R.string.nav_open)).performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text(id))).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text(id)).performClick()
    }
    /**
     * The extra 100 ms carries the clock just past each boundary of whole seconds.
     */
    private fun seconds(s: Int) = rule.mainClock.advanceTimeBy(s * 1000L + 100)
    /**
     * With repDuration 1, a set of 3 takes 3 s and a set of 2 takes 2 s, as the timed steps below
     * rely on.
     */
    private fun exercise(name: String, type: String) = Exercise(
        name = name, type = type, group = null, sortOrder = 1, displayOrder = 0, laterality = "Bilateral",
        targetSets = null, targetValue = null, isFavorite = false, restInterval = null, repDuration = 1,
        distanceTrackingEnabled = false, weightTrackingEnabled = false, assistanceTrackingEnabled = false, description = null
    )
    /**
     * Values are grouped by exercise id in the order the DAO returns them.
     */
    private fun records() = runBlocking { viewModel.recordDao.getAllRecordsSync() }
        .groupBy({ it.exerciseId }, { it.valueRight })


    @Test
    fun programRunsToRecordsOrIsSavedAndResumedOrDiscarded() {
        // The preferences are written before any screen opens a program, so the run reads auto
        // mode and no countdown.
        WorkoutPreferences(rule.activity).apply { autoMode = true; startCountdown = 0 }
        val (pushUp, plank) = runBlocking {
            val pushUp = viewModel.exerciseDao.insertExercise(exercise("Push-up", "Dynamic"))
            val plank = viewModel.exerciseDao.insertExercise(exercise("Plank", "Isometric"))
            val program = viewModel.createProgramAndGetId("Mix")!!
            // Push-up stands alone with sortOrder 0. Its saved records show a single set of 3.
            viewModel.addProgramExerciseSync(program, pushUp, 1, 3, 0, null, 0)
            // The loop sits at sortOrder 1, between Push-up (0) and Plank (2), and repeats Plank
            // twice.
            val loop = viewModel.addProgramLoop(program, rounds = 2, restBetweenRounds = 0, sortOrder = 1)
            viewModel.addProgramExerciseSync(program, plank, 1, 2, 0, loop, 2)
            pushUp to plank
        }
        // Waits for the exercises flow to hold both exercises before the UI is driven.
        waitUntil { viewModel.exercises.value.size == 2 }

        // To the end: 3 reps, then the plank in rounds 1 and 2, then the result is saved.
        click(R.string.screen_workout)
        click(R.string.screen_program_list)
        click(R.string.program_start)
        startWorkout()
        rule.onNodeWithText("Push-up").assertExists()
        // 3 s covers Push-up's 3 reps, and round 1's Plank follows.
        seconds(3)
        rule.onNodeWithText("Round 1 / 2").assertExists()
        seconds(2)
        rule.onNodeWithText("Round 2 / 2").assertExists()
        // After round 2's 2 s Plank, the run ends on the result screen.
        seconds(2)
        click(R.string.save_record)
        // One Push-up set of 3 and one Plank set of 2 per round.
        waitUntil { records() == mapOf(pushUp to listOf(3), plank to listOf(2, 2)) }

        // Saved and exited during round 1, resumed at round 1 and finished.
        click(R.string.program_start)
        startWorkout()
        // Save and exit is used one second into round 1's Plank. The saved index is expected to be
        // 1, the set after Push-up's (0).
        seconds(3)
        inSetList(R.string.nav_save_and_exit)
        waitUntil { SavedWorkoutState(rule.activity).getCurrentSetIndex() == 1 }
        click(R.string.program_resume)
        // Resuming is expected to land on round 1's Plank.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Round 1 / 2")).fetchSemanticsNodes().isNotEmpty() }
        seconds(2)
        seconds(2)
        click(R.string.save_record)
        // The second run adds one more Push-up set and two more Plank sets, so the set finished
        // before exiting was kept through resume.
        waitUntil { records() == mapOf(pushUp to listOf(3, 3), plank to listOf(2, 2, 2, 2)) }
        // Finishing and saving leaves no saved state behind.
        assertFalse(SavedWorkoutState(rule.activity).hasSavedState())

        // Finished from the set list after the title bar's back is cancelled, and discarded: nothing more is stored.
        click(R.string.program_start)
        startWorkout()
        // The title bar's back button opens an exit dialog, and cancelling it keeps the run going.
        rule.onNodeWithContentDescription(text(R.string.back)).performClick()
        rule.onNodeWithText(text(R.string.program_exit_title)).assertExists()
        rule.onNode(hasText(text(R.string.cancel)) and hasAnyAncestor(isDialog())).performClick()
        inSetList(R.string.nav_finish)
        // Discard is clicked on the finish screen, then confirmed inside its dialog.
        click(R.string.program_discard)
        rule.onNode(hasText(text(R.string.program_discard)) and hasAnyAncestor(isDialog())).performClick()
        rule.onNodeWithText(text(R.string.program_start)).assertExists()
        // The totals are unchanged from before, so the discarded run stored nothing.
        assertEquals(mapOf(pushUp to listOf(3, 3), plank to listOf(2, 2, 2, 2)), records())
    }

    @Test
    fun confirmEditsKeepTheLoopsRoundOrderAndTheSavedRunCountsAllItsSets() {
        WorkoutPreferences(rule.activity).apply { autoMode = true; startCountdown = 0 }
        val (squat, plank) = runBlocking {
            val program = viewModel.createProgramAndGetId("Loop")!!
            // One loop of 2 rounds at sortOrder 0, holding Squat then Plank, each with one set of
            // 2.
            val loop = viewModel.addProgramLoop(program, rounds = 2, restBetweenRounds = 0, sortOrder = 0)
            listOf(exercise("Squat", "Dynamic"), exercise("Plank", "Isometric")).mapIndexed { i, e ->
                viewModel.exerciseDao.insertExercise(e).also { viewModel.addProgramExerciseSync(program, it, 1, 2, 0, loop, i) }
            }
        }
        // Messages are collected from before the run, so the final SetsRecorded message can be
        // checked.
        val messages = viewModel.recordMessages()
        click(R.string.screen_workout)
        click(R.string.screen_program_list)
        click(R.string.program_start)
        // Waits for the confirm screen's Previous tab before editing.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text(R.string.program_use_previous))).fetchSemanticsNodes().isNotEmpty() }

        // The Previous tab and a second Squat set rebuild the sets; two taps on set 1's + show 4 at once.
        click(R.string.program_use_previous)
        rule.onAllNodes(hasText("▼") and hasClickAction())[0].performClick()
        val plus = rule.onAllNodes(hasText("+") and hasClickAction())
        // The number of + buttons is read once, and targets are picked by position from the end of
        // that list.
        val count = plus.fetchSemanticsNodes().size
        plus[count - 2].performClick()
        // Two taps raise set 1 from 2 to 4, as the row text then confirms.
        repeat(2) { plus[count - 4].performClick() }
        rule.onNodeWithText("Set 1 · 4 reps").assertExists()
        startWorkout()
        rule.onNodeWithContentDescription(text(R.string.nav_open)).performClick()
        val rows = listOf("Squat · Set 1", "Squat · Set 2", "Plank · Set 1")
        // Each row appears twice, once per round, so the wait ends when Squat set 1 shows two
        // times.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(rows[0])).fetchSemanticsNodes().size == 2 }
        // Sorted by vertical position, the rows must read Squat 1, Squat 2, Plank 1 for round 1,
        // then the same for round 2.
        assertEquals(rows + rows, rows.flatMap { rule.onAllNodes(hasText(it)).fetchSemanticsNodes().map { n -> it to n.boundsInRoot.top } }
            .sortedBy { it.second }.map { it.first })
        // The sheet is closed through its cancel description before the clock is advanced.
        rule.onNodeWithContentDescription(text(R.string.cancel)).performClick()

        // 16 s of steps cover the six sets, whose values add up to 14 at one second per rep.
        repeat(8) { seconds(2) }
        click(R.string.save_record)
        // The 4 reps apply only to round 1's first Squat set; round 2 keeps 2.
        waitUntil { records() == mapOf(squat to listOf(4, 2, 2, 2), plank to listOf(2, 2)) }
        // Six sets are reported: three from each round.
        waitUntil { messages.lastOrNull() == UiMessage.SetsRecorded(6) }
    }

    @Test
    fun programStartedFromAToDoTaskCompletesItWhenSaved() {
        WorkoutPreferences(rule.activity).apply { autoMode = true; startCountdown = 0 }
        runBlocking {
            val program = viewModel.createProgramAndGetId("Mix")!!
            viewModel.addProgramExerciseSync(program, viewModel.exerciseDao.insertExercise(exercise("Push-up", "Dynamic")), 1, 2, 0, null, 0)
            // A PROGRAM task pointing to the program, which a saved run is expected to remove.
            viewModel.todoTaskDao.insertTask(TodoTask(type = "PROGRAM", referenceId = program, sortOrder = 0))
        }
        click(R.string.screen_todo)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text(R.string.todo_start_button))).fetchSemanticsNodes().isNotEmpty() }
        click(R.string.todo_start_button)
        startWorkout()
        // 2 s covers Push-up's 2 reps, after which the result can be saved.
        seconds(2)
        click(R.string.save_record)
        // Both the task's removal and the saved records are awaited.
        waitUntil { runBlocking { viewModel.todoTaskDao.getAllTasks().first() }.isEmpty() && records().isNotEmpty() }
    }
}
