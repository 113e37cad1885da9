/*
 * Binds the rest-seconds string state to a TimerSettingRow that carries a seconds suffix, and
 * keeps that state digit-only.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R

@Composable
fun LazyItemScope.RestSecondsSetting(
    restSeconds: MutableState<String>,
) {
        TimerSettingRow(
            label = stringResource(R.string.interval_rest_seconds),
            value = restSeconds.value,
            onValueChange = { restSeconds.value = it.filter { c -> c.isDigit() } },
            suffix = stringResource(R.string.interval_seconds_suffix)
        )
}
