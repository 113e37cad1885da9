package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import io.github.taltador.calisthenicsmemory.data.TodoTask
import io.github.taltador.calisthenicsmemory.viewmodel.addIntervalProgramExercise
import io.github.taltador.calisthenicsmemory.viewmodel.createIntervalProgram
import kotlinx.coroutines.Dispatchers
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

/**
 * The interval timer on a program of Push-up and Squat, 2 rounds of 3 s work and 2 s rest with
 * 4 s between rounds, after the default 5 s countdown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class IntervalExecutionTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)

    /**
     * Every given text must be present at the same moment.
     */
    private fun shows(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).assertExists() }

    /** Lets [seconds] pass on the test clock. */
    private fun wait(seconds: Double) = rule.mainClock.advanceTimeBy((seconds * 1000).toLong())

    /** Each record as (completedRounds, completedExercisesInLastRound, comment). */
    private fun records(): List<Triple<Int, Int, String?>> {
        // Queries interval_records directly on the IO dispatcher. use closes the cursor, and the
        // sequence ends when moveToNext returns false.
        val database = rule.viewModel.database
        return runBlocking(Dispatchers.IO) { database.query("SELECT completedRounds, completedExercisesInLastRound, comment FROM interval_records", null).use { c ->
            generateSequence { if (c.moveToNext()) Triple(c.getInt(0), c.getInt(1), c.getString(2)) else null }.toList()
        } }
    }

    /** Seeds the program with a ToDo task for it, opens it from the interval list or the task, and starts it. */
    private fun openProgram(fromToDo: Boolean = false) {
        // Both exercises are seeded without a group.
        val exerciseIds = rule.seedExercises("Push-up" to null, "Squat" to null)
        runBlocking {
            // 3 s work, 2 s rest, 2 rounds and 4 s between rounds. !! fails the test if no id is
            // returned.
            val id = rule.viewModel.createIntervalProgram(IntervalProgram(name = "Circuit", workSeconds = 3, restSeconds = 2, rounds = 2, roundRestSeconds = 4))!!
            // sortOrder follows list position, so Push-up (0) runs before Squat (1) in each round.
            exerciseIds.forEachIndexed { index, exerciseId ->
                rule.viewModel.addIntervalProgramExercise(IntervalProgramExercise(programId = id, exerciseId = exerciseId, sortOrder = index))
            }
            // Every run seeds this task, so each test can check whether saving removed it.
            rule.viewModel.todoTaskDao.insertTask(TodoTask(type = "INTERVAL", referenceId = id))
        }
        if (fromToDo) {
            rule.onNodeWithText(text(R.string.screen_todo)).performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(hasText(text(R.string.todo_start_button))).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText(text(R.string.todo_start_button)).performClick()
        } else {
            rule.openIntervalList()
            rule.onNodeWithText("Circuit").performClick()
        }
        // Waits until the program's exercises, ending with Squat, are shown before starting.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Squat")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text(R.string.interval_start_training)).performScrollTo().performClick()
    }

    private fun tasks() = runBlocking { rule.viewModel.todoTaskDao.getAllTasks().first() }.size

    /**
     * Stopping takes a confirmation, which is clicked at once.
     */
    private fun stop() {
        rule.onNodeWithText(text(R.string.interval_stop)).performClick()
        rule.onNodeWithText(text(R.string.interval_stop_confirm)).performClick()
    }

    @Test
    fun fullRunGoesThroughEveryPhaseAndSavesTwoRoundsWithTheComment() {
        openProgram()
        // At 2.5 s the countdown is still running, and it names Push-up as next.
        wait(2.5)
        shows(text(R.string.interval_phase_prepare), text(R.string.interval_next_exercise, "Push-up"))
        // At 6.5 s Push-up's work phase in round 1 is running.
        wait(4.0)
        shows(text(R.string.interval_phase_work), "Push-up", text(R.string.interval_round_progress, 1, 2))
        wait(2.0)
        // At 8.5 s the run rests before Squat.
        shows(text(R.string.interval_phase_rest), text(R.string.interval_next_exercise, "Squat"))
        wait(2.0)
        shows(text(R.string.interval_phase_work), "Squat")
        wait(3.0)
        // At 13.5 s the round rest is running, and the progress already reads round 2 of 2.
        shows(text(R.string.interval_phase_round_rest), text(R.string.interval_round_progress, 2, 2))
        wait(4.0)
        shows(text(R.string.interval_phase_work), "Push-up", text(R.string.interval_round_progress, 2, 2))
        // At 25.5 s the run is past its 25 s end.
        wait(8.0)
        shows(text(R.string.interval_complete_title), text(R.string.interval_rounds_done, 2, 2))

        // The completion screen's only text field is the comment.
        rule.onNode(hasSetTextAction()).performScrollTo().performTextReplacement("felt good")
        rule.onNodeWithText(text(R.string.save_record)).performScrollTo().performClick()
        waitUntil { records().isNotEmpty() }
        // Two full rounds, with no exercises counted in a partial round.
        assertEquals(listOf(Triple(2, 0, "felt good")), records())
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text(R.string.screen_interval_list))).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, tasks()) // a run from the list completes no task
    }

    @Test
    fun runStoppedInRoundTwoSavesAPartialRecord() {
        openProgram()
        // 5 + 3 + 2 + 3 + 4 + 3 + 2 = 22, so 22.5 s is half a second into round 2's Squat.
        wait(22.5) // round 2, Squat
        shows("Squat", text(R.string.interval_round_progress, 2, 2))
        stop()
        // Squat was still running at the stop, so one round counts as done and one exercise of
        // round 2 (Push-up) as completed.
        shows(text(R.string.interval_stopped_title), text(R.string.interval_rounds_done, 1, 2), text(R.string.interval_partial_round, 2, 1, 2))
        rule.onNodeWithText(text(R.string.save_record)).performScrollTo().performClick()
        waitUntil { records().isNotEmpty() }
        // No comment was typed, so the stored comment is null.
        assertEquals(listOf(Triple(1, 1, null)), records())
    }

    @Test
    fun discardedRunStoresNothing() {
        openProgram()
        // 5 s of countdown plus 3 s of Push-up is 8, so 8.5 s is within round 1's first rest.
        wait(8.5) // round 1, resting after Push-up
        stop()
        // Nothing is complete at this point: 0 rounds done, and one exercise done in round 1.
        shows(text(R.string.interval_rounds_done, 0, 2), text(R.string.interval_partial_round, 1, 1, 2))
        rule.onNodeWithText(text(R.string.discard_and_exit)).performScrollTo().performClick()
        rule.onNodeWithText(text(R.string.screen_interval_list)).assertExists()
        // Discarding returns to the list and leaves interval_records empty.
        assertEquals(emptyList<Any>(), records())
    }

    @Test
    fun runStartedFromItsToDoTaskCompletesTheTaskWhenSaved() {
        // Started from the task, stopped at 22.5 s and saved. Both a record and the task's removal
        // are awaited.
        openProgram(fromToDo = true)
        wait(22.5)
        stop()
        rule.onNodeWithText(text(R.string.save_record)).performScrollTo().performClick()
        waitUntil { records().isNotEmpty() && tasks() == 0 }
    }
}
