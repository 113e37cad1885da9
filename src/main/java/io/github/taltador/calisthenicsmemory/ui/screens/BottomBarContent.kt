/*
 * Renders a full-width export button for a bottom bar. Pressing it only sets showPreviewDialog to
 * true, so opening the dialog and running the export happen elsewhere. The button's enabled state,
 * label and text color all come from the selection count and the isExporting flag, and the caller
 * owns both MutableState holders.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500

internal class BottomBarContent(
    private val totalSelected: Int,
    private val appColors: AppColors,
    private val isExporting: MutableState<Boolean>,
    private val showPreviewDialog: MutableState<Boolean>
) {
    /**
     * Declared as a RowScope extension so it can only be called inside a Row, such as a bottom
     * bar's content lambda, though the body uses no RowScope members.
     */
    @Composable
    fun RowScope.Content() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // Disabled when nothing is selected or an export is running. For example,
            // totalSelected 3 with isExporting false enables it, while totalSelected 0 disables it
            // whatever isExporting holds.
            Button(
                onClick = { showPreviewDialog.value = true },
                modifier = Modifier.fillMaxWidth(),
                enabled = totalSelected > 0 && !isExporting.value,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = amber500,
                    disabledContainerColor = appColors.cardBackgroundSecondary
                )
            ) {
                // A positive count gives a label that includes the count, in white on amber. At
                // zero it falls back to the plain label in the secondary text color, matching the
                // disabled container.
                Text(
                    text = if (totalSelected > 0) {
                        stringResource(R.string.share_export_button_with_count, totalSelected)
                    } else {
                        stringResource(R.string.share_export_button)
                    },
                    color = if (totalSelected > 0) Color.White else appColors.textSecondary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
