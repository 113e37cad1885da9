/*
 * Shows one line of supporting text under the group name field: a red duplicate-name warning, or a
 * character counter when the name is not a duplicate.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Red600

@Composable
fun GroupNameSupportingText(
    isGroupDuplicate: Boolean,
    appColors: AppColors,
    groupName: MutableState<String>
) {
    // The warning fully replaces the counter, so the length is hidden while the name is a
    // duplicate.
    if (isGroupDuplicate) {
        Text(
            text = stringResource(R.string.duplicate_group_name),
            color = Red600
        )
    } else {
        // The counter passes the current length and a fixed 20 into the format string, e.g. "Push"
        // gives 4 and 20.
        Text(
            text = stringResource(R.string.character_count, groupName.value.length, 20),
            color = appColors.textSecondary
        )
    }
}
