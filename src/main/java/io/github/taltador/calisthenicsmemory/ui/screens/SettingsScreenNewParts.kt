package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.AppLanguage
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.ui.theme.slate600
import java.util.Locale

/** Settings texts read as properties; each resolves in the current language. */
internal object Strings {
    val selectLanguage: String
        @Composable get() = stringResource(R.string.select_language)
}

/** The name of a language code in that language itself, e.g. "日本語" for "ja". */
private fun nativeLanguageName(code: String): String {
    val locale = Locale.forLanguageTag(code)
    return locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }
}

/**
 * The label of [lang]: its own name, or for [AppLanguage.SYSTEM] "System default" with the name of
 * the device language [currentLocale].
 */
@Composable
private fun languageLabel(lang: AppLanguage, currentLocale: String): String =
    if (lang == AppLanguage.SYSTEM) stringResource(R.string.language_system, nativeLanguageName(currentLocale))
    else nativeLanguageName(lang.code)

/** Content of the language card: icon, title and the chosen language. */
@Composable
internal fun SettingsScreenNewCardContent(appColors: AppColors, currentLocale: String, currentLanguage: AppLanguage) {
    SettingRow("🌐", stringResource(R.string.settings_language), languageLabel(currentLanguage, currentLocale), appColors)
}

/** One choice in the language dialog. */
@Composable
internal fun SettingsScreenNewLanguageRowContent(lang: AppLanguage, currentLocale: String, appColors: AppColors) {
    Text(
        text = languageLabel(lang, currentLocale),
        modifier = Modifier.padding(16.dp),
        color = appColors.textPrimary,
        fontSize = 16.sp
    )
}

/** The language dialog's only button: it closes the dialog without a choice. */
@Composable
internal fun SettingsScreenNewCloseButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) {
        Text(stringResource(R.string.settings_close))
    }
}

/**
 * A settings row laid out like [CountdownSettingRow]: icon, title, a secondary line and, when
 * [checked] is given, a switch at the end whose changes go to [onCheckedChange].
 */
@Composable
private fun SettingRow(
    icon: String,
    title: String,
    subtitle: String,
    appColors: AppColors,
    checked: Boolean? = null,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = icon, fontSize = 32.sp)
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = appColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = 4.dp),
                color = appColors.textSecondary,
                fontSize = 14.sp
            )
        }
        if (checked != null) {
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = appColors.switchThumb,
                    checkedTrackColor = orange600,
                    uncheckedThumbColor = appColors.switchThumb,
                    uncheckedTrackColor = slate600
                )
            )
        }
    }
}

/** Switch for prefilling program sets from the previous record. */
@Composable
internal fun prefillCardContent(preferences: WorkoutPreferences, appColors: AppColors, prefillEnabled: MutableState<Boolean>) {
    SettingRow(
        "📋", stringResource(R.string.prefill_previous_record_setting),
        stringResource(R.string.prefill_previous_record_note), appColors, prefillEnabled.value
    ) { enabled ->
        prefillEnabled.value = enabled
        preferences.isPrefillPreviousRecordEnabled = enabled
    }
}

/** Switch for the camera-light cues of the timers. */
@Composable
internal fun flashCardContent(preferences: WorkoutPreferences, appColors: AppColors, flashEnabled: MutableState<Boolean>) {
    SettingRow(
        "🔦", stringResource(R.string.flash_notification_setting),
        stringResource(R.string.flash_notification_note), appColors, flashEnabled.value
    ) { enabled ->
        flashEnabled.value = enabled
        preferences.isFlashNotificationEnabled = enabled
    }
}

/** Switch for keeping the screen on during workouts. */
@Composable
internal fun keepScreenOnCardContent(preferences: WorkoutPreferences, appColors: AppColors, keepScreenOnEnabled: MutableState<Boolean>) {
    SettingRow(
        "💡", stringResource(R.string.keep_screen_on_setting),
        stringResource(R.string.keep_screen_on_note), appColors, keepScreenOnEnabled.value
    ) { enabled ->
        keepScreenOnEnabled.value = enabled
        preferences.isKeepScreenOnEnabled = enabled
    }
}

/**
 * A digits-only field for a number of seconds, with [hint] below it. Its width is fixed: a field
 * that follows the dialog's width never settles under Robolectric on screens wider than 320 dp.
 */
@Composable
private fun SecondsField(value: MutableState<String>, hint: String) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { text -> value.value = text.filter(Char::isDigit).take(4) },
        label = { Text(stringResource(R.string.time_label)) },
        modifier = Modifier.width(200.dp),
        supportingText = { Text(hint) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    )
}

@Composable
internal fun countdownDialogTitle() {
    Text(stringResource(R.string.start_countdown_setting))
}

@Composable
internal fun countdownDialogText(tempCountdown: MutableState<String>) {
    SecondsField(tempCountdown, stringResource(R.string.countdown_dialog_hint))
}

/** Saves the typed countdown (at least one second) and closes the dialog. */
@Composable
internal fun countdownDialogConfirm(
    preferences: WorkoutPreferences,
    tempCountdown: MutableState<String>,
    startCountdown: MutableState<Int>,
    showCountdownDialog: MutableState<Boolean>
) {
    val seconds = tempCountdown.value.toIntOrNull()
    TextButton(
        onClick = {
            if (seconds != null) {
                preferences.startCountdown = seconds
                startCountdown.value = seconds
            }
            showCountdownDialog.value = false
        },
        enabled = seconds != null && seconds >= 1
    ) {
        Text(stringResource(R.string.save))
    }
}

@Composable
internal fun countdownDialogCancelButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(stringResource(R.string.cancel))
    }
}

@Composable
internal fun intervalDialogTitle() {
    Text(stringResource(R.string.set_interval_setting))
}

@Composable
internal fun intervalDialogText(tempInterval: MutableState<String>, maxInterval: Int) {
    SecondsField(tempInterval, stringResource(R.string.interval_dialog_hint, maxInterval))
}

/** Saves the typed interval (1 to [maxInterval] seconds) and closes the dialog. */
@Composable
internal fun intervalDialogConfirm(
    preferences: WorkoutPreferences,
    maxInterval: Int,
    tempInterval: MutableState<String>,
    setInterval: MutableState<Int>,
    showIntervalDialog: MutableState<Boolean>
) {
    val seconds = tempInterval.value.toIntOrNull()
    TextButton(
        onClick = {
            if (seconds != null) {
                preferences.setInterval = seconds
                setInterval.value = seconds
            }
            showIntervalDialog.value = false
        },
        enabled = seconds != null && seconds in 1..maxInterval
    ) {
        Text(stringResource(R.string.save))
    }
}

@Composable
internal fun intervalDialogCancelButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(stringResource(R.string.cancel))
    }
}
