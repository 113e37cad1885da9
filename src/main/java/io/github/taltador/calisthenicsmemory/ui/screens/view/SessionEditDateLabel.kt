package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R

// Label of the date button in the session edit dialog
@Composable
internal fun RowScope.SessionEditDateLabel(editDate: MutableState<String>) {
    // Reading value subscribes to the state, so the label updates when the picked date changes.
    Text(stringResource(R.string.date_format, editDate.value))
}
