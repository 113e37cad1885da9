/*
 * Draws the bold Save text for the editor's top bar, solid white when isValid is true and white at
 * half opacity otherwise, so it looks disabled alongside a disabled button.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import io.github.taltador.calisthenicsmemory.R

@Composable
internal fun RowScope.ProgramEditSaveLabel(isValid: Boolean) {
    Text(
        stringResource(R.string.save),
        color = if (isValid) Color.White else Color.White.copy(alpha = 0.5f),
        fontWeight = FontWeight.Bold
    )
}
