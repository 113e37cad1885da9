/*
 * Draws a fixed 56.dp orange bar whose row holds a back icon, a title and a Save text button, all
 * in white. The caller owns every decision: onBack and onSave are invoked as given, and canSave
 * both gates the button and sets how its label looks.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.orange600

/**
 * Top bar of the program editor: back, the title ("new program" or "edit program"), and Save,
 * which is off while [canSave] is false.
 */
@Composable
fun ProgramEditTopBar(
    isEditMode: Boolean,
    canSave: Boolean,
    onBack: () -> Unit,
    onSave: () -> Unit
) {
    Surface(modifier = Modifier.fillMaxWidth().height(56.dp), color = orange600) {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back calls onBack straight away; this bar shows no confirmation of its own.
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = Color.White)
            }
            // weight(1f) gives the title all the leftover width, which pushes Save to the row's
            // end.
            Text(
                text = stringResource(if (isEditMode) R.string.edit_program else R.string.new_program),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            // With canSave false the button ignores taps, so onSave runs only when the caller
            // allows saving.
            TextButton(onClick = onSave, enabled = canSave) {
                // Passing canSave here too keeps the label's half-alpha dimming in step with the
                // button's enabled state.
                ProgramEditSaveLabel(canSave)
            }
        }
    }
}
