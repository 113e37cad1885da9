package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.ViewModelProvider
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.TodoTask
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.todoTasks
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
import java.time.LocalDate

/** ToDo: tasks are added from the four tabs, reordered, deleted, and completed through Record. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ToDoTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    /**
     * This is a getter because the activity exists only once the rule has launched it.
     * ViewModelProvider returns the same instance on each call, so the test and the screen share
     * one view model and database.
     */
    private val vm get() = ViewModelProvider(rule.activity)[TrainingViewModel::class.java]

    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)

    /**
     * Takes one emission and stops collecting, so it shows the database at the moment of the call.
     * After a UI action, poll it with waitUntil.
     */
    private fun tasks(): List<TodoTask> = runBlocking { vm.todoTasks().first() }

    /** Push (Push-up, Dip), Squat without a group, the program Morning and the interval Tabata. */
    private fun seed(): Map<String, Long> = runBlocking {
        val group = vm.groupDao.insertGroup(ExerciseGroup(name = "Push"))
        mapOf(
            "Push" to group,
            "Push-up" to vm.exerciseDao.insertExercise(exercise("Push-up", "Push")),
            "Dip" to vm.exerciseDao.insertExercise(exercise("Dip", "Push")),
            "Squat" to vm.exerciseDao.insertExercise(exercise("Squat", null)),
            "Morning" to vm.programDao.insert(Program(name = "Morning")),
            "Tabata" to vm.intervalProgramDao.insert(IntervalProgram(name = "Tabata", workSeconds = 20, restSeconds = 10, rounds = 8, roundRestSeconds = 0))
        )
    }

    private fun openToDo() {
        rule.onNodeWithText(text(R.string.screen_todo)).performClick()
        // Lets navigation and the first composition settle before the next node lookup.
        rule.waitForIdle()
    }

    @Test
    fun tasksAreAddedReorderedDeletedAndCompletedThroughRecord() {
        val ids = seed()
        openToDo()
        rule.onNodeWithContentDescription(text(R.string.todo_add_tasks)).performClick()
        // Exercises tab: the "No group" section's box picks Squat; then one item on each other tab.
        rule.onAllNodes(isToggleable())[1].performClick()
        listOf(R.string.todo_tab_groups, R.string.todo_tab_programs, R.string.todo_tab_intervals).forEach {
            rule.onAllNodesWithText(text(it))[0].performClick()
            rule.waitForIdle()
            // After each tab switch, the first toggle is that tab's only seeded item: Push,
            // Morning and Tabata, as the assertion below confirms.
            rule.onAllNodes(isToggleable())[0].performClick()
        }
        rule.onNodeWithText(text(R.string.add)).performClick()
        // Polls because the insert runs in a view-model coroutine. The expected order is the order
        // in which the items were ticked.
        waitUntil { tasks().size == 4 }
        assertEquals(
            listOf("EXERCISE" to ids["Squat"], "GROUP" to ids["Push"], "PROGRAM" to ids["Morning"], "INTERVAL" to ids["Tabata"]),
            tasks().map { it.type to it.referenceId }
        )

        // Dragging Squat's handle below the group card moves it to second place.
        rule.onAllNodesWithContentDescription(text(R.string.todo_drag_to_reorder))[0].performTouchInput {
            down(center)
            // Holds for 800 ms before moving, long enough to count as a long press, so the move
            // drags the item instead of scrolling.
            advanceEventTime(800)
            // Ten steps of 20 px move the handle 200 px down.
            repeat(10) { moveBy(androidx.compose.ui.geometry.Offset(0f, 20f)) }
            up()
        }
        rule.waitForIdle()
        // GROUP now comes first and EXERCISE second; this order was written to the database, not
        // only drawn on screen.
        waitUntil { tasks().map { it.type } == listOf("GROUP", "EXERCISE", "PROGRAM", "INTERVAL") }

        // A left swipe asks first; Delete removes the task.
        rule.onNodeWithText("Tabata").performTouchInput { swipeLeft() }
        rule.onNodeWithText(text(R.string.todo_delete_title)).assertIsDisplayed()
        rule.onNodeWithText(text(R.string.delete)).performClick()
        // Only the INTERVAL task is gone, leaving three.
        waitUntil { tasks().size == 3 }

        // Squat's Start asks Record or Workout; the saved record completes the task.
        rule.onAllNodesWithText(text(R.string.todo_start_button))[0].performClick()
        rule.onNodeWithText(text(R.string.todo_mode_record)).performClick()
        rule.onNodeWithText("Set 1 (Reps)").performScrollTo().performTextReplacement("12")
        // The register button may be below the fold, hence the scroll before the click.
        rule.onNodeWithText(text(R.string.record_register)).performScrollTo().performClick()
        // Saving a Squat record removes its EXERCISE task, and the other two keep their order.
        waitUntil { tasks().map { it.type } == listOf("GROUP", "PROGRAM") }
        rule.waitUntil(5000) { rule.onAllNodesWithText("Morning").fetchSemanticsNodes().isNotEmpty() }

        // The list is stored: it is back after leaving the screen.
        rule.activity.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        openToDo()
        rule.waitUntil(5000) { rule.onAllNodesWithText("Push").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Morning").assertExists()
        // Squat's completed task does not come back after the screen is reopened.
        assertEquals(0, rule.onAllNodesWithText("Squat").fetchSemanticsNodes().size)
    }

    @Test
    fun repeatingTaskDoneLeavesTheListUntilItsNextRepeatDay() {
        val squat = seed().getValue("Squat")
        // The repeat days list all seven ISO weekdays, so the task is due every day.
        runBlocking { vm.todoTaskDao.insertTask(TodoTask(type = "EXERCISE", referenceId = squat, repeatDays = "1,2,3,4,5,6,7")) }
        openToDo()
        rule.waitUntil(5000) { rule.onAllNodesWithText(text(R.string.todo_start_button)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text(R.string.todo_start_button)).performClick()
        rule.onNodeWithText(text(R.string.todo_mode_record)).performClick()
        rule.onNodeWithText("Set 1 (Reps)").performScrollTo().performTextReplacement("12")
        rule.onNodeWithText(text(R.string.record_register)).performScrollTo().performClick()
        // Kept with today as its day done, and off the list for the rest of the day.
        waitUntil { tasks().isEmpty() }
        // single() also asserts that exactly one row is stored: the done task is kept, not
        // deleted.
        val kept = runBlocking { vm.todoTaskDao.getAllTasks().first() }.single()
        assertEquals(LocalDate.now().toString(), kept.completedDate)

        // Done yesterday: due again today unless today is none of its repeat days.
        val yesterday = LocalDate.now().minusDays(1)
        // Completed yesterday, with only yesterday's weekday as a repeat day, so today is not due.
        runBlocking { vm.todoTaskDao.updateTasks(listOf(kept.copy(completedDate = yesterday.toString(), repeatDays = "${yesterday.dayOfWeek.value}"))) }
        // No polling is needed because updateTasks has returned before tasks() reads the flow.
        assertEquals(emptyList<TodoTask>(), tasks())
        // kept still carries all seven days, so a completion yesterday makes it due today.
        runBlocking { vm.todoTaskDao.updateTasks(listOf(kept.copy(completedDate = yesterday.toString()))) }
        rule.activity.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        openToDo()
        rule.waitUntil(5000) { rule.onAllNodesWithText("Squat").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun groupCountsTodaysRecordsDeletedItemIsDimmedAndRepeatDaysAreStored() {
        val ids = seed()
        runBlocking {
            // One Dip set today; Push holds Push-up and Dip, so its card is expected to read 1/2.
            vm.recordDao.insertRecords(listOf(
                TrainingRecord(exerciseId = ids.getValue("Dip"), valueRight = 8, valueLeft = null, setNumber = 1,
                    date = LocalDate.now().toString(), time = "08:00", comment = "", distanceCm = null, weightG = null, assistanceG = null)
            ))
            // sortOrder 0 and 1 place the group first and the program second.
            vm.todoTaskDao.insertTask(TodoTask(type = "GROUP", referenceId = ids.getValue("Push"), sortOrder = 0))
            vm.todoTaskDao.insertTask(TodoTask(type = "PROGRAM", referenceId = ids.getValue("Morning"), sortOrder = 1))
            // Deletes the program after its task exists, so the task refers to a missing row.
            vm.programDao.deleteById(ids.getValue("Morning"))
        }
        openToDo()
        rule.waitUntil(5000) { rule.onAllNodesWithText("1/2").fetchSemanticsNodes().isNotEmpty() }
        // The program is gone: its task stays, named as deleted and without a start button.
        rule.onNodeWithText(text(R.string.todo_item_deleted)).assertIsDisplayed()
        // The count covers the whole screen, so the group card here shows no Start button either.
        assertEquals(0, rule.onAllNodesWithText(text(R.string.todo_start_button)).fetchSemanticsNodes().size)

        // A long press opens the repeat days; Monday and Friday are stored as ISO day numbers.
        rule.onNodeWithText("Push").performTouchInput { longClick() }
        // The first and fifth toggles are expected to be Monday and Friday.
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.onAllNodes(isToggleable())[4].performClick()
        rule.onNodeWithText(text(R.string.save)).performClick()
        // first() is the group task, since it has sortOrder 0.
        waitUntil { tasks().first().repeatDays == "1,5" }
    }
}
