/*
 * Drives Settings from Home. One test picks the dark theme, sets the countdown and set interval
 * through their seconds dialogs, and reads the values back from fresh preference objects. It then
 * opens the licences screen and goes back. The other test picks Japanese and checks both the
 * stored language and the labels the activity then shows.
 */
package io.github.taltador.calisthenicsmemory

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import io.github.taltador.calisthenicsmemory.data.AppLanguage
import io.github.taltador.calisthenicsmemory.data.AppTheme
import io.github.taltador.calisthenicsmemory.data.LanguagePreferences
import io.github.taltador.calisthenicsmemory.data.ThemePreferences
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Settings from Home: theme, countdown and set interval kept, licences, and the language. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = resetDatabase()

    private fun text(id: Int) = rule.activity.getString(id)

    /** Opens the seconds dialog of the card titled [title] and types [seconds] into it. */
    private fun typeSeconds(title: Int, seconds: String) {
        // The card's title opens its dialog; hasSetTextAction must match exactly one node, the
        // dialog's single seconds field.
        rule.onNodeWithText(text(title)).performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement(seconds)
    }

    @Test
    fun themeCountdownIntervalAndLicences() {
        rule.onNodeWithText(text(R.string.screen_settings)).performClick()
        rule.onNodeWithText(text(R.string.theme_dark)).performClick()

        typeSeconds(R.string.start_countdown_setting, "8")
        rule.onNodeWithText(text(R.string.save)).performClick()
        // Above the 600 s cap the interval cannot be saved.
        typeSeconds(R.string.set_interval_setting, "601")
        // 601 leaves Save disabled while the dialog stays open, so the value can be corrected in
        // place.
        rule.onNodeWithText(text(R.string.save)).assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextReplacement("90")
        rule.onNodeWithText(text(R.string.save)).performClick()
        // The card now reads current_set_interval formatted with 90.
        rule.onNodeWithText(rule.activity.getString(R.string.current_set_interval, 90)).assertExists()

        // New preference objects read the stored values, so this checks what was persisted, not
        // only what is on screen.
        val preferences = WorkoutPreferences(rule.activity)
        assertEquals(8 to 90, preferences.startCountdown to preferences.setInterval)
        assertEquals(AppTheme.DARK, ThemePreferences(rule.activity).getTheme())

        // The licences entry sits low on the page, so the scrollable container is scrolled to it
        // first.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text(R.string.screen_licenses)))
        rule.onNodeWithText(text(R.string.screen_licenses)).performClick()
        rule.onNodeWithText(text(R.string.licenses_intro)).assertExists()
        rule.onNodeWithContentDescription(text(R.string.back)).performClick()
        // Back from the licences screen returns to Settings, shown by its theme section.
        rule.onNodeWithText(text(R.string.settings_theme)).assertExists()
    }

    @Test
    fun choosingJapaneseRecreatesTheActivityInJapanese() {
        rule.onNodeWithText(text(R.string.screen_settings)).performClick()
        rule.onNodeWithText(text(R.string.settings_language)).performClick()
        // The options and expected labels are Japanese literals, so these checks don't depend on
        // which locale the resource lookups use.
        rule.onNodeWithText("日本語").performClick()
        // Waits for the activity to be recreated before looking at the new labels.
        rule.waitForIdle()

        assertEquals(AppLanguage.JAPANESE, LanguagePreferences(rule.activity).getLanguage())
        rule.onNodeWithText("設定").assertExists()
        rule.onNodeWithText("やること").assertExists()
        // The other screens follow, e.g. Workout's mode choice.
        rule.onNodeWithText("ワークアウト").performClick()
        rule.onNodeWithText("1つの種目をセットごとにタイマーで").assertExists()
    }
}
