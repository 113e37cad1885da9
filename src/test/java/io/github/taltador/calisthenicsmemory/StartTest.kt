/*
 * Drives MainActivity under Robolectric with native graphics through each of the six Home entries
 * in turn. For each one it checks that Home's title is shown, clicks the entry by its string
 * resource, checks that the title is gone, then presses back. resetDatabase runs after each test
 * so the next test starts with an empty database.
 */
package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start: MainActivity opens on Home, each Home entry reaches its screen and back returns. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    /**
     * Resolves strings from the running activity, so lookups follow its locale and resources.
     */
    private fun text(id: Int) = rule.activity.getString(id)

    @Test
    fun eachHomeEntryOpensItsScreenAndBackReturnsHome() {
        val entries = listOf(
            R.string.screen_todo, R.string.screen_create, R.string.screen_record,
            R.string.screen_view, R.string.screen_workout, R.string.screen_settings
        )
        for (entry in entries) {
            rule.onNodeWithText(text(R.string.app_name)).assertIsDisplayed()
            // The scroll comes first because later entries may sit below the visible part of Home.
            rule.onNodeWithText(text(entry)).performScrollTo().performClick()
            // The app name's absence is the only sign that navigation left Home.
            rule.onNodeWithText(text(R.string.app_name)).assertDoesNotExist()
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        }
        // The last back press must also have returned to Home.
        rule.onNodeWithText(text(R.string.app_name)).assertIsDisplayed()
    }
}
