/*
 * Provides a full-width, single-line outlined text field that edits a program name held in
 * caller-owned MutableState. Each keystroke writes the new text straight into that state, so the
 * caller reads the change and this field recomposes with it.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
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
 * Because name is a MutableState rather than a value plus a callback, this field both reads and
 * writes it, with no trimming or validation.
 */
@Composable
    fun ProgramEditNameField(
        appColors: AppColors,
        name: MutableState<String>
    ) {
        // Focused parts use the fixed orange accent and unfocused parts use theme colors, so focus
        // shows through color alone.
        OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.program_name)) },
                placeholder = { Text(stringResource(R.string.program_name_hint)) },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = appColors.textPrimary,
                    unfocusedTextColor = appColors.textPrimary,
                    cursorColor = orange600,
                    focusedBorderColor = orange600,
                    unfocusedBorderColor = appColors.border,
                    focusedLabelColor = orange600,
                    unfocusedLabelColor = appColors.textSecondary
                )
            )
    }
