/*
 * Renders the body of an add-exercise dialog: a name field, a two-way exercise-type choice and a
 * two-way laterality choice. The caller supplies the MutableState objects, and each click here
 * writes a fixed string into one of them. Compose then recomposes the column, so the highlighted
 * button and the hint text under each row follow the new value. The duplicate flag is a plain
 * Boolean, so the error styling changes only when the caller builds this object again with a
 * different value.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Blue600

/**
 * This class only writes the three states and never creates or resets them. Their starting values
 * and reading the result afterwards are left to whoever owns them.
 */
internal class UnifiedAddDialogColumnContent(
    private val isDuplicate: Boolean,
    private val exerciseName: MutableState<String>,
    private val appColors: AppColors,
    private val selectedType: MutableState<String>,
    private val selectedLaterality: MutableState<String>
) {
    /**
     * As an extension on ColumnScope, this can only be called from inside a parent Column's
     * content. It lays out its own nested Column.
     */
    @Composable
    fun ColumnScope.invoke() {
        // The name field's filter drops any edit whose result exceeds 30 characters instead of
        // truncating it. Pasting 35 characters into an empty field leaves it empty, while a
        // 30-character result is accepted.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Exercise name
            OutlinedTextField(
                value = exerciseName.value,
                onValueChange = { if (it.length <= 30) exerciseName.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.exercise_name)) },
                supportingText = {
                    UnifiedAddDialogSupportingText(isDuplicate, appColors, exerciseName)
                },
                isError = isDuplicate,
                singleLine = true
            )

            // Exercise Type (Dynamic / Isometric)
            Column {
                // These are exact, case-sensitive matches. If selectedType holds any other string,
                // both flags are false and neither button is highlighted.
                val isDynamic = selectedType.value == "Dynamic"
                val isIsometric = selectedType.value == "Isometric"

                // This bold 14sp heading in the secondary colour is the same style as the
                // laterality heading.
                Text(
                    text = stringResource(R.string.type),
                    color = appColors.textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // The two buttons share weight(1f), so each gets half of the row width left after
                // the 8dp gap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // When selected, the button is filled with the theme primary, with white text
                    // and a primary border. When unselected, it is transparent with the tertiary
                    // text colour and the app border. Clicking the already-selected button writes
                    // the same value again.
                    OutlinedButton(
                        onClick = { selectedType.value = "Dynamic" },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = if (isDynamic) MaterialTheme.colorScheme.primary else Color.Transparent,
                            contentColor = if (isDynamic) Color.White else appColors.textTertiary
                        ),
                        border = BorderStroke(
                            1.dp,
                            if (isDynamic) MaterialTheme.colorScheme.primary else appColors.border
                        )
                    ) {
                        // Only the label comes from resources. The stored value stays the literal
                        // "Dynamic", so a translated label never changes what is saved.
                        Text(stringResource(R.string.dynamic))
                    }
                    // This mirrors the Dynamic button with the "Isometric" value and flag.
                    OutlinedButton(
                        onClick = { selectedType.value = "Isometric" },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = if (isIsometric) MaterialTheme.colorScheme.primary else Color.Transparent,
                            contentColor = if (isIsometric) Color.White else appColors.textTertiary
                        ),
                        border = BorderStroke(
                            1.dp,
                            if (isIsometric) MaterialTheme.colorScheme.primary else appColors.border
                        )
                    ) {
                        Text(stringResource(R.string.isometric))
                    }
                }
                // Every value other than "Isometric" shows the dynamic description, including an
                // empty or unknown one. So text can appear while no button is highlighted.
                Text(
                    text = if (selectedType.value == "Isometric")
                        stringResource(R.string.exercise_type_isometric_description)
                    else
                        stringResource(R.string.exercise_type_dynamic_description),
                    color = appColors.textSecondary,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }

            // Laterality
            Column {
                // This is the laterality heading, styled the same as the type heading above.
                Text(
                    text = stringResource(R.string.laterality),
                    color = appColors.textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // The laterality row is laid out the same way as the type row: equal halves with
                // an 8dp gap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // These flags are computed inside the Row, whereas the type flags are computed
                    // outside theirs. Both are read on every recomposition, so the result is the
                    // same.
                    val isBilateral = selectedLaterality.value == "Bilateral"
                    val isUnilateral = selectedLaterality.value == "Unilateral"
                    // The selected fill and border use the fixed Blue600 instead of the theme
                    // primary used by the type buttons.
                    OutlinedButton(
                        onClick = { selectedLaterality.value = "Bilateral" },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = if (isBilateral) Blue600 else Color.Transparent,
                            contentColor = if (isBilateral) Color.White else appColors.textTertiary
                        ),
                        border = BorderStroke(
                            1.dp,
                            if (isBilateral) Blue600 else appColors.border
                        )
                    ) {
                        // The stored value stays the literal "Bilateral" whatever the displayed
                        // language.
                        Text(stringResource(R.string.bilateral))
                    }
                    // This mirrors the Bilateral button with the "Unilateral" value.
                    OutlinedButton(
                        onClick = { selectedLaterality.value = "Unilateral" },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = if (isUnilateral) Blue600 else Color.Transparent,
                            contentColor = if (isUnilateral) Color.White else appColors.textTertiary
                        ),
                        border = BorderStroke(
                            1.dp,
                            if (isUnilateral) Blue600 else appColors.border
                        )
                    ) {
                        // The stored value stays the literal "Unilateral" whatever the displayed
                        // language.
                        Text(stringResource(R.string.unilateral))
                    }
                }
                // Only "Bilateral" selects the bilateral example. Every other value, including an
                // empty one, shows the unilateral example.
                Text(
                    text = stringResource(
                        if (selectedLaterality.value == "Bilateral")
                            R.string.example_bilateral
                        else R.string.example_unilateral),
                    color = appColors.textSecondary,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
        }
    }
}
