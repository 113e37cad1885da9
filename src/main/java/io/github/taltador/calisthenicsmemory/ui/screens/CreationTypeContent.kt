/*
 * Shows a label above two equal-width outlined toggle buttons that let the user choose between a
 * single exercise and an exercise group. The choice lives in a MutableState owned by the caller:
 * each button's onClick writes its literal ("exercise" or "group") into it. Every colour decision
 * reads creationType.value during composition, so a click recomposes this content and moves the
 * highlight to the pressed button. If the state holds any other string, neither button is
 * highlighted.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * appColors supplies the theme-independent text and border colours. creationType is only read and
 * overwritten here and is never created, so its initial value comes from the caller.
 */
@Composable
fun CreationTypeContent(
    appColors: AppColors,
    creationType: MutableState<String>
) {
    // The outer 16dp padding frames the heading and the button row as one block.
    Column(modifier = Modifier.padding(16.dp)) {
        // The section heading uses the secondary text colour, while the buttons below use tertiary
        // text when unselected.
        Text(
            stringResource(R.string.create_type),
            color = appColors.textSecondary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        // Both buttons take weight(1f), so after the fixed 8dp gap they split the remaining width
        // evenly, whatever their label lengths.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Single exercise button
            OutlinedButton(
                onClick = { creationType.value = "exercise" },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (creationType.value == "exercise")
                        MaterialTheme.colorScheme.primary
                    else
                        Color.Transparent,
                    contentColor = if (creationType.value == "exercise")
                        Color.White
                    else
                        appColors.textTertiary
                ),
                border = BorderStroke(
                    1.dp,
                    if (creationType.value == "exercise")
                        MaterialTheme.colorScheme.primary
                    else
                        appColors.border
                )
            ) {
                // This label takes the button's contentColor: White on the primary fill when
                // creationType.value is "exercise", otherwise appColors.textTertiary on a
                // transparent fill.
                Text(
                    stringResource(R.string.single_exercise),
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Exercise group button
            OutlinedButton(
                onClick = { creationType.value = "group" },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (creationType.value == "group")
                        MaterialTheme.colorScheme.primary
                    else
                        Color.Transparent,
                    contentColor = if (creationType.value == "group")
                        Color.White
                    else
                        appColors.textTertiary
                ),
                border = BorderStroke(
                    1.dp,
                    if (creationType.value == "group")
                        MaterialTheme.colorScheme.primary
                    else
                        appColors.border
                )
            ) {
                // Each button compares against its literal in three places (fill, content, border)
                // and assigns it in onClick, so renaming a value means changing all four for that
                // button.
                Text(
                    stringResource(R.string.exercise_group),
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
