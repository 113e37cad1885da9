/*
 * Lays out the editable fields of an interval record edit dialog as a column: a date button, a
 * time button and a comment field. The composable holds no state of its own. The caller owns
 * editDate, editTime and editComment, and every change reaches it through the callbacks. The
 * buttons only pass true to ask for a picker, so showing the picker and supplying a new date or
 * time is left to the caller.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Orange600

@Composable
internal fun IntervalRecordEditDialogContent(
    appColors: AppColors,
    onShowDatePickerChange: (Boolean) -> Unit,
    editDate: String,
    onShowTimePickerChange: (Boolean) -> Unit,
    editTime: String,
    editComment: String,
    onEditCommentChange: (String) -> Unit
) {
    // Each control fills the width so all three line up. The 12 dp spacing separates them. The
    // comment field shows at most three lines, uses Orange600 when focused and the theme's
    // tertiary text color when unfocused.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Date picker button
        OutlinedButton(
            onClick = { onShowDatePickerChange(true) },
            modifier = Modifier.fillMaxWidth()
        ) {
            // The label is rebuilt from editDate on each recomposition, so a date the caller
            // writes back appears here at once.
            Text(stringResource(R.string.date_format, editDate))
        }

        // Time picker button
        OutlinedButton(
            onClick = { onShowTimePickerChange(true) },
            modifier = Modifier.fillMaxWidth()
        ) {
            // Built the same way as the date label, but with editTime inserted into the
            // time_format resource.
            Text(stringResource(R.string.time_format, editTime))
        }

        // Comment input
        OutlinedTextField(
            value = editComment,
            onValueChange = onEditCommentChange,
            label = { Text(stringResource(R.string.comment_label)) },
            modifier = Modifier.fillMaxWidth(),
            maxLines = 3,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = appColors.textPrimary,
                unfocusedTextColor = appColors.textPrimary,
                cursorColor = Orange600,
                focusedBorderColor = Orange600,
                unfocusedBorderColor = appColors.textTertiary,
                focusedLabelColor = Orange600,
                unfocusedLabelColor = appColors.textTertiary,
            )
        )
    }
}
