package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.TodoTask
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.getLatestSession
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
import java.util.Locale

/** A guided workout from Home: sets with timers and rests, results adjusted and saved. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WorkoutTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    private val viewModel get() = ViewModelProvider(rule.activity)[TrainingViewModel::class.java]

    private fun text(id: Int) = rule.activity.getString(id)
    private fun click(label: String) = rule.onNodeWithText(label).performClick()
    private fun click(id: Int) = click(text(id))
    /**
     * Adds 100 ms beyond the whole seconds so a timer due exactly on the boundary has fired;
     * seconds(5) advances 5100 ms.
     */
    private fun seconds(s: Int) = rule.mainClock.advanceTimeBy(s * 1000L + 100)

    /**
     * Seeds one exercise (5 s countdown and [rest] s rests from the defaults), tracking weight with
     * a session at [previousWeightG] when given, and opens its settings, or its ToDo task's.
     */
    private fun openSettings(name: String, type: String, sets: Int, target: Int, rest: Int, fromToDo: Boolean = false, previousWeightG: Int? = null): Long {
        // Blocks so that the new id is known before any navigation starts.
        val id = runBlocking {
            viewModel.exerciseDao.insertExercise(
                Exercise(
                    name = name, type = type, group = null, sortOrder = 1, displayOrder = 0,
                    laterality = "Bilateral", targetSets = sets, targetValue = target, isFavorite = false,
                    restInterval = rest, repDuration = 1, distanceTrackingEnabled = false,
                    weightTrackingEnabled = previousWeightG != null, assistanceTrackingEnabled = false, description = null
                )
            ).also { id ->
                previousWeightG?.let {
                    // An earlier session with the given weight, which the results dialog is
                    // expected to show as the previous value.
                    viewModel.recordDao.insertRecords(listOf(TrainingRecord(exerciseId = id, valueRight = 8, valueLeft = null, setNumber = 1,
                        date = "2026-01-05", time = "08:00", comment = "", distanceCm = null, weightG = it, assistanceG = null)))
                }
            }
        }
        // Waits until the view model's hierarchy has data, so the list screens opened below are
        // not empty.
        waitUntil { viewModel.hierarchicalData.value.isNotEmpty() }
        if (fromToDo) {
            runBlocking { viewModel.todoTaskDao.insertTask(TodoTask(type = "EXERCISE", referenceId = id)) }
            click(R.string.screen_todo)
            rule.waitUntil(5_000) { rule.onAllNodesWithText(text(R.string.todo_start_button)).fetchSemanticsNodes().isNotEmpty() }
            click(R.string.todo_start_button)
            click(R.string.todo_mode_workout)
            // The auto-mode option appearing means the settings screen for the task's exercise is
            // open.
            rule.waitUntil(5_000) { rule.onAllNodesWithText(text(R.string.workout_mode_auto)).fetchSemanticsNodes().isNotEmpty() }
            return id
        }
        click(R.string.screen_workout)
        click(R.string.single_exercise)
        // The exercise has a null group, so it sits under the No group section.
        click(R.string.no_group)
        click(name)
        return id
    }

    private fun savedValues(exerciseId: Long): List<Int> {
        // A var carries the values out because waitUntil's lambda can only return a Boolean.
        var values = emptyList<Int>()
        waitUntil {
            values = runBlocking { viewModel.getLatestSession(exerciseId) }.map { it.valueRight }
            values.isNotEmpty()
        }
        return values
    }

    @Test
    fun autoDynamicSetsRunWithRestsAndTheAdjustedValuesAreSaved() {
        // repDuration is 1, so each auto set of target 3 is given 3 s, and a rest of 5 matches the
        // 5 s countdown.
        val id = openSettings("Push-up", "Dynamic", sets = 3, target = 3, rest = 5)
        click(R.string.workout_mode_auto)
        click(R.string.workout_start)
        // Each set has a 5 s get-ready countdown and then its 3 s. A 5 s rest follows only the
        // first two sets, because set < 2.
        repeat(3) { set ->
            rule.onNodeWithText(text(R.string.workout_get_ready)).assertExists()
            seconds(5)
            rule.onNodeWithText("Set ${set + 1} / 3").assertExists()
            seconds(3)
            if (set < 2) {
                rule.onNodeWithText(text(R.string.workout_rest)).assertExists()
                seconds(5)
            }
        }
        // Opens set 2's result and raises it by one, so only the middle value changes to 4.
        click("Set 2")
        click("+")
        click(text(android.R.string.ok))
        click(R.string.save_record)
        assertEquals(listOf(3, 4, 3), savedValues(id))
        // Saving returns to Home.
        rule.onNodeWithText(text(R.string.app_name)).assertExists()
    }

    @Test
    fun skippingTheRemainingSetsSavesOnlyTheSetsDone() {
        val id = openSettings("Plank", "Isometric", sets = 3, target = 5, rest = 30)
        click(R.string.workout_mode_manual)
        click(R.string.workout_start)
        seconds(5)
        // The isometric set is held 7 s, past its target of 5, and then stopped by hand.
        seconds(7)
        click(R.string.stop_button)
        click(R.string.workout_skip_rest)
        seconds(5)
        seconds(2)
        // Skipped 2 s into set 2: the save is expected to keep 2 for that set and nothing for set
        // 3.
        click(R.string.skip_button)
        rule.onNodeWithText(text(R.string.workout_skipped)).assertExists()
        click(R.string.save_record)
        assertEquals(listOf(7, 2), savedValues(id))
    }

    @Test
    fun backDuringARunAsksBeforeLeaving() {
        openSettings("Squat", "Dynamic", sets = 2, target = 5, rest = 0)
        click(R.string.workout_start)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Cancelling the exit dialog leaves the run in its countdown.
        click(R.string.cancel)
        rule.onNodeWithText(text(R.string.workout_get_ready)).assertExists()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText(text(R.string.workout_exit_title)).assertExists()
        click(R.string.workout_exit_confirm)
        rule.onNodeWithText(text(R.string.app_name)).assertExists()
    }

    @Test
    fun workoutStartedFromAToDoTaskCompletesItWhenSaved() {
        val id = openSettings("Dip", "Dynamic", sets = 1, target = 2, rest = 0, fromToDo = true)
        click(R.string.workout_mode_auto)
        click(R.string.workout_start)
        seconds(5)
        seconds(2)
        click(R.string.save_record)
        assertEquals(listOf(2), savedValues(id))
        // Saving the workout is expected to remove the non-repeating task from storage entirely.
        waitUntil { runBlocking { viewModel.todoTaskDao.getAllTasks().first() }.isEmpty() }
    }

    @Test
    fun resultsAdjustDialogShowsTheLastSessionsWeightAndStepsItWhereCommasAreDecimals() {
        val locale = Locale.getDefault()
        // Locale.setDefault is process-wide, so it is restored in finally to keep later tests
        // unaffected.
        Locale.setDefault(Locale.GERMANY)
        try {
            val id = openSettings("Curl", "Dynamic", sets = 1, target = 2, rest = 0, previousWeightG = 12_500)
            click(R.string.workout_mode_auto)
            click(R.string.workout_start)
            seconds(5)
            seconds(2)
            click("Set 1")
            // Even under a German default locale, 12 500 g is expected to appear as 12.5.
            rule.onNodeWithText(rule.activity.getString(R.string.previous_value_format, "12.5")).assertExists()
            // The second + is pressed twice; the saved weight expected afterwards is 2000 g.
            repeat(2) { rule.onAllNodesWithText("+")[1].performClick() }
            click(text(android.R.string.ok))
            click(R.string.save_record)
            waitUntil { runBlocking { viewModel.getLatestSession(id) }.map { it.weightG } == listOf(2000) }
        } finally {
            Locale.setDefault(locale)
        }
    }
}
