package io.github.taltador.calisthenicsmemory

import android.app.Application
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import io.github.taltador.calisthenicsmemory.data.AppDatabase
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.screens.view.ChallengeResult
import io.github.taltador.calisthenicsmemory.ui.screens.view.Period
import io.github.taltador.calisthenicsmemory.ui.screens.view.calculateChallengeStatus
import io.github.taltador.calisthenicsmemory.ui.screens.view.calculateStatistics
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate

/** The View screen over records of two exercises on three days, and the rules of its statistics. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Taller, not wider: wider than 320dp, a text field in a dialog never gets idle (robolectric#8460).
@Config(qualifiers = "h891dp")
class ViewTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    private val today = LocalDate.now()

    private fun exercise(name: String, type: String, level: Int, target: Int, weight: Boolean = false) = Exercise(
        name = name, type = type, group = null, sortOrder = level, displayOrder = level, laterality = "Bilateral",
        targetSets = 3, targetValue = target, isFavorite = false, restInterval = null, repDuration = null,
        distanceTrackingEnabled = false, weightTrackingEnabled = weight, assistanceTrackingEnabled = false, description = null
    )

    private fun sets(exerciseId: Long, daysAgo: Long, time: String, comment: String, vararg values: Int, weightG: Int? = null) =
        values.mapIndexed { i, v ->
            TrainingRecord(
                exerciseId = exerciseId, valueRight = v, valueLeft = null, setNumber = i + 1,
                date = today.minusDays(daysAgo).toString(), time = time, comment = comment,
                distanceCm = null, weightG = weightG, assistanceG = null
            )
        }

    /** Push-ups today, 2 and 10 days ago; planks 2 and 10 days ago. */
    private fun seed() = runBlocking {
        val db = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext<Application>())
        val push = db.exerciseDao().insertExercise(exercise("Push-up", "Dynamic", 3, 10))
        val plank = db.exerciseDao().insertExercise(exercise("Plank", "Isometric", 2, 60))
        db.trainingRecordDao().insertRecords(
            sets(push, 0, "08:30", "easy", 10, 8, 6) + sets(push, 2, "18:00", "", 12, 10) + sets(push, 10, "07:15", "", 5) +
                sets(plank, 2, "18:20", "", 60, 45) + sets(plank, 10, "07:30", "", 30)
        )
    }

    private fun click(text: String) = rule.onAllNodesWithText(text).onFirst().performClick()
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun openView() {
        click("View")
        rule.waitUntil(5000) { shown("Calendar") }
    }

    @Test
    fun tabsFiltersAndEditsShowTheRecords() {
        seed()
        openView()
        // Calendar: today's cell shows today's session.
        click(today.dayOfMonth.toString())
        rule.waitUntil(5000) { shown("3 sets: 10 / 8 / 6") }

        // List: narrowed by exercise, then by period.
        click("List")
        rule.waitUntil(5000) { shown("10reps") }
        click("All exercises")
        rule.waitUntil(5000) { shown("Select exercise") }
        click("Level 2") // Plank's row in the sheet
        rule.waitUntil(5000) { shown("60sec") && !shown("10reps") }
        click("3 months")
        rule.waitUntil(5000) { shown("30sec") }
        click("1 week")
        rule.waitUntil(5000) { !shown("30sec") && shown("45sec") }

        // Graph: the statistics of the records entered.
        click("Graph")
        rule.waitUntil(5000) { shown("52.5 sec") }
        rule.onNodeWithText("60 sec").assertExists()
        rule.onNodeWithText("45 sec").assertExists()

        // Challenge: the level and how far the target was reached.
        click("Challenge")
        rule.waitUntil(5000) { shown("58%") }
        rule.onAllNodesWithText("Push-up").assertCountEquals(0)

        // List without filter: a set's value, a session's comment, a session's deletion.
        rule.onAllNodesWithContentDescription("Clear").onFirst().performClick()
        click("List")
        rule.waitUntil(5000) { shown("8reps") }
        click("8reps")
        rule.onNode(hasSetTextAction()).performTextReplacement("9")
        click("Confirm")
        rule.waitUntil(5000) { shown("9reps") }
        rule.onAllNodesWithContentDescription("Edit").onFirst().performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("great")
        click("Save")
        rule.waitUntil(5000) { shown("great") }
        rule.onAllNodesWithContentDescription("Delete")[1].performClick() // Plank, 2 days ago
        rule.onNodeWithText("Delete").performClick()
        rule.waitUntil(5000) { !shown("60sec") }

        // Leaving and returning reads the same from the database.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        openView()
        click("List")
        rule.waitUntil(5000) { shown("9reps") && shown("great") }
        rule.onAllNodesWithText("60sec").assertCountEquals(0)
    }

    @Test
    fun statisticsAndChallengeFollowThePeriodAndWeights() {
        val day = LocalDate.of(2026, 3, 20)
        val bench = exercise("Dips", "Dynamic", 4, 10, weight = true).copy(id = 1)
        fun at(daysAgo: Long, vararg values: Int, weightG: Int? = null) = values.mapIndexed { i, v ->
            TrainingRecord(
                exerciseId = 1, valueRight = v, valueLeft = null, setNumber = i + 1,
                date = day.minusDays(daysAgo).toString(), time = "10:00", comment = "",
                distanceCm = null, weightG = weightG, assistanceG = null
            )
        }
        // 6 days ago is the first day of one week; 7 and 13 days ago belong to the week before.
        val records = at(0, 10, 10, 12, weightG = 5000) + at(6, 8, weightG = 2500) + at(7, 6) + at(13, 4, 4)
        val week = calculateStatistics(bench, records, Period.OneWeek, day)
        assertEquals(listOf(4, 10, 12, 8), listOf(week.totalSets, week.average.toInt(), week.max, week.min))
        assertEquals((10 + 10 + 12 + 8) - (6 + 4 + 4), week.weeklyChange)
        // Volume in kg: 32 reps × 5 kg today, 8 × 2.5 kg six days ago; sets without a weight add nothing.
        assertEquals(160f, week.maxDailyVolume)
        assertEquals(90f, week.avgDailyVolume)
        assertEquals(5f, week.maxWeight)
        val month = calculateStatistics(bench, records, Period.OneMonth, day)
        assertEquals(7, month.totalSets)

        // Challenge 3 × 10: today's best three sets meet it; before that the best session had 8 of 30.
        val status = calculateChallengeStatus(bench, records, Period.OneWeek, day)
        assertEquals(ChallengeResult.Perfect to day.toString(), status.status to status.lastAchievedDate)
        val before = calculateChallengeStatus(bench, at(7, 6) + at(13, 4, 4), Period.OneMonth, day)
        assertEquals(ChallengeResult.NeedWork to 26, before.status to before.achievementRate)
    }
}
