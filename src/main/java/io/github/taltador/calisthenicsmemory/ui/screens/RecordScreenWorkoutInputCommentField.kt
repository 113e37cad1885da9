/*
 * Renders the workout comment box as a controlled text field. The caller owns the comment string
 * and receives every edit through onCommentChange, so nothing is stored here, and the field shows
 * new text only after the caller passes it back. Colors come from the theme, with a green accent
 * while focused.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Green600

@Composable
internal fun LazyItemScope.RecordScreenWorkoutInputCommentField(
    appColors: AppColors,
    comment: String,
    onCommentChange: (String) -> Unit
) {
    // The height is fixed at 120 dp instead of growing with the text, so the box keeps the same
    // size in the list. maxLines caps the visible lines at 3, and longer text scrolls inside the
    // field.
    val modifier = Modifier
        .fillMaxWidth()
        .height(120.dp)
    OutlinedTextField(
        value = comment,
        onValueChange = onCommentChange,
        modifier = modifier,
        label = { Text(stringResource(R.string.comment_label)) },
        maxLines = 3,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = appColors.textPrimary,
            unfocusedTextColor = appColors.textPrimary,
            focusedBorderColor = Green600,
            unfocusedBorderColor = appColors.border,
            focusedLabelColor = Green600,
            unfocusedLabelColor = appColors.textSecondary,
            cursorColor = Green600
        )
    )
}
