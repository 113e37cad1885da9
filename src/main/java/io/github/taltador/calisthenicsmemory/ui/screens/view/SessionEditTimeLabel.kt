package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R

// Label of the time button in the session edit dialog
@Composable
internal fun RowScope.SessionEditTimeLabel(editTime: MutableState<String>) {
    // Reading value subscribes to the state, so the label updates when the picked time changes.
    Text(stringResource(R.string.time_format, editTime.value))
}
