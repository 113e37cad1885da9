package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * All cards are one lazy item, so they compose and leave composition together and share the state
 * held below.
 */
internal fun LazyListScope.settingsScreenNewItemContent(
    context: Context,
    appColors: AppColors
) {
    item {
        SettingsScreenNewItemContent(context, appColors)
    }
}

@Composable
private fun SettingsScreenNewItemContent(context: Context, appColors: AppColors) {
    // The preferences object and the initial values below are read only on first composition.
    // Later changes made outside this screen show up only after it leaves and re-enters
    // composition.
    val preferences = remember { WorkoutPreferences(context) }
    val prefillEnabled = remember { mutableStateOf(preferences.isPrefillPreviousRecordEnabled) }
    val startCountdown = remember { mutableStateOf(preferences.startCountdown) }
    val setInterval = remember { mutableStateOf(preferences.setInterval) }
    val countdownEnabled = remember { mutableStateOf(preferences.isStartCountdownEnabled) }
    val intervalEnabled = remember { mutableStateOf(preferences.isSetIntervalEnabled) }
    val flashEnabled = remember { mutableStateOf(preferences.isFlashNotificationEnabled) }
    val keepScreenOnEnabled = remember { mutableStateOf(preferences.isKeepScreenOnEnabled) }
    val showCountdownDialog = remember { mutableStateOf(false) }
    val showIntervalDialog = remember { mutableStateOf(false) }

    // ========== 新しい設定UI ==========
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
            prefillCardContent(preferences, appColors, prefillEnabled)
        }

        // 開始前カウントダウン
        Card(
            onClick = remember { {
                // The remembered click lambda keeps working because it reads the state holders at
                // click time, not values captured once. While the countdown is off, a tap on the
                // card does nothing.
                if (countdownEnabled.value) {
                    showCountdownDialog.value = true
                }
            } },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
        ) {
            countdownCardContent(preferences, appColors, startCountdown, countdownEnabled)
        }

        // セット間休憩
        Card(
            onClick = remember { {
                // While the interval is off, the card ignores taps, so no dialog can open.
                if (intervalEnabled.value) {
                    showIntervalDialog.value = true
                }
            } },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
        ) {
            intervalCardContent(appColors, preferences, setInterval, intervalEnabled)
        }

        // フラッシュ通知
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
        ) {
            flashCardContent(preferences, appColors, flashEnabled)
        }

        // 画面を常にオン
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
        ) {
            keepScreenOnCardContent(preferences, appColors, keepScreenOnEnabled)
        }
    }

    // カウントダウンダイアログ
    if (showCountdownDialog.value) {
        // Remembered inside the if, so this slot is dropped when the dialog closes and each
        // reopening starts again from the current startCountdown. Edits stay as text here until
        // confirmed.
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
                countdownDialogButton { showCountdownDialog.value = false }
            }
        )
    }

    // インターバルダイアログ
    if (showIntervalDialog.value) {
        // Upper limit for the set interval in seconds
        val maxInterval = 600
        // Like tempCountdown, this is reseeded from setInterval each time the dialog opens, so a
        // cancelled edit leaves no trace.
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
                intervalDialogButton { showIntervalDialog.value = false }
            }
        )
    }
}
