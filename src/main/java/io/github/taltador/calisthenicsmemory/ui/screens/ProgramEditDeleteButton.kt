/*
 * Emits a 16dp gap followed by a full-width red outlined button inside a lazy list item. Clicking
 * only raises the shared delete-confirmation flag, so removing anything depends on the code that
 * reads that flag and shows the confirmation.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.ui.theme.Red600

class ProgramEditDeleteButton(
    private val showDeleteConfirmDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Emitted ahead of the button, so the 16dp of space belongs to the same list item as the
        // button.
        Spacer(modifier = Modifier.height(16.dp))

        // A click never deletes anything itself; it only sets the confirmation flag to true.
        OutlinedButton(
            onClick = { showDeleteConfirmDialog.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = Red600
            ),
            border = ButtonDefaults.outlinedButtonBorder.copy(
                brush = androidx.compose.ui.graphics.Brush.horizontalGradient(
                    listOf(Red600, Red600)
                )
            )
        ) {
            DeleteButtonLabel()
        }
    }
}
