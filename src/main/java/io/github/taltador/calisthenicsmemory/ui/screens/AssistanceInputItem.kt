package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500
import kotlin.text.Regex

/**
 * Assistance input field for the workout input screen.
 * Accepts a decimal number with at most one digit after the point.
 */
@Composable
internal fun AssistanceInputItem(
    appColors: AppColors,
    assistanceInput: MutableState<String>
) {
    // The field shows only what assistanceInput holds, so a keystroke that fails the check never
    // appears in the field.
    // Conversion runs before validation, so full-width "３．０" passes and is stored as "3.0".
    OutlinedTextField(
        value = assistanceInput.value,
        onValueChange = { newValue ->
            // Convert full-width digits and the full-width period to ASCII
            val normalized =
                newValue.replace(Regex("[０-９]")) { (it.value[0] - 65248).toString() }
                    .replace("．", ".")
            if (normalized.isEmpty() || normalized == "." || normalized.matches(Regex("^\\d*\\.?\\d?\$"))) {
                // Empty text is stored too, letting the field be cleared. "7." is kept while
                // typing, but "7.25" or a leading sign never is.
                assistanceInput.value = normalized
            }
        },
        label = { Text(stringResource(R.string.label_assist_weight_input)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Decimal
        ),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = appColors.textPrimary,
            unfocusedTextColor = appColors.textPrimary,
            cursorColor = amber500,
            focusedBorderColor = amber500,
            unfocusedBorderColor = appColors.border,
            focusedLabelColor = amber500,
            unfocusedLabelColor = appColors.textSecondary
        ),
        modifier = Modifier.fillMaxWidth()
    )
}
