/*
 * Renders the distance input as a single-line numeric field bound directly to a MutableState that
 * the caller owns. Each edit is first normalized from full-width characters to ASCII. It is kept
 * only if the result is empty, a lone minus sign, or parses as an Int. Otherwise the state is left
 * unchanged and the field keeps showing its previous text.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Blue600

@Composable
internal fun LazyItemScope.RecordScreenWorkoutInputDistanceField(
    appColors: AppColors,
    distanceInput: MutableState<String>
) {
    val modifier = Modifier.fillMaxWidth()
    val keyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Number
    )
    // Keyed on the state object, so the same filter lambda is reused across recompositions and
    // rebuilt only when a different MutableState is passed.
    val onValueChange = remember(distanceInput) {
        { value: String ->
            // Convert full-width digits, period and minus sign to their ASCII forms
            val converted = Regex("[\uff10-\uff19]")
                .replace(value) { (it.value[0] - 65248).toString() }
                .replace("\uff0e", ".")
                .replace("\uff0d", "-")
            // Empty text and "-" are allowed so the user can clear the field or start typing a
            // negative number. For example, "1.5" and "12a" fail toIntOrNull and are dropped,
            // while "-3" is kept.
            if (converted.isEmpty() ||
                converted == "-" ||
                converted.toIntOrNull() != null
            ) {
                distanceInput.value = converted
            }
        }
    }
    OutlinedTextField(
        value = distanceInput.value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(stringResource(R.string.create_track_distance)) },
        keyboardOptions = keyboardOptions,
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = appColors.textPrimary,
            unfocusedTextColor = appColors.textPrimary,
            focusedBorderColor = Blue600,
            unfocusedBorderColor = appColors.border,
            focusedLabelColor = Blue600,
            unfocusedLabelColor = appColors.textSecondary,
            cursorColor = Blue600
        )
    )
}
