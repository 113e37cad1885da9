/*
 * Drives the Record screen: exercises are seeded through the view model's DAO, picked on screen,
 * and filled in through fields found by their visible label. The stored sets are then read back
 * with getLatestSession. For a bilateral exercise each set's value goes to valueRight, while a
 * unilateral one fills right and left separately. Labels such as "Set 1 (Reps)" and "Comment" are
 * typed as English literals, next to labels taken from resources.
 */
package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.getLatestSession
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

/** Record: the sets entered on the Record screen are stored, counted in the snackbar, or refused. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RecordTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)

    /**
     * A getter, so each access asks the provider again; for the same activity the provider returns
     * the same instance.
     */
    private val viewModel get() = ViewModelProvider(rule.activity)[TrainingViewModel::class.java]

    /**
     * Weight tracking is on so that the weight field appears. targetSets sets how many set rows
     * open at first: Push-up's 3 gives "Set 1" to "Set 3", while the pistol squat starts with one
     * row per side.
     */
    private fun seed(name: String, laterality: String, targetSets: Int?): Long = runBlocking {
        viewModel.exerciseDao.insertExercise(
            Exercise(
                name = name, type = "Dynamic", group = null, sortOrder = 1, displayOrder = 0,
                laterality = laterality, targetSets = targetSets, targetValue = null, isFavorite = false,
                restInterval = null, repDuration = null, distanceTrackingEnabled = false,
                weightTrackingEnabled = true, assistanceTrackingEnabled = false, description = null
            )
        )
    }

    /**
     * Reached from the Record tab each time, so it also works after going back.
     */
    private fun open(exerciseName: String) {
        rule.onNodeWithText(text(R.string.screen_record)).performClick()
        rule.onNodeWithText(text(R.string.record_select_exercise)).performClick()
        rule.onNodeWithText(exerciseName).performClick()
    }

    /**
     * Scrolls first because lower fields, such as weight and comment, can start off screen.
     */
    private fun type(label: String, value: String) =
        rule.onNodeWithText(label).performScrollTo().performTextReplacement(value)

    /**
     * The snackbar text is formatted with count, so waiting for it also checks how many sets the
     * screen reports as saved.
     */
    private fun saveAndAwaitSnackbar(count: Int) {
        rule.onNodeWithText(text(R.string.record_register)).performScrollTo().performClick()
        val message = text(R.string.msg_sets_recorded, count)
        rule.waitUntil(5000) { rule.onAllNodesWithText(message).fetchSemanticsNodes().isNotEmpty() }
        // Let the snackbar go, so that it covers no button.
        rule.mainClock.advanceTimeBy(5000)
    }

    @Test
    fun bilateralAndUnilateralSetsAreStoredWithCommentAndWeight() {
        val pushUp = seed("Push-up", "Bilateral", 3)
        val pistol = seed("Pistol squat", "Unilateral", null)

        open("Push-up")
        listOf("10", "8", "6").forEachIndexed { i, v -> type("Set ${i + 1} (Reps)", v) }
        // Entered in the UI as 12.5 and stored in weightG as 12500, as asserted below; likewise 10
        // becomes 10000.
        type(text(R.string.label_weight_input), "12.5")
        type("Comment", "easy")
        saveAndAwaitSnackbar(3)

        open("Pistol squat")
        // Adds a second set row per side to the single starting row.
        rule.onNodeWithContentDescription(text(R.string.record_more_sets)).performClick()
        type("Right · Set 1 (Reps)", "5")
        type("Left · Set 1 (Reps)", "4")
        type("Right · Set 2 (Reps)", "6")
        type("Left · Set 2 (Reps)", "5")
        type(text(R.string.label_weight_input), "10")
        type("Comment", "wobbly")
        // Four values make two sets here, because each set pairs a right and a left value.
        saveAndAwaitSnackbar(2)

        runBlocking {
            val push = viewModel.getLatestSession(pushUp)
            assertEquals(listOf(10, 8, 6), push.map { it.valueRight })
            // Bilateral sets leave valueLeft null.
            assertEquals(listOf(null, null, null), push.map { it.valueLeft })
            // Comparing as a set checks that every row carries the same weight and comment.
            assertEquals(setOf(12500 to "easy"), push.map { it.weightG to it.comment }.toSet())
            val squat = viewModel.getLatestSession(pistol)
            assertEquals(listOf(5 to 4, 6 to 5), squat.map { it.valueRight to it.valueLeft })
            assertEquals(setOf(10000 to "wobbly"), squat.map { it.weightG to it.comment }.toSet())
        }
    }

    @Test
    fun saveWithoutUsableValueStoresNothing() {
        val pushUp = seed("Push-up", "Bilateral", 1)
        val pistol = seed("Pistol squat", "Unilateral", 1)

        open("Push-up")
        // "x" is not a usable number, so the register button stays disabled.
        type("Set 1 (Reps)", "x")
        rule.onNodeWithText(text(R.string.record_register)).performScrollTo().assertIsNotEnabled()
        // Leaves the screen so the next exercise can be opened from the Record tab.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

        // Only the right side decides for a unilateral exercise.
        open("Pistol squat")
        // Only the left side is filled, which is not enough.
        type("Left · Set 1 (Reps)", "7")
        rule.onNodeWithText(text(R.string.record_register)).performScrollTo().assertIsNotEnabled()

        // Lets pending work settle before checking that nothing was stored.
        rule.waitForIdle()
        runBlocking {
            assertTrue(viewModel.getLatestSession(pushUp).isEmpty())
            assertTrue(viewModel.getLatestSession(pistol).isEmpty())
        }
    }
}
