/*
 * Lays out one labelled number input: a label that takes the free width, a 96 dp text field and a
 * 56 dp unit text. The row holds no state. Each edit goes unchanged to onValueChange, and the
 * field shows whatever value the caller passes back, so the caller owns both the filtering and the
 * stored text.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600

/**
 * One timer setting of the interval editor: its label, a number field and the unit after it.
 * The caller filters what is typed.
 */
@Composable
internal fun TimerSettingRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    suffix: String
) {
    val appColors = LocalAppColors.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the label all the width the field and the unit leave over. This makes
        // the fields of stacked rows line up in one column.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = appColors.textPrimary,
            fontSize = 16.sp
        )
        // The typed text is not stored here. If the caller does not update value, typing appears
        // to do nothing. Input is right-aligned, and the keyboard is set to Number.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.width(96.dp),
            singleLine = true,
            textStyle = TextStyle(textAlign = TextAlign.End, fontSize = 16.sp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = orange600,
                focusedBorderColor = orange600,
                unfocusedBorderColor = appColors.border,
                focusedTextColor = appColors.textPrimary,
                unfocusedTextColor = appColors.textPrimary
            )
        )
        // The fixed 56 dp width keeps each field ending at the same place, even when the units
        // differ in length.
        Text(
            text = suffix,
            modifier = Modifier.padding(start = 8.dp).width(56.dp),
            color = appColors.textSecondary,
            fontSize = 14.sp
        )
    }
}
