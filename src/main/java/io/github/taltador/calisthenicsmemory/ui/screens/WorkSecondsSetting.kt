/*
 * Binds the work-seconds string state to a TimerSettingRow with a seconds suffix, filtering each
 * edit.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R

@Composable
fun LazyItemScope.WorkSecondsSetting(
    workSeconds: MutableState<String>,
) {
        TimerSettingRow(
            label = stringResource(R.string.interval_work_seconds),
            value = workSeconds.value,
            onValueChange = { workSeconds.value = it.filter { c -> c.isDigit() } },
            suffix = stringResource(R.string.interval_seconds_suffix)
        )
}
