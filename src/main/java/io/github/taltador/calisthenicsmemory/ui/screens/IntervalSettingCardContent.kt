/*
 * Shows a settings row whose switch both updates the caller-owned setIntervalEnabled state and
 * hands the new value to workoutPrefs. The interval number is only read here, from setInterval,
 * and stays visible when the setting is off.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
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

/** Card content for the set interval setting: toggle plus current interval and a note. */
@Composable
internal fun ColumnScope.IntervalSettingCardContent(
    appColors: AppColors,
    workoutPrefs: WorkoutPreferences,
    setInterval: MutableState<Int>,
    setIntervalEnabled: MutableState<Boolean>
) {
    Column {
      Row(
          modifier = Modifier.fillMaxWidth().padding(20.dp),
          horizontalArrangement = Arrangement.spacedBy(16.dp),
          verticalAlignment = Alignment.CenterVertically
      ) {
        Text(text = "⏸️", fontSize = 32.sp)
        // weight(1f) gives this text column all width left after the emoji and switch, which
        // pushes the switch to the row's right edge.
        Column(modifier = Modifier.weight(1f)) {
          Text(text = stringResource(id =
              R.string.set_interval_setting), color = appColors.textPrimary, fontSize = 18.sp,
              fontWeight = FontWeight.Bold)
          // The current interval is passed as the format argument of the string resource; when the
          // setting is off, the same text is drawn with the secondary color at alpha 0.5f.
          Text(text = stringResource(id = R.string.current_set_interval, setInterval.value),
              modifier = Modifier.padding(top = 4.dp), color =
              if (setIntervalEnabled.value) appColors.textSecondary else
              appColors.textSecondary.copy(alpha = 0.5f), fontSize = 14.sp)
        }
        // remember keyed on workoutPrefs keeps one callback instance across recompositions and
        // rebuilds it only when a different preferences object is passed in.
        Switch(checked = setIntervalEnabled.value, onCheckedChange = remember(workoutPrefs) {
            { enabled: Boolean ->
              setIntervalEnabled.value = enabled
              // The local state is set first so the switch redraws at once; the preference call
              // then receives the same value.
              workoutPrefs.setSetIntervalEnabled(enabled)
            }
          }, colors = SwitchDefaults.colors(checkedThumbColor = appColors.switchThumb,
            checkedTrackColor = orange600, uncheckedThumbColor = appColors.switchThumb,
              uncheckedTrackColor = slate600))
      }
      // This note sits in the outer Column below the Row, with a 68.dp start inset beyond the
      // Row's own 20.dp padding.
      Text(text = stringResource(id = R.string.set_interval_note),
          modifier = Modifier.padding(start = 68.dp, end = 20.dp, bottom = 16.dp), color =
          appColors.textSecondary, fontSize = 12.sp)
    }
}
