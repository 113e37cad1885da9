/*
 * Draws a full-width orange button inside a lazy list item that only sets a caller-owned Boolean
 * state to true when tapped; its label comes from IntervalAddButtonLabel.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import io.github.taltador.calisthenicsmemory.ui.theme.Orange600

@Composable
internal fun LazyItemScope.IntervalAddButton(showAddExerciseDialog: MutableState<Boolean>) {
    // The lambda is remembered once, so every recomposition hands Button the same onClick
    // instance, and a tap sets the flag to true without ever setting it back.
    val onClick = remember { { showAddExerciseDialog.value = true } }
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(
            containerColor = Orange600
        )
    ) {
        IntervalAddButtonLabel()
    }
}
