/*
 * Builds the dialog's OK button. On click it reads the current reps value and the text fields.
 * Each enabled tracking field is converted to an integer, and each disabled one is passed as null.
 */
package io.github.taltador.calisthenicsmemory.ui.components.common

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

// Confirm button: passes the reps value and, for each enabled tracking option, the parsed input.
@Composable
internal fun RecordAdjustDialogConfirmButtonContent(
    onConfirm: (value: Int, weightG: Int?, distanceCm: Int?, assistanceG: Int?) -> Unit,
    weightTrackingEnabled: Boolean,
    distanceTrackingEnabled: Boolean,
    assistanceTrackingEnabled: Boolean,
    valueState: MutableIntState,
    weightStr: MutableState<String>,
    distanceStr: MutableState<String>,
    assistanceStr: MutableState<String>
) {
    // Keyed only on the callback and the three flags. The state holders are read inside the lambda
    // at click time, so typing in the fields doesn't rebuild it.
    val confirmClick = remember(
        onConfirm, weightTrackingEnabled, distanceTrackingEnabled,
        assistanceTrackingEnabled
    ) {
        {
            // Distance is parsed as a plain integer, so empty or non-numeric text yields null.
            // Weight and assistance go through kgStringToG instead.
            onConfirm(
                valueState.intValue,
                if (weightTrackingEnabled) kgStringToG(weightStr.value) else null,
                if (distanceTrackingEnabled) distanceStr.value.toIntOrNull() else null,
                if (assistanceTrackingEnabled) kgStringToG(assistanceStr.value) else null
            )
        }
    }
    TextButton(
        onClick = confirmClick,
        content = { Text(stringResource(android.R.string.ok)) }
    )
}
