/*
 * Shows a single-line outlined text field inside a lazy list item that reads and writes a comment
 * state owned by the caller, so typed text goes straight into the shared MutableState that other
 * composables, such as the save button, read. Orange marks the focused border, cursor and label,
 * and the theme's tertiary text color marks them when unfocused.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600

@Composable
internal fun LazyItemScope.IntervalCommentField(
    appColors: AppColors,
    comment: MutableState<String>
) {
    // The change handler is remembered without keys, so it keeps writing to the MutableState
    // passed on first composition. The caller must pass the same state object on every
    // recomposition.
    OutlinedTextField(
        value = comment.value,
        onValueChange = remember { { value: String -> comment.value = value } },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        label = { Text(stringResource(R.string.comment_label)) },
        placeholder = { Text(stringResource(R.string.comment_hint)) },
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = appColors.textPrimary,
            unfocusedTextColor = appColors.textPrimary,
            cursorColor = orange600,
            focusedBorderColor = orange600,
            unfocusedBorderColor = appColors.textTertiary,
            focusedLabelColor = orange600,
            unfocusedLabelColor = appColors.textTertiary
        ),
        shape = RoundedCornerShape(12.dp)
    )
}
