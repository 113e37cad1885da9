/*
 * Renders a card with two numeric-keyboard text fields for the same set index, left side first and
 * right side second. Each field is bound to its own MutableState list of strings. Each field reads
 * its value from its list and writes edits straight back into that state, so the card changes the
 * caller's lists directly instead of going through a callback. Both labels combine a side prefix,
 * the one-based set number, and the reps label or the time label.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Green600

// Card for one set of a two-sided exercise
@Composable
internal fun LazyItemScope.RecordScreenUnilateralSetCard(
    index: Int,
    appColors: AppColors,
    setValuesRight: MutableState<List<String>>,
    setValuesLeft: MutableState<List<String>>,
    exercise: Exercise
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Both side prefixes come from the exercise. They are computed once each time this
            // column is composed and are shared by the two labels below.
            val leftLabel = getLeftSideLabel(exercise)
            val rightLabel = getRightSideLabel(exercise)

            // Left side
            OutlinedTextField(
                value = setValuesLeft.value.getOrElse(index) { "" },
                onValueChange = { newValue ->
                    setValuesLeft.value = setValuesLeft.value.toMutableList().also {
                        // An edit copies the list, changes only the slot for this index and
                        // assigns the copy, so the state receives a new list and recomposes. If
                        // the index is outside the list, for example index 3 with a list of size
                        // 3, the copy is left as it was and the typed text is dropped. The field
                        // then keeps showing the empty string from getOrElse.
                        if (index in it.indices) it[index] = newValue
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                label = {
                    Text(
                        stringResource(
                            R.string.set_number_with_prefix,
                            leftLabel,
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

            // Right side
            OutlinedTextField(
                value = setValuesRight.value.getOrElse(index) { "" },
                onValueChange = { newValue ->
                    setValuesRight.value = setValuesRight.value.toMutableList().also {
                        // The right side follows the same copy-and-assign rule as the left, but on
                        // its own list, so editing one side never changes the other side's values.
                        if (index in it.indices) it[index] = newValue
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                label = {
                    Text(
                        stringResource(
                            R.string.set_number_with_prefix,
                            rightLabel,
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
    }
}
