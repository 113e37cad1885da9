/*
 * Draws a labelled row of bulk-fill tabs inside a lazy list item, letting the user fill targets
 * from the program, from a challenge, or from the previous record. Each tab click stores its
 * position in selectedBulkTab, runs the matching fill callback, then increments refreshKey so code
 * reading that key sees a change. Tab positions depend on hasChallengeExercise, and the challenge
 * tab appears only when it is true.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.slate500

@Composable
fun LazyItemScope.ProgramConfirmStepContent(
    onUseAllProgramValues: () -> Unit,
    hasChallengeExercise: Boolean,
    onUseAllChallengeValues: () -> Unit,
    onUseAllPreviousRecordValues: () -> Unit,
    selectedBulkTab: MutableIntState,
    refreshKey: MutableIntState,
) {
    // 一括設定セクション
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.auto_fill_target_label),
            fontSize = 12.sp,
            color = slate500,
            modifier = Modifier.padding(bottom = 8.dp)
        )

        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The program tab is always position 0. The click stores the position before filling
            // and bumping the key.
            BulkSettingTab(
                text = stringResource(R.string.program_use_program),
                isSelected = selectedBulkTab.intValue == 0,
                onClick = {
                    selectedBulkTab.intValue = 0
                    onUseAllProgramValues()
                    refreshKey.intValue++
                }
            )

            // The challenge tab takes position 1 only when it is shown.
            if (hasChallengeExercise) {
                BulkSettingTab(
                    text = stringResource(R.string.program_use_challenge),
                    isSelected = selectedBulkTab.intValue == 1,
                    onClick = {
                        selectedBulkTab.intValue = 1
                        onUseAllChallengeValues()
                        refreshKey.intValue++
                    }
                )
            }

            // The previous-record tab moves with the challenge tab. It is position 2 when the
            // challenge tab exists and 1 when it does not, so its selection check and its click
            // use the same conditional.
            BulkSettingTab(
                text = stringResource(R.string.program_use_previous),
                isSelected = selectedBulkTab.intValue == (if (hasChallengeExercise) 2 else 1),
                onClick = {
                    selectedBulkTab.intValue = if (hasChallengeExercise) 2 else 1
                    onUseAllPreviousRecordValues()
                    refreshKey.intValue++
                }
            )
        }
    }
}
