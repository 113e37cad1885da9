/*
 * Renders a full-width filled button in Orange600 whose only effect on click is setting the shared
 * add-exercise flag to true. Showing the dialog and resetting the flag are left to whoever owns
 * and reads that state.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import io.github.taltador.calisthenicsmemory.ui.theme.Orange600

/**
 * The flag is passed in rather than created here, so the dialog state belongs to the caller.
 */
class ProgramEditAddExerciseButton(
    private val showAddExerciseDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Button(
            onClick = { showAddExerciseDialog.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = Orange600
            )
        ) {
            AddExerciseButtonLabel()
        }
    }
}
