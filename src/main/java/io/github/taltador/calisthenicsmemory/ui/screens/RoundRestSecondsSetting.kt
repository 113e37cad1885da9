/*
 * Binds the round-rest-seconds string state to a TimerSettingRow with a seconds suffix, keeping
 * the stored text digit-only.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R

@Composable
fun LazyItemScope.RoundRestSecondsSetting(
    roundRestSeconds: MutableState<String>,
) {
        TimerSettingRow(
            label = stringResource(R.string.interval_round_rest_seconds),
            value = roundRestSeconds.value,
            onValueChange = { roundRestSeconds.value = it.filter { c -> c.isDigit() } },
            suffix = stringResource(R.string.interval_seconds_suffix)
        )
}
