/*
 * Composes the body of a dialog for adjusting a recorded count, with an optional jump-to-target
 * button and optional distance, weight and assistance steppers. The constructor receives fixed
 * inputs plus MutableIntState and MutableState handles; every button and text field writes
 * straight into those handles, so whoever passed them in sees each edit as it happens. Distance is
 * edited as a plain integer string. Weight and assistance are held as kilogram text but stepped in
 * grams, by converting with kgStringToG, changing the gram value, then formatting back with
 * gToKgString.
 */
package io.github.taltador.calisthenicsmemory.ui.components.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500
import io.github.taltador.calisthenicsmemory.ui.theme.amber600
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.ui.theme.slate500

/**
 * The enabled flags decide which stepper rows are built, and the previous* values are only shown
 * as hints, never copied into the editable states. The value passed here is also what the target
 * button compares against.
 */
class RecordAdjustDialogContent(
    private val targetValue: Int?,
    private val hasTracking: Boolean,
    private val distanceTrackingEnabled: Boolean,
    private val previousDistanceCm: Int?,
    private val weightTrackingEnabled: Boolean,
    private val previousWeightG: Int?,
    private val assistanceTrackingEnabled: Boolean,
    private val previousAssistanceG: Int?,
    private val value: MutableIntState,
    private val unit: String,
    private val colors: AppColors,
    private val distanceStr: MutableState<String>,
    private val weightStr: MutableState<String>,
    private val assistanceStr: MutableState<String>,
) {

    /**
     * Declared as an operator invoke so a built instance can be called like a composable function;
     * every read of a state handle inside it recomposes the dialog when that state changes.
     */
    @Composable
    operator fun invoke() {
        // The scroll lets the count row, the target button and up to three stepper rows still fit
        // in a short dialog.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Record adjust row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The button is disabled at zero, and the lambda checks again, so the count never
                // goes negative: from 1 one tap gives 0, and the button then turns off.
                AdjustButton("−", value.intValue > 0) { if (value.intValue > 0) value.intValue-- }
                Row(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        value.intValue.toString(),
                        fontSize = 44.sp,
                        fontWeight = FontWeight.Bold,
                        color = green400
                    )
                    Text(
                        " $unit",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        color = colors.textSecondary,
                        modifier = Modifier.padding(bottom = 6.dp)
                    )
                }
                // Increment has no upper bound, so the button is always enabled.
                AdjustButton("+", true) { value.intValue++ }
            }

            // Target value button
            if (targetValue != null) {
                Spacer(Modifier.height(16.dp))
                // Compares the live count with the target, so the disabled look and the label swap
                // happen right after any change: with target 10, stepping from 9 to 10 disables
                // the button.
                val alreadySelected = value.intValue == targetValue
                // The Text below sets its own color, which overrides the button's content and
                // disabled colors, so the 0.4 alpha dimming is repeated here by hand.
                val contentColor = if (alreadySelected) amber500.copy(alpha = 0.4f) else amber500
                OutlinedButton(
                    onClick = { value.intValue = targetValue },
                    enabled = !alreadySelected,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = amber500,
                        disabledContentColor = amber500.copy(alpha = 0.4f)
                    ),
                    border = BorderStroke(
                        1.5.dp,
                        if (alreadySelected) amber600.copy(alpha = 0.4f) else amber600
                    )
                ) {
                    // Both string resources take the target and the unit as format arguments; only
                    // the wording differs between "already at target" and "set to target".
                    Text(
                        text = if (alreadySelected)
                            stringResource(R.string.adjust_target_label, targetValue, unit)
                        else
                            stringResource(R.string.adjust_target_set, targetValue, unit),
                        color = contentColor,
                        fontWeight = FontWeight.Medium,
                        fontSize = 14.sp
                    )
                }
            }

            // Tracking steppers
            if (hasTracking) {
                // The divider depends only on hasTracking, while each row checks its own flag, so
                // hasTracking with every flag false shows a divider and no rows.
                Spacer(Modifier.height(16.dp))
                HorizontalDivider(color = slate500.copy(alpha = 0.4f))
                Spacer(Modifier.height(8.dp))

                if (distanceTrackingEnabled) {
                    // The hint shows the previous centimetre value as a raw integer, or "-" when
                    // there is none. Minus is enabled only when the field parses to more than 0,
                    // and an empty or unparseable field counts as 0, so plus on an empty field
                    // gives "1".
                    TrackingStepperRow(
                        label = stringResource(R.string.distance_input_label),
                        value = distanceStr.value,
                        hint = previousDistanceCm?.toString() ?: "-",
                        keyboardType = KeyboardType.Number,
                        onValueChange = { raw ->
                            val normalized = normalizeNumber(raw)
                            if (normalized.isEmpty() || normalized.toIntOrNull() != null) {
                                // A keystroke is kept only if the normalized text is empty or
                                // parses as an Int; otherwise the field keeps its old text. Digits
                                // that would overflow Int fail toIntOrNull and are therefore
                                // rejected.
                                distanceStr.value = normalized
                            }
                        },
                        onMinus = {
                            val current = distanceStr.value.toIntOrNull() ?: 0
                            distanceStr.value = (current - 1).coerceAtLeast(0).toString()
                        },
                        onPlus = {
                            val current = distanceStr.value.toIntOrNull() ?: 0
                            distanceStr.value = (current + 1).coerceAtLeast(0).toString()
                        },
                        minusEnabled = (distanceStr.value.toIntOrNull() ?: 0) > 0
                    )
                }
                if (weightTrackingEnabled) {
                    // Minus and plus change the value by 1000 g, which is 1 kg, and it never goes
                    // below 0. For example, "2.5" becomes 2500 g, minus gives 1500 g, and the
                    // field then shows gToKgString(1500). If kgStringToG returns null, the value
                    // counts as 0 g.
                    TrackingStepperRow(
                        label = stringResource(R.string.weight_input_label),
                        value = weightStr.value,
                        hint = previousWeightG?.let { gToKgString(it) } ?: "-",
                        keyboardType = KeyboardType.Decimal,
                        onValueChange = { raw ->
                            val normalized = normalizeNumber(raw)
                            if (normalized.isEmpty() || normalized == "." ||
                                normalized.matches(Regex("^\\d*\\.?\\d?$"))) {
                                // The pattern allows optional digits, an optional dot and at most
                                // one decimal digit. So "12", "12.", ".5" and "12.5" pass, and
                                // "12.55" is dropped.
                                weightStr.value = normalized
                            }
                        },
                        onMinus = {
                            val g = kgStringToG(weightStr.value) ?: 0
                            weightStr.value = gToKgString((g - 1000).coerceAtLeast(0))
                        },
                        onPlus = {
                            val g = kgStringToG(weightStr.value) ?: 0
                            weightStr.value = gToKgString((g + 1000).coerceAtLeast(0))
                        },
                        minusEnabled = (kgStringToG(weightStr.value) ?: 0) > 0
                    )
                }
                // Assistance follows the same rules as weight (1 kg steps, a floor at 0, one
                // decimal place) but reads and writes its own state and previous-value hint.
                if (assistanceTrackingEnabled) {
                    TrackingStepperRow(
                        label = stringResource(R.string.assistance_input_label),
                        value = assistanceStr.value,
                        hint = previousAssistanceG?.let { gToKgString(it) } ?: "-",
                        keyboardType = KeyboardType.Decimal,
                        onValueChange = { raw ->
                            val normalized = normalizeNumber(raw)
                            if (normalized.isEmpty() || normalized == "." ||
                                normalized.matches(Regex("^\\d*\\.?\\d?$"))) {
                                assistanceStr.value = normalized
                            }
                        },
                        onMinus = {
                            val g = kgStringToG(assistanceStr.value) ?: 0
                            assistanceStr.value = gToKgString((g - 1000).coerceAtLeast(0))
                        },
                        onPlus = {
                            val g = kgStringToG(assistanceStr.value) ?: 0
                            assistanceStr.value = gToKgString((g + 1000).coerceAtLeast(0))
                        },
                        minusEnabled = (kgStringToG(assistanceStr.value) ?: 0) > 0
                    )
                }
            }
        }
    }
}
