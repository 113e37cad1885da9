package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.createGroup
import io.github.taltador.calisthenicsmemory.viewmodel.moveGroup
import io.github.taltador.calisthenicsmemory.viewmodel.saveGroupOrder
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Create: groups and exercises made, edited, deleted and reordered as a user does it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CreateTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    private fun text(id: Int) = rule.activity.getString(id)

    /** The first node showing [label] as its text or content description. */
    private fun node(label: String) = rule.onAllNodes(hasText(label) or hasContentDescription(label))[0]

    private fun click(label: String) = node(label).performClick()

    private fun waitFor(label: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty() }

    private fun top(label: String) = rule.onAllNodesWithText(label).fetchSemanticsNodes()[0].positionInRoot.y

    /** Opens the dialog, names the item and, for an exercise, picks its group. */
    private fun add(name: String, group: String? = null, isGroup: Boolean = false, favorite: Boolean = false) {
        click(text(R.string.add))
        if (isGroup) click(text(R.string.exercise_group))
        rule.onAllNodes(hasText(text(if (isGroup) R.string.create_group_name else R.string.exercise_name)))[0].performTextReplacement(name)
        if (group != null) {
            click(text(R.string.create_choose_group))
            rule.onNode(hasText(group) and hasAnyAncestor(isPopup())).performClick()
        }
        if (favorite) click(text(R.string.create_toggle_favorite))
        click(text(R.string.save))
        waitFor(if (isGroup) name else group ?: text(R.string.no_group))
    }

    @Test
    fun groupsAndExercisesAreMadeEditedDeletedAndKeptInTheArrangedOrder() {
        click(text(R.string.screen_create))
        add("Push", isGroup = true)
        add("Pull", isGroup = true)
        add("Push-up", group = "Push", favorite = true)
        add("Pull-up", group = "Pull")
        add("Squat")

        // An empty name, or the name and type of another exercise, cannot be saved.
        click(text(R.string.add))
        rule.onNodeWithText(text(R.string.save)).assertIsNotEnabled()
        rule.onAllNodes(hasText(text(R.string.exercise_name)))[0].performTextReplacement("Squat")
        rule.onNodeWithText(text(R.string.create_duplicate_exercise_name)).performScrollTo()
        rule.onNodeWithText(text(R.string.save)).assertIsNotEnabled()
        click(text(R.string.isometric))
        rule.onNodeWithText(text(R.string.save)).assertIsEnabled()
        click(text(R.string.create_close))

        // FAVORITES first, the groups, ungrouped last
        waitFor(text(R.string.favorite))
        assertTrue(top(text(R.string.favorite)) < top("Push") && top("Push") < top("Pull") && top("Pull") < top(text(R.string.no_group)))

        click(text(R.string.no_group))
        click("Squat")
        rule.onAllNodes(hasText(text(R.string.exercise_name)))[0].performTextReplacement("Deep squat")
        click(text(R.string.save))
        waitFor("Deep squat")

        click("Pull")
        node("Pull-up").performTouchInput { longClick() }
        click(text(R.string.delete))
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Pull-up").fetchSemanticsNodes().isEmpty() }

        // Push's handle (the one level with its header) is dragged below Pull; then Create is left
        // and opened again. One move per call, so the list redraws between moves as under a finger.
        val handles = rule.onAllNodes(hasContentDescription(text(R.string.drag_to_reorder_group)))
        val handle = handles[handles.fetchSemanticsNodes().indexOfFirst { it.positionInRoot.y in top("Push")..top("Pull") }]
        handle.performTouchInput { down(center); advanceEventTime(800) }
        repeat(10) { handle.performTouchInput { moveBy(Offset(0f, 30f)) } }
        handle.performTouchInput { up() }
        rule.waitUntil(5_000) { top("Pull") < top("Push") }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        click(text(R.string.screen_create))
        waitFor("Deep squat")
        assertTrue(top("Pull") < top("Push") && top("Push") < top(text(R.string.no_group)))
    }

    @Test
    fun arrangedGroupOrderIsHeldUntilSavedAndALaterGroupGoesLast() {
        // The screen's own view model, so that no second one is still reading when the test ends.
        val viewModel = ViewModelProvider(rule.activity)[TrainingViewModel::class.java]
        val mine = listOf("A", "B", "C", "D")
        fun shown() = viewModel.hierarchicalData.value.mapNotNull { it.groupName }.filter { it != "★FAVORITES" }
        mine.take(3).forEach { name ->
            viewModel.createGroup(name)
            waitUntil { name in shown() }
        }
        // Groups other tests left behind stay where they are.
        viewModel.moveGroup(shown().indexOf("A"), shown().indexOf("C"))
        viewModel.createGroup("D")
        waitUntil { shown().filter { it in mine } == listOf("B", "C", "A", "D") }
        viewModel.saveGroupOrder()
        // The groups come from the database by displayOrder, so this is the stored order.
        waitUntil { viewModel.groups.value.map { it.name }.filter { it in mine } == listOf("B", "C", "A", "D") }
    }
}
