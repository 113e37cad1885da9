/*
 * Shows the edit date as one line of text by passing editDate as the format argument of the
 * date_format string resource.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R

@Composable
internal fun IntervalRecordEditDateLabel(editDate: String) {
    Text(stringResource(R.string.date_format, editDate))
}
