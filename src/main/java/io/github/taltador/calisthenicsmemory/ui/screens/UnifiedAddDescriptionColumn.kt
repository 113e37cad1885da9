/*
 * Shows an optional description entry as a composable lambda that a caller runs inside a column
 * scope. The text field writes edits straight into the shared MutableState, and the supporting
 * label is built from that same state, so the caller's value, the field and the label stay in
 * step.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * 説明入力欄（60文字まで）。
 */
internal class UnifiedAddDescriptionColumn(
    private val appColors: AppColors,
    private val description: MutableState<String>
) : @Composable (ColumnScope) -> Unit {
    /**
     * The columnScope argument is not used; spacing and padding come from the nested Column
     * instead.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.description_optional),
                    color = appColors.textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )

                // An edit that would exceed 60 characters is rejected whole rather than cut:
                // pasting 61 characters leaves the previous value unchanged.
                OutlinedTextField(
                    value = description.value,
                    onValueChange = { if (it.length <= 60) description.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    supportingText = DescriptionLabel(appColors, description),
                    maxLines = 3,
                    minLines = 2
                )
            }
    }
}
