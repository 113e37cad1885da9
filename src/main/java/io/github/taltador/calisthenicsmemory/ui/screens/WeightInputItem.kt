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
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import kotlin.text.Regex

/**
 * Weight input field for the workout input screen.
 * Accepts a decimal number with at most one digit after the point.
 */
@Composable
internal fun WeightInputItem(
    appColors: AppColors,
    weightInput: MutableState<String>
) {
    // The field shows only what weightInput holds, so a rejected edit leaves the previous text on
    // screen unchanged.
    // Full-width input is converted before the check, so "１２．５" is stored as "12.5".
    OutlinedTextField(
        value = weightInput.value,
        onValueChange = { newValue ->
            // Convert full-width digits and the full-width period to ASCII
            val normalized =
                newValue.replace(Regex("[０-９]")) { (it.value[0] - 65248).toString() }
                    .replace("．", ".")
            if (normalized.isEmpty() || normalized == "." || normalized.matches(Regex("^\\d*\\.?\\d?\$"))) {
                // Reached only for digits with at most one point and one digit after it: "12.5"
                // and "." are kept, while "12.55", "1,5" and "-3" are dropped.
                weightInput.value = normalized
            }
        },
        label = { Text(stringResource(R.string.label_weight_input)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Decimal
        ),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = appColors.textPrimary,
            unfocusedTextColor = appColors.textPrimary,
            cursorColor = orange600,
            focusedBorderColor = orange600,
            unfocusedBorderColor = appColors.border,
            focusedLabelColor = orange600,
            unfocusedLabelColor = appColors.textSecondary
        ),
        modifier = Modifier.fillMaxWidth()
    )
}
