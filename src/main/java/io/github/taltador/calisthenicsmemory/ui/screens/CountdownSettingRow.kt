/*
 * Draws one settings row: an emoji icon, a bold label, a line showing the current start countdown
 * value, and a switch that turns the countdown on or off. The switch is the only control that
 * changes anything. It writes the new flag to the shared state, so the row recomposes, and to
 * WorkoutPreferences, so the choice is saved. The countdown number is only displayed here. The
 * function must be called from a Column's content.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.ui.theme.slate600

/**
 * The caller owns both MutableStates and should build them from the saved preferences. This row
 * only reads startCountdown and only writes startCountdownEnabled.
 */
@Composable
fun ColumnScope.CountdownSettingRow(
    workoutPrefs: WorkoutPreferences,
    appColors: AppColors,
    startCountdown: MutableState<Int>,
    startCountdownEnabled: MutableState<Boolean>
) {
    // The middle Column's weight(1f) takes all the width the icon and switch leave over, which
    // pushes the switch to the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon
        Text(
            text = "⏱️",
            fontSize = 32.sp
        )

        // Label and current value
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.start_countdown_setting),
                color = appColors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // The number is passed as the resource's format argument, so a value of 5 fills in 5.
            // When the countdown is disabled, the text stays visible but drops to half alpha.
            Text(
                text = stringResource(R.string.current_start_countdown, startCountdown.value),
                modifier = Modifier.padding(top = 4.dp),
                color = if (startCountdownEnabled.value) appColors.textSecondary else appColors.textSecondary.copy(alpha = 0.5f),
                fontSize = 14.sp
            )
        }

        // Toggle switch
        Switch(
            checked = startCountdownEnabled.value,
            onCheckedChange = { enabled ->
                startCountdownEnabled.value = enabled
                workoutPrefs.setStartCountdownEnabled(enabled)
            },
            colors = SwitchDefaults.colors(
                checkedThumbColor = appColors.switchThumb,
                checkedTrackColor = orange600,
                uncheckedThumbColor = appColors.switchThumb,
                uncheckedTrackColor = slate600
            )
        )
    }
}
