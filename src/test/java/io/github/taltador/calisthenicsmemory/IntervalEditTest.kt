/*
 * Holds the interval editor's tests and the shared MainRule helpers: the activity's view model,
 * navigation from Home to the interval list, and seeding of exercises and their groups. The tests
 * act only as a user would, through text input, clicks, a long-press drag and a swipe. Results are
 * checked through stored(), which pairs each program in the view model's intervalPrograms value
 * with its exercise ids. Saves are not awaited directly, so each one is followed by waitUntil on
 * stored() before asserting.
 */
package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.getIntervalProgramExercises
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The alias matches the type that createAndroidComposeRule<MainActivity>() returns, so the
 * extensions below apply to the rule in each test class.
 */
typealias MainRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** MainActivity's view model. */
val MainRule.viewModel: TrainingViewModel get() = ViewModelProvider(activity)[TrainingViewModel::class.java]

/** Goes from Home through Workout to the interval timers' list, as a user does. */
fun MainRule.openIntervalList() {
    // Each entry is scrolled into view before clicking, since it may lie below the visible part of
    // the screen.
    onNodeWithText(activity.getString(R.string.screen_workout)).performScrollTo().performClick()
    onNodeWithText(activity.getString(R.string.screen_interval_execution)).performScrollTo().performClick()
}

/** Stores the exercises (name to group name, or null) and their groups; returns their ids. */
fun MainRule.seedExercises(vararg names: Pair<String, String?>): List<Long> = runBlocking {
    // One group is inserted per distinct non-null name. For "Push-up" to "Upper" and "Plank" to
    // null, only "Upper" is created.
    names.mapNotNull { it.second }.distinct().forEach { viewModel.groupDao.insertGroup(ExerciseGroup(name = it)) }
    // Ids come back in argument order, so callers can destructure them by position.
    names.map { (name, group) ->
        viewModel.exerciseDao.insertExercise(
            Exercise(
                name = name, type = "Dynamic", group = group, sortOrder = 1, displayOrder = 0, laterality = "Bilateral",
                targetSets = null, targetValue = null, isFavorite = false, restInterval = null, repDuration = null,
                distanceTrackingEnabled = false, weightTrackingEnabled = false, assistanceTrackingEnabled = false,
                description = null
            )
        )
    }
}

/** The interval editor: create, reopen, reorder, remove, save and delete a program, as a user does. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class IntervalEditTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    /**
     * Resolves strings with format arguments against the running activity, so expected labels
     * match the rendered ones.
     */
    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)

    /**
     * Takes the n-th editable text field in tree order. In the editor, fields 0 to 4 hold the
     * name, work, rest, rounds and round rest values, as the reopened editor's check confirms.
     */
    private fun field(n: Int) = rule.onAllNodes(hasSetTextAction())[n]

    /**
     * Scrolls before clicking, since the editor's buttons can sit below the fold.
     */
    private fun click(label: String) = rule.onNodeWithText(label).performScrollTo().performClick()

    /**
     * Reads the flow's current value, which can lag behind a save, so every check on it is polled.
     */
    private fun stored() = runBlocking {
        rule.viewModel.intervalPrograms.value.map { program ->
            program to rule.viewModel.getIntervalProgramExercises(program.id).map { it.exerciseId }
        }
    }

    @Test
    fun programIsSavedReopenedReorderedTrimmedAndDeleted() {
        // The three ids are destructured in seeding order. Plank has no group.
        val (pushUp, squat, plank) = rule.seedExercises("Push-up" to "Upper", "Squat" to "Lower", "Plank" to null)
        rule.openIntervalList()
        rule.onNodeWithContentDescription(text(R.string.new_interval_program)).performClick()
        field(0).performTextReplacement("HIIT")
        // "2x0" is typed into the work field, yet the saved workSeconds is 20, so the x never
        // reaches the stored value.
        field(1).performTextReplacement("2x0")
        field(2).performTextReplacement("10")
        field(3).performTextReplacement("3")
        field(4).performTextReplacement("60")
        click(text(R.string.add_exercise))
        // The picker lists exercises under their group's header, which is tapped before the
        // exercise. Plank, having no group, sits under the no-group label.
        listOf("Upper" to "Push-up", "Lower" to "Squat", text(R.string.no_group) to "Plank").forEach { (group, exercise) ->
            rule.onNodeWithText(group).performClick()
            rule.onNodeWithText(exercise).performClick()
        }
        // The add button's label carries the number selected, here 3.
        rule.onNodeWithText(text(R.string.interval_add_selected, 3)).performClick()
        rule.onNodeWithText(text(R.string.save)).performClick()
        // Waits for exactly one program with three exercises before reading it.
        waitUntil { stored().singleOrNull()?.second?.size == 3 }
        val (program, order) = stored().single()
        // Expected values: name HIIT, 20 s work, 10 s rest, 3 rounds and 60 s between rounds.
        assertEquals(listOf("HIIT", 20, 10, 3, 60), with(program) { listOf(name, workSeconds, restSeconds, rounds, roundRestSeconds) })
        // The exercises are saved in the order they were picked.
        assertEquals(listOf(pushUp, squat, plank), order)
        // Waits for the list row's summary, formatted from 3, 20, 10 and 3, to show the saved
        // program.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text(R.string.interval_summary_format, 3, 20, 10, 3)).fetchSemanticsNodes().isNotEmpty() }

        // Reopened, it shows what was saved; Push-up is dragged below Squat and Plank is swiped away.
        rule.onNodeWithContentDescription(text(R.string.edit)).performClick()
        // Waits until the reopened editor has loaded its exercises, with Plank as the last sign of
        // loading.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Plank").fetchSemanticsNodes().isNotEmpty() }
        // Reads each field's editable text, so the numbers come back as the strings that were
        // saved.
        assertEquals(listOf("HIIT", "20", "10", "3", "60"), (0..4).map { field(it).fetchSemanticsNode().config[SemanticsProperties.EditableText].text })
        // A hold of 800 ms starts the drag, and ten moves of 30 px carry Push-up about 300 px
        // down, below Squat.
        rule.onNodeWithText("Push-up").performScrollTo().performTouchInput {
            down(center)
            advanceEventTime(800)
            repeat(10) { moveBy(Offset(0f, 30f)) }
            up()
        }
        // A left swipe removes Plank. The wait that follows confirms its row is gone before
        // saving.
        rule.onNodeWithText("Plank").performScrollTo().performTouchInput { swipeLeft() }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Plank").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText(text(R.string.save)).performClick()
        // After the drag and the swipe, only Squat then Push-up remain.
        waitUntil { stored().single().second == listOf(squat, pushUp) }

        // Deleting asks first.
        rule.onNodeWithContentDescription(text(R.string.edit)).performClick()
        // Waits for the reopened editor to show its delete button.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text(R.string.btn_delete)).fetchSemanticsNodes().isNotEmpty() }
        click(text(R.string.btn_delete))
        // The confirmation names the program being deleted.
        rule.onNodeWithText(text(R.string.delete_program_warning, "HIIT")).assertExists()
        // Restricting the match to a dialog picks the confirm button rather than any other node
        // with the same label.
        rule.onNode(hasText(text(R.string.delete)) and hasAnyAncestor(isDialog())).performClick()
        waitUntil { stored().isEmpty() }
        // With the only program deleted, the list shows its empty text.
        rule.onNodeWithText(text(R.string.interval_list_empty)).assertExists()
    }

    @Test
    fun programWithoutNameOrExerciseCannotBeSavedAndBackAsksBeforeDiscarding() {
        // One exercise without a group, reached through the no-group header.
        rule.seedExercises("Push-up" to null)
        rule.openIntervalList()
        rule.onNodeWithContentDescription(text(R.string.new_interval_program)).performClick()
        // The same matcher is reused, and each assertion re-reads the node's current enabled
        // state.
        val save = rule.onNodeWithText(text(R.string.save))
        field(0).performTextReplacement("HIIT")
        // A name alone is not enough; Save stays disabled until an exercise is added.
        save.assertIsNotEnabled()
        click(text(R.string.add_exercise))
        rule.onNodeWithText(text(R.string.no_group)).performClick()
        rule.onNodeWithText("Push-up").performClick()
        rule.onNodeWithText(text(R.string.interval_add_selected, 1)).performClick()
        save.assertIsEnabled()
        // A name of only a space disables Save again, so blank names do not count.
        field(0).performTextReplacement(" ")
        save.assertIsNotEnabled()

        // System back is sent through the dispatcher on the UI thread. With unsaved edits, it asks
        // before leaving.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText(text(R.string.discard_changes_message)).assertExists()
        rule.onNodeWithText(text(R.string.discard_changes)).performClick()
        rule.onNodeWithText(text(R.string.interval_list_empty)).assertExists()
        // Discarding returns to an empty list and stores no program.
        assertTrue(stored().isEmpty())
    }
}
