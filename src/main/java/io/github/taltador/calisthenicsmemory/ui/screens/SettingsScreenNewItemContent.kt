/*
 * Builds the settings screen's lazy-list content: one item for choosing the app language and one
 * for the workout options. The language item keeps its current choice and dialog flag in
 * remembered Compose state. A pick is saved through LanguagePreferences, and then the hosting
 * Activity is recreated. The workout item reads each option from WorkoutPreferences once into
 * MutableState holders. It hands both the preferences object and those holders to the per-card
 * composables, and it opens a countdown or interval editing dialog only when that option is
 * switched on.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.data.AppLanguage
import io.github.taltador.calisthenicsmemory.data.LanguagePreferences
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Purple600
import java.util.Locale
import androidx.compose.foundation.lazy.LazyListScope
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences

/**
 * Holds only the colours and the Context. All UI state lives in remember calls inside Content, so
 * a new instance made on each recomposition of the item still keeps its state.
 */
class SettingsScreenNewItemContent(
    private val appColors: AppColors,
    private val context: Context,
) {
    /**
     * Content is an extension on LazyItemScope, so it can only be called from inside an item
     * block, as settingsScreenNewItemContent does.
     */
    @Composable
    fun LazyItemScope.Content() {
        val languagePrefs = remember { LanguagePreferences(context) }
        // Seeded from the stored language once, when the item first composes. A change saved
        // elsewhere is only seen after the item leaves composition or the Activity is recreated.
        var currentLanguage by remember { mutableStateOf(languagePrefs.getLanguage()) }
        var showLanguageDialog by remember { mutableStateOf(false) }
        // Only the language code of the default Locale, for example "ja", is passed on, not the
        // full locale with its country.
        val currentLocale = Locale.getDefault().language

        Card(
            onClick = { showLanguageDialog = true },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = appColors.cardBackground
            )

        ) {
            // Shows the stored choice alongside the device's locale language. Tapping anywhere on
            // the card opens the dialog.
            SettingsScreenNewCardContent(appColors, currentLocale, currentLanguage)
        }

        // Language selection dialog
        if (showLanguageDialog) {
            // The dialog is composed only while showLanguageDialog is true. Dismissing it, or
            // picking a language, removes it from composition.
            AlertDialog(
                onDismissRequest = { showLanguageDialog = false },
                title = {
                    Text(
                        text = Strings.selectLanguage,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold
                    )
                },
                text = {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // One card per AppLanguage entry, in declaration order. The entry equal to
                        // currentLanguage gets a 30% alpha Purple600 background, so the highlight
                        // moves as soon as currentLanguage changes.
                        AppLanguage.entries.forEach { lang ->
                            Card(
                                onClick = {
                                    Log.d("SettingsScreen", "Language selected: ${lang.code}")
                                    currentLanguage = lang
                                    languagePrefs.setLanguage(lang)
                                    Log.d("SettingsScreen", "Language saved, recreating activity")
                                    showLanguageDialog = false
                                    // Recreate activity to apply language change
                                    (context as? Activity)?.recreate()
                                },
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (currentLanguage == lang)
                                        Purple600.copy(alpha = 0.3f)
                                    else
                                        appColors.cardBackgroundSecondary
                                )
                            ) {
                                // Each row gets the device locale language too, so it can be
                                // compared with the row's language.
                                SettingsScreenNewLanguageRowContent(lang, currentLocale, appColors)
                            }
                        }
                    }
                },
                confirmButton = {
                    SettingsScreenNewCloseButton(onDismiss = { showLanguageDialog = false })
                }
            )
        }

    }
}

/**
 * The language card is one lazy item and the workout cards another. All workout cards are one
 * lazy item, so they compose and leave composition together and share the state held below.
 */
internal fun LazyListScope.settingsScreenNewItemContent(
    context: Context,
    appColors: AppColors
) {
    // The language card is a separate lazy item, so its remembered state is independent of the
    // workout section's.
    item {
        with(SettingsScreenNewItemContent(appColors, context)) { Content() }
    }
    item {
        // The same Context is used both for the preference stores and for the Activity cast in the
        // language dialog.
        WorkoutSettingsSection(context, appColors)
    }
}

@Composable
private fun WorkoutSettingsSection(context: Context, appColors: AppColors) {
    // One WorkoutPreferences object for as long as this item stays composed. Every card and dialog
    // receives this same object.
    val preferences = remember { WorkoutPreferences(context) }
    // Each holder below copies a stored value once, at first composition. The cards and dialogs
    // receive the holder itself, so both can read and replace the value without going back to the
    // store.
    val prefillEnabled = remember { mutableStateOf(preferences.isPrefillPreviousRecordEnabled) }
    val startCountdown = remember { mutableStateOf(preferences.startCountdown) }
    val setInterval = remember { mutableStateOf(preferences.setInterval) }
    val countdownEnabled = remember { mutableStateOf(preferences.isStartCountdownEnabled) }
    val intervalEnabled = remember { mutableStateOf(preferences.isSetIntervalEnabled) }
    val flashEnabled = remember { mutableStateOf(preferences.isFlashNotificationEnabled) }
    val keepScreenOnEnabled = remember { mutableStateOf(preferences.isKeepScreenOnEnabled) }
    // Dialog visibility flags are never persisted. Both start closed each time the section
    // composes.
    val showCountdownDialog = remember { mutableStateOf(false) }
    val showIntervalDialog = remember { mutableStateOf(false) }

    // ========== 設定UI ==========
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // 前回記録の初期表示設定
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
        ) {
            // The prefill card has no onClick, so any interaction comes from within
            // prefillCardContent.
            prefillCardContent(preferences, appColors, prefillEnabled)
        }

        // 開始前カウントダウン
        Card(
            onClick = remember { {
                // The value is read when the click happens, not when the lambda is remembered, so
                // the lambda stays current as the switch changes. With the countdown off, the tap
                // does nothing.
                if (countdownEnabled.value) {
                    showCountdownDialog.value = true
                }
            } },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
        ) {
            // The row gets the value holder and the enabled holder, so the card's click check sees
            // the same enabled state the row shows.
            CountdownSettingRow(preferences, appColors, startCountdown, countdownEnabled)
        }

        // セット間休憩
        Card(
            onClick = remember { {
                // Same rule as the countdown card: tapping while the interval is disabled opens
                // nothing.
                if (intervalEnabled.value) {
                    showIntervalDialog.value = true
                }
            } },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
        ) {
            // The argument order differs from CountdownSettingRow: colours come first, then
            // preferences.
            IntervalSettingCardContent(appColors, preferences, setInterval, intervalEnabled)
        }

        // フラッシュ通知
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
        ) {
            // Like the prefill card, this card is not clickable itself.
            flashCardContent(preferences, appColors, flashEnabled)
        }

        // 画面を常にオン
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
        ) {
            // Only the preference and its state holder are passed. No window flag is set in this
            // section.
            keepScreenOnCardContent(preferences, appColors, keepScreenOnEnabled)
        }
    }

    // カウントダウンダイアログ
    if (showCountdownDialog.value) {
        // Remembered inside the if, so it is discarded when the dialog closes. Each opening starts
        // from the current value: with startCountdown at 5, the field shows "5", and edits are
        // lost on cancel.
        val tempCountdown = remember { mutableStateOf(startCountdown.value.toString()) }
        AlertDialog(
            onDismissRequest = { showCountdownDialog.value = false },
            title = {
                countdownDialogTitle()
            },
            text = {
                countdownDialogText(tempCountdown)
            },
            confirmButton = {
                countdownDialogConfirm(preferences, tempCountdown, startCountdown, showCountdownDialog)
            },
            dismissButton = {
                countdownDialogCancelButton { showCountdownDialog.value = false }
            }
        )
    }

    // インターバルダイアログ
    if (showIntervalDialog.value) {
        // Upper limit for the set interval in seconds
        val maxInterval = 600
        // Reset on every opening in the same way, for example "90" when setInterval is 90. The 600
        // limit goes to both the input text and the confirm action, so both use the same maximum.
        val tempInterval = remember { mutableStateOf(setInterval.value.toString()) }
        AlertDialog(
            onDismissRequest = { showIntervalDialog.value = false },
            title = {
                intervalDialogTitle()
            },
            text = {
                intervalDialogText(tempInterval, maxInterval)
            },
            confirmButton = {
                intervalDialogConfirm(preferences, maxInterval, tempInterval, setInterval, showIntervalDialog)
            },
            dismissButton = {
                intervalDialogCancelButton { showIntervalDialog.value = false }
            }
        )
    }
}
