/*
 * Renders one numeric-keyboard text field for a single set. The field reads its text from
 * setValues at the given index and reports each edit, with that index, through onSetValueChange.
 * The field holds no text itself, so typed characters appear only once the caller updates
 * setValues.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Green600

@Composable
internal fun LazyItemScope.RecordScreenSetField(
    index: Int,
    setValues: List<String>,
    appColors: AppColors,
    onSetValueChange: (Int, String) -> Unit,
    exercise: Exercise
) {
    // An index outside the list shows an empty field
    val value = if (index >= 0 && index < setValues.size) setValues[index] else ""
    // The label numbers sets from one, so index 0 reads as set 1. The unit is the reps label only
    // when exercise.type is exactly "Dynamic"; any other type gets the time label.
    // KeyboardType.Number only chooses the keyboard, so text that is not digits can still reach
    // onSetValueChange unfiltered.
    OutlinedTextField(
        value = value,
        onValueChange = { newValue ->
            onSetValueChange(index, newValue)
        },
        modifier = Modifier.fillMaxWidth(),
        label = {
            Text(
                stringResource(
                    R.string.set_number_with_unit,
                    index + 1,
                    if (exercise.type == "Dynamic") stringResource(R.string.reps_label) else stringResource(R.string.time_label)
                )
            )
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = appColors.textPrimary,
            unfocusedTextColor = appColors.textPrimary,
            focusedBorderColor = Green600,
            unfocusedBorderColor = appColors.border,
            cursorColor = Green600,
            focusedLabelColor = Green600,
            unfocusedLabelColor = appColors.textSecondary
        )
    )
}
