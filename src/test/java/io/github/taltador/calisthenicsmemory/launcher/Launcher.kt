/*
 * Runs the app for manual trial under Robolectric and prints what each typed action leaves on
 * screen. Launcher.main runs LauncherSession through JUnit. Its run test launches MainActivity and
 * reads actions from standard input, and act performs each one as a Compose test input or a call
 * on the activity. After each action the session waits for idle and prints the semantics texts of
 * every root in preorder. The scenario field is shared state: restart replaces it, and node and
 * shot read its window. node and the toggle action each pick a node, then query it again by its
 * semantics id.
 */
package io.github.taltador.calisthenicsmemory.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import io.github.taltador.calisthenicsmemory.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part for trying the app by hand: runs MainActivity under Robolectric, reads one
 * action a line from standard input and prints the texts on the screen after each. The README
 * gives the actions.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h891dp-xxhdpi")
class LauncherSession {
    /**
     * The rule sets no content of its own, because ActivityScenario launches the activity. Here it
     * only finds nodes and drives the main clock.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<MainActivity>

    @Test
    fun run() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        printScreen()
        // The sequence ends when readLine returns null at end of input. Blank lines and lines
        // starting with "#" are skipped. For example, "click Save" gives verb "click" and arg
        // "Save", while "back" gives an empty arg.
        generateSequence(::readLine).map(String::trim).filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            try {
                act(line.substringBefore(' '), line.substringAfter(' ', ""))
                // Lets the database's background reads and writes land before the screen is printed.
                repeat(5) { rule.waitForIdle(); Thread.sleep(40) }
                rule.waitForIdle()
            } catch (e: Throwable) {
                // A Compose timeout ends the session and fails the test. Any other error prints
                // only the first line of its message, and the screen is still printed.
                if (e is ComposeTimeoutException) throw e
                println("! ${e.message?.lineSequence()?.first()}")
            }
            printScreen()
        }
        scenario.close()
    }

    private fun act(verb: String, arg: String) {
        when (verb) {
            "click" -> node(arg).performClick()
            "toggle" -> {
                // The index counts from 1 over toggleable nodes in screenNodes order, which is the
                // order their {state} lines print. An index that is out of range throws, and run
                // reports the error.
                val id = screenNodes().filter { SemanticsProperties.ToggleableState in it.config }[arg.toInt() - 1].id
                // Matching by id targets that one node even when other nodes show the same text.
                rule.onNode(SemanticsMatcher("node $id") { it.id == id }, useUnmergedTree = true).performClick()
            }
            "longclick" -> node(arg).performTouchInput { longClick() }
            "swipeleft" -> node(arg).performTouchInput { swipeLeft() }
            "dragup", "dragdown" -> {
                val text = arg.substringBeforeLast(' ')
                // The split is on the last space, so the text may contain spaces. For example,
                // "dragup My card 120" gives text "My card" and px -120.
                val px = arg.substringAfterLast(' ').toFloat() * if (verb == "dragup") -1 else 1
                node(text).performTouchInput {
                    // The press is held for 800 ms before the first move, so a long-press drag can
                    // start. It then moves in ten equal steps of px/10.
                    down(center)
                    advanceEventTime(800)
                    repeat(10) { moveBy(androidx.compose.ui.geometry.Offset(0f, px / 10)) }
                    up()
                }
            }
            "type" -> rule.onAllNodes(hasSetTextAction())[arg.substringBefore(' ').toInt() - 1]
                .performTextReplacement(arg.substringAfter(' ', ""))
            "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            "wait" -> rule.mainClock.advanceTimeBy((arg.toDouble() * 1000).toLong())
            "pick" -> scenario.onActivity { activity ->
                val started = shadowOf(activity).nextStartedActivityForResult
                    ?: error("no document picker is open")
                // A relative path resolves against the working directory. Parent directories are
                // created so the path's folder exists. The file URI is returned as the result of
                // the last activity started for result.
                val file = File(arg).absoluteFile
                file.parentFile?.mkdirs()
                shadowOf(activity).receiveResult(
                    started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))
                )
            }
            "restart" -> {
                scenario.close()
                scenario = ActivityScenario.launch(MainActivity::class.java)
            }
            "shot" -> scenario.onActivity { activity ->
                val view = activity.window.decorView
                // The bitmap takes the decor view's current size, so it covers the whole window,
                // including system bar areas.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File(arg).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            else -> error("unknown action: $verb")
        }
    }

    /**
     * The text or icon showing TEXT as its text or content description, from "TEXT" (the first
     * match) or "TEXT #N" (the Nth, from 1): a touch lands on it, not on the middle of the card
     * holding it. Matches in a dialog, sheet or menu, a window above the Activity's, come before
     * those behind it.
     */
    private fun node(arg: String): SemanticsNodeInteraction {
        // "Save #2" gives number 2 and text "Save". In "Step #x", toIntOrNull returns null, so the
        // whole argument is the text.
        val number = arg.substringAfterLast(" #", "").toIntOrNull()
        val text = if (number == null) arg else arg.substringBeforeLast(" #")
        var decorView: View? = null
        scenario.onActivity { decorView = it.window.decorView }
        val matches = rule.onAllNodes(hasText(text) or hasContentDescription(text), useUnmergedTree = true).fetchSemanticsNodes()
            .sortedBy { (it.root as? ViewRootForTest)?.view?.rootView === decorView }
        val id = matches.getOrNull((number ?: 1) - 1)?.id ?: error("nothing shows $arg")
        return rule.onNode(SemanticsMatcher("node $id") { it.id == id }, useUnmergedTree = true)
    }

    private fun printScreen() {
        println("---")
        screenNodes().forEach(::printTexts)
        println("---")
    }

    /** Every node on the screen, in the order the screen prints them. */
    private fun screenNodes(): List<SemanticsNode> {
        // The order is preorder, depth first: each node, then its children's subtrees in order.
        fun withDescendants(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::withDescendants)
        return rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap(::withDescendants)
    }

    private fun printTexts(node: SemanticsNode) {
        val config = node.config
        // Editable text prints in brackets, text as plain lines, content descriptions in
        // parentheses, and toggle state lowercased in braces.
        config.getOrNull(SemanticsProperties.EditableText)?.let { println("[${it.text}]") }
        config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("($it)") }
        config.getOrNull(SemanticsProperties.ToggleableState)?.let { println("{${it.name.lowercase()}}") }
    }
}

/** Runs [LauncherSession] with standard input and output as the user's. */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(LauncherSession::class.java)
        result.failures.forEach { println(it.trace) }
        // The exit status is 0 only when the session test passed, and 1 otherwise.
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}
