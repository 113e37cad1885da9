/*
 * Shows a full-width, 48 dp outlined button labelled with the discard-and-exit string. On click it
 * only calls the caller's onDiscard, leaving any state changes and navigation to that callback.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

@Composable
internal fun LazyItemScope.IntervalDiscardButton(onDiscard: () -> Unit, appColors: AppColors) {
    // The height and corner radius match IntervalSaveButton's. The outline and secondary text
    // color set it apart from that filled button.
    OutlinedButton(
        onClick = onDiscard,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = appColors.textSecondary
        ),
        shape = RoundedCornerShape(12.dp)
    ) {
        Text(stringResource(R.string.discard_and_exit))
    }
}
