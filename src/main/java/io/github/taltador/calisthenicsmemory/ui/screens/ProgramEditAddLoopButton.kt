/*
 * Draws a full-width outlined button in Orange600 whose click only sets the shared add-loop flag
 * to true. No loop is created here; the holder of that flag decides what happens next.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import io.github.taltador.calisthenicsmemory.ui.theme.Orange600

class ProgramEditAddLoopButton(
    private val showAddLoopDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        OutlinedButton(
            onClick = { showAddLoopDialog.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = Orange600
            ),
            border = ButtonDefaults.outlinedButtonBorder.copy(
                brush = androidx.compose.ui.graphics.Brush.horizontalGradient(
                    listOf(Orange600, Orange600)
                )
            )
        ) {
            AddLoopButtonLabel()
        }
    }
}
