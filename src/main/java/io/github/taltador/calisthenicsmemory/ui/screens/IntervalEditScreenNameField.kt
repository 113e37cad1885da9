/*
 * Renders a single-line name input that is bound both ways to a MutableState owned by the caller.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600

/**
 * Each keystroke writes the new text straight into name, so the caller's state is the only source
 * of truth and the field redraws from it.
 */
@Composable
internal fun LazyItemScope.IntervalEditScreenNameField(appColors: AppColors, name: MutableState<String>) {
    // Focused cursor, border and label use the fixed orange accent. The unfocused border and label
    // and both text colours follow the supplied AppColors, so the field adapts to the theme while
    // keeping a constant focus highlight.
    OutlinedTextField(
        value = name.value,
        onValueChange = { name.value = it },
        label = { Text(stringResource(R.string.label_name)) },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            cursorColor = orange600,
            focusedBorderColor = orange600,
            focusedLabelColor = orange600,
            unfocusedBorderColor = appColors.border,
            unfocusedLabelColor = appColors.textSecondary,
            focusedTextColor = appColors.textPrimary,
            unfocusedTextColor = appColors.textPrimary
        )
    )
}
