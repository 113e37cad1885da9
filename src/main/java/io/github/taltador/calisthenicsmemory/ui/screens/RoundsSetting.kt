/*
 * Binds the round-count string state to a TimerSettingRow labelled as rounds, with a rounds
 * suffix.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R

@Composable
fun LazyItemScope.RoundsSetting(
    rounds: MutableState<String>,
) {
        TimerSettingRow(
            label = stringResource(R.string.interval_rounds),
            value = rounds.value,
            onValueChange = { rounds.value = it.filter { c -> c.isDigit() } },
            suffix = stringResource(R.string.interval_rounds_suffix)
        )
}
