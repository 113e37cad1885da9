/*
 * Drives the Programs screens of MainActivity under Robolectric and seeds four exercises before
 * each test. Programs are built either through the UI (the name field, the exercise picker, the
 * loop dialog and the top-bar Save) or directly through the TrainingViewModel extension functions.
 * Results are checked in two ways. On-screen order is compared through node top bounds, and stored
 * rows are read back through the view model. Every helper goes through the one compose rule, so
 * each works on the activity of the running test.
 */
package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import io.github.taltador.calisthenicsmemory.data.AppDatabase
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.SavedWorkoutState
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.addProgramExerciseSync
import io.github.taltador.calisthenicsmemory.viewmodel.addProgramLoop
import io.github.taltador.calisthenicsmemory.viewmodel.createProgramAndGetId
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramExercisesSync
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramLoopsSync
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Programs: the list, the editor (exercises, a loop, moves, save, reopen, delete) and the resume
 * choice. Dialogs with text fields freeze Robolectric above 320dp width, hence the qualifier.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h891dp-xxhdpi")
class ProgramsTest {
    /**
     * Launches MainActivity for each test; string lookups, node queries and the view model all go
     * through its activity.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy, so the lookup runs on first use inside a test body, once rule.activity exists; the
     * provider returns the activity-scoped instance, so every use in one test sees the same view
     * model.
     */
    private val viewModel by lazy { ViewModelProvider(rule.activity)[TrainingViewModel::class.java] }

    @Before
    fun seedExercises() = runBlocking {
        // forEachIndexed gives displayOrder 0 to 3, and every exercise gets targetSets 3 and group
        // null. Plank is the only Isometric one, which is why its target is later shown in seconds
        // while Push-up's is in reps.
        listOf("Push-up" to "Dynamic", "Squat" to "Dynamic", "Plank" to "Isometric", "Pull-up" to "Dynamic")
            .forEachIndexed { i, (name, type) ->
                AppDatabase.getDatabase(rule.activity).exerciseDao().insertExercise(
                    Exercise(
                        name = name, type = type, group = null, sortOrder = 1, displayOrder = i,
                        laterality = "Bilateral", targetSets = 3, targetValue = 10, isFavorite = false,
                        restInterval = 60, repDuration = null, distanceTrackingEnabled = false,
                        weightTrackingEnabled = false, assistanceTrackingEnabled = false, description = null
                    )
                )
            }
    }

    @After
    fun tearDown() = resetDatabase()

    /**
     * Resolved in the activity's current locale, so expected labels match whatever the screens
     * render.
     */
    private fun text(id: Int) = rule.activity.getString(id)
    /**
     * Matches nodes inside a dialog window; combined below to tell a dialog's button from one with
     * the same label on the screen behind it.
     */
    private val inDialog = hasAnyAncestor(isDialog())
    private fun dialogButton(label: String) = rule.onNode(hasText(label) and hasClickAction() and inDialog)
    /**
     * Text fields are taken by their position among the dialog's editable nodes: in the picker 0
     * is sets and 1 the target value, and in the loop dialog 0 is rounds and 1 the rest, as the
     * later assertions show.
     */
    private fun dialogField(index: Int) = rule.onAllNodes(hasSetTextAction() and inDialog)[index]
    /**
     * !inDialog keeps this to the top bar, since the loop dialog also shows a Save button.
     */
    private fun topBarSave() = rule.onNode(hasText(text(R.string.save)) and hasClickAction() and !inDialog)
    /**
     * Top edge in root coordinates; sorting labels by it gives their on-screen vertical order, so
     * order.sortedBy(::top) equals order only when each label sits no lower than the next.
     */
    private fun top(label: String) = rule.onNodeWithText(label).fetchSemanticsNode().boundsInRoot.top
    /**
     * Polls for up to 10 seconds until at least one node matches; used after saves and navigation
     * whose results appear asynchronously.
     */
    private fun waitFor(matcher: SemanticsMatcher) =
        rule.waitUntil(10_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /** Goes from Home through Workout to the program list, as a user does. */
    private fun openProgramList() {
        // Scrolls before each click, since either entry can start off screen at this small size.
        rule.onNodeWithText(rule.activity.getString(R.string.screen_workout)).performScrollTo().performClick()
        rule.onNodeWithText(rule.activity.getString(R.string.screen_program_list)).performScrollTo().performClick()
    }

    /** Adds an exercise from the picker; empty fields take the exercise's own targets. */
    private fun addExercise(openWith: String, name: String, vararg values: String) {
        // The opener is either an icon carrying the label as content description or a clickable
        // text with it, so one matcher covers both kinds.
        rule.onNode(hasContentDescription(openWith) or (hasText(openWith) and hasClickAction())).performClick()
        // The seeded exercises have no group; if the name isn't listed when the picker opens, the
        // no-group section is opened first.
        if (rule.onAllNodes(hasText(name) and inDialog).fetchSemanticsNodes().isEmpty()) {
            dialogButton(text(R.string.no_group)).performClick()
        }
        rule.onNode(hasText(name) and inDialog).performClick()
        // Only as many fields as values are replaced, so passing fewer values leaves the remaining
        // fields as the dialog filled them.
        values.forEachIndexed { i, v -> dialogField(i).performTextReplacement(v) }
        // The literal "Add" ties this helper to the English labels.
        dialogButton("Add").performClick()
    }

    @Test
    fun programWithLoopIsSavedReopenedEditedAndDeleted() {
        // Starts from the empty program list, since the @After step resets the database.
        openProgramList()
        rule.onNodeWithContentDescription(text(R.string.new_program)).performClick()

        // No exercise yet: Save is off even with a name; no name: off even with an exercise.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("Push Pull")
        // A name alone isn't enough: Save stays disabled until there is at least one exercise.
        topBarSave().assertIsNotEnabled()
        addExercise(text(R.string.add_exercise), "Push-up", "3", "12", "90")
        // A name of a single space counts as blank, so Save stays disabled even with Push-up
        // added.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement(" ")
        topBarSave().assertIsNotEnabled()
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("Push Pull")
        addExercise(text(R.string.add_exercise), "Squat")

        // Rounds 3 and rest 60 go into the loop dialog's two fields, matching the 3 to 60 check
        // after saving.
        rule.onNodeWithContentDescription(text(R.string.add_loop)).performClick()
        dialogField(0).performTextReplacement("3")
        dialogField(1).performTextReplacement("60")
        dialogButton("Save").performClick()
        // The sets field is cleared, so Plank falls back to its seeded targetSets of 3; after
        // reopening it shows "Target: 3 × 30 sec".
        addExercise(text(R.string.add_exercise_to_loop), "Plank", "", "30")
        addExercise(text(R.string.add_exercise_to_loop), "Pull-up", "2", "5")

        // assertIsEnabled confirms that a name plus exercises is enough before the click saves.
        topBarSave().assertIsEnabled().performClick()
        // The list's edit icon appears only once the editor has closed and the program is listed.
        waitFor(hasContentDescription(text(R.string.edit)))
        // single() also fails the test if saving produced zero programs or more than one.
        val programId = viewModel.programs.value.single().id
        runBlocking {
            val loop = viewModel.getProgramLoopsSync(programId).single()
            assertEquals(3 to 60, loop.rounds to loop.restBetweenRounds)
            val byName = viewModel.exercises.value.associate { it.id to it.name }
            // Compared as sets, so this checks which exercises are stored and which loop each
            // belongs to, not their order; the order is checked on screen after reopening.
            assertEquals(
                listOf("Push-up" to null, "Squat" to null, "Plank" to loop.id, "Pull-up" to loop.id).toSet(),
                viewModel.getProgramExercisesSync(programId).map { byName[it.exerciseId] to it.loopId }.toSet()
            )
        }

        // Reopened: the same order and values.
        rule.onNodeWithContentDescription(text(R.string.edit)).performClick()
        waitFor(hasText("Pull-up"))
        // The loop is labelled with the formatted loop_title, using number 1 for the first loop.
        val loopTitle = rule.activity.getString(R.string.loop_title, 1)
        val order = listOf("Push-up", "Squat", loopTitle, "Plank", "Pull-up")
        assertEquals(order, order.sortedBy(::top))
        rule.onNodeWithText("Target: 3 × 12 reps").assertExists()
        rule.onNodeWithText("Target: 3 × 30 sec").assertExists()

        // Plank out of the loop (it goes last), then one place up above the loop; 4 rounds.
        rule.onAllNodes(hasContentDescription(text(R.string.move_out_of_loop)))[0].performClick()
        // In that order the fifth move-up button is Plank's. One step up carries it past the whole
        // loop rather than into it, as the edited order shows.
        rule.onAllNodes(hasContentDescription(text(R.string.move_up)))[4].performClick()
        // onNodeWithText needs a single match, so the loop's Edit button is the only text node
        // with that label; it reopens the loop dialog for changing the rounds to 4.
        rule.onNodeWithText(text(R.string.edit)).performClick()
        dialogField(0).performTextReplacement("4")
        dialogButton("Save").performClick()
        val edited = listOf("Push-up", "Squat", "Plank", loopTitle, "Pull-up")
        assertEquals(edited, edited.sortedBy(::top))
        // A new loop moved above the other keeps its place once saved.
        rule.onNodeWithContentDescription(text(R.string.add_loop)).performClick()
        dialogField(0).performTextReplacement("2")
        dialogField(1).performTextReplacement("30")
        dialogButton("Save").performClick()
        // After the new empty loop is appended, the sixth move-up button is the new loop's. One
        // step up puts it above the whole first loop, whose summary now reads 4 rounds and 60 sec
        // rest.
        rule.onAllNodes(hasContentDescription(text(R.string.move_up)))[5].performClick()
        val withNewLoop = listOf("Plank", "2 rounds · 30 sec rest", "4 rounds · 60 sec rest", "Pull-up")
        assertEquals(withNewLoop, withNewLoop.sortedBy(::top))

        // Back with unsaved changes asks; Cancel stays.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Cancel keeps the editor open with its edits, so the top-bar Save is still there to
        // press.
        dialogButton(text(R.string.common_cancel)).performClick()
        topBarSave().performClick()
        waitFor(hasContentDescription(text(R.string.edit)))
        rule.onNodeWithContentDescription(text(R.string.edit)).performClick()
        waitFor(hasText("Pull-up"))
        // The same order after saving and reopening shows that the moved, still empty loop keeps
        // its place.
        assertEquals(withNewLoop, withNewLoop.sortedBy(::top))

        rule.onNodeWithContentDescription(text(R.string.delete_program)).performClick()
        // The program's deletion is confirmed in the dialog.
        dialogButton(text(R.string.common_delete)).performClick()
        waitFor(hasText(text(R.string.program_list_empty)))
        // Reading with the old id after deletion shows that the program's exercise rows went with
        // it.
        runBlocking { assertEquals(emptyList<Any>(), viewModel.getProgramExercisesSync(programId)) }
    }

    @Test
    fun exercisesAreRemovedAndMovedWithinTheirLoop() {
        // Built through the view model rather than the UI. Push-up sits outside the loop with
        // sortOrder 0, and the loop has sortOrder 1. Squat, Plank and Pull-up are inside the loop,
        // with sortOrder 0 to 2 among themselves.
        val programId = runBlocking {
            val id = viewModel.createProgramAndGetId("Mix")!!
            val exercises = viewModel.exerciseDao.getAllExercises().first().associate { it.name to it.id }
            // The returned loop id is what ties each later exercise to the loop.
            val loop = viewModel.addProgramLoop(id, rounds = 2, restBetweenRounds = 0, sortOrder = 1)
            viewModel.addProgramExerciseSync(id, exercises.getValue("Push-up"), 1, 5, 0, null, 0)
            listOf("Squat", "Plank", "Pull-up").forEachIndexed { i, name ->
                viewModel.addProgramExerciseSync(id, exercises.getValue(name), 1, 5, 0, loop, i)
            }
            id
        }
        openProgramList()
        // The program was inserted before the list opened, so this waits for it to be shown.
        waitFor(hasContentDescription(text(R.string.edit)))
        rule.onNodeWithContentDescription(text(R.string.edit)).performClick()
        waitFor(hasText("Pull-up"))

        // Pull-up two places up within its loop; Plank and Push-up removed from their settings.
        rule.onAllNodes(hasContentDescription(text(R.string.move_up)))[4].performClick()
        rule.onAllNodes(hasContentDescription(text(R.string.move_up)))[3].performClick()
        listOf("Plank", "Push-up").forEach {
            // The name is searched in the unmerged tree, because the row may merge its text into a
            // clickable parent. Tapping the name opens that exercise's settings, which hold the
            // delete button.
            rule.onNodeWithText(it, useUnmergedTree = true).performClick()
            dialogButton(text(R.string.delete)).performClick()
        }
        topBarSave().performClick()
        waitFor(hasContentDescription(text(R.string.edit)))
        runBlocking {
            val byName = viewModel.exercises.value.associate { it.id to it.name }
            // An ordered list this time: only Pull-up and Squat remain, and Pull-up comes first,
            // so the moves inside the loop were saved.
            assertEquals(listOf("Pull-up", "Squat"), viewModel.getProgramExercisesSync(programId).map { byName[it.exerciseId] })
        }
    }

    @Test
    fun onlyTheProgramOfTheSavedRunOffersResume() {
        // Both programs are created directly through the view model; only "Saved" gets a stored
        // run.
        val saved = runBlocking { viewModel.createProgramAndGetId("Saved")!! }
        runBlocking { viewModel.createProgramAndGetId("Other") }
        // Stores a run under the "Saved" program's id before the list opens, so the list can read
        // it when first shown.
        SavedWorkoutState(rule.activity).save(saved, 2, emptyList(), "")
        openProgramList()
        waitFor(hasText("Other"))
        // Exactly one resume label appears, so "Other" offers none.
        assertEquals(1, rule.onAllNodes(hasText(text(R.string.program_resume))).fetchSemanticsNodes().size)
        // The resume label sits above "Other"'s name on screen.
        assertTrue(top(text(R.string.program_resume)) < top("Other"))
        // Cleared here because the @After step only calls resetDatabase.
        SavedWorkoutState(rule.activity).clear()
    }
}
