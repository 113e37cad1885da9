/*
 * Provides a Compose dialog for adjusting a workout record: one integer main value plus optional
 * weight, distance and assistance fields, along with the round step buttons, the tracking stepper
 * row and the helpers that turn field text into numbers. RecordAdjustDialog holds the main value
 * as an int state and each tracking field as raw text, and passes these four states to the
 * confirm-button and body composables it delegates to. Weights are grams outside the dialog and
 * kilogram text inside it, so gToKgString and kgStringToG form the round trip. normalizeNumber
 * lets full-width digits and points parse like ASCII ones.
 */
package io.github.taltador.calisthenicsmemory.ui.components.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.slate500
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.ui.theme.amber500
import java.util.Locale

/**
 * 記録調整ダイアログ（メイン値 + 任意のトラッキング値）
 *
 * @param initialValue メイン値の初期値
 * @param unit メイン値の単位ラベル
 * @param previousValue 前回値（ヒント表示用）
 * @param targetValue 目標値（タイトルと「目標値にする」ボタン）、null で非表示
 * @param weightEnabled 重量入力を表示
 * @param distanceEnabled 距離入力を表示
 * @param assistanceEnabled 補助重量入力を表示
 * @param initialWeightG 重量の初期値（g単位）
 * @param initialDistanceCm 距離の初期値（cm単位）
 * @param initialAssistanceG 補助重量の初期値（g単位）
 * @param prevWeightG 前回の重量（g単位）
 * @param prevDistanceCm 前回の距離（cm単位）
 * @param prevAssistanceG 前回の補助重量（g単位）
 * @param onConfirm (value, weightG, distanceCm, assistanceG) → 無効な項目は null
 */
@Composable
fun RecordAdjustDialog(
    initialValue: Int,
    unit: String,
    previousValue: Int? = null,
    targetValue: Int? = null,
    weightEnabled: Boolean = false,
    distanceEnabled: Boolean = false,
    assistanceEnabled: Boolean = false,
    initialWeightG: Int? = null,
    initialDistanceCm: Int? = null,
    initialAssistanceG: Int? = null,
    prevWeightG: Int? = null,
    prevDistanceCm: Int? = null,
    prevAssistanceG: Int? = null,
    onConfirm: (value: Int, weightG: Int?, distanceCm: Int?, assistanceG: Int?) -> Unit,
    onDismiss: () -> Unit
) {
    // Read once here and passed down to RecordAdjustDialogContent as an argument.
    val appColors = LocalAppColors.current

    // Each state is remembered with no keys, so it is seeded only on first composition; if
    // initialValue or the other initial parameters change while the dialog stays shown, the user's
    // entries are not reset.
    val value = remember { mutableIntStateOf(initialValue) }
    // Weight is shown in kilograms with one decimal, e.g. initialWeightG 2500 seeds "2.5"; a null
    // initial weight leaves the field empty instead of showing 0.
    val weightText = remember { mutableStateOf(initialWeightG?.let { gToKgString(it) } ?: "") }
    // Distance needs no unit conversion for display: 150 cm seeds "150".
    val distanceText = remember { mutableStateOf(initialDistanceCm?.toString() ?: "") }
    // Seeded the same way as weight, so the initial assistance text also keeps only tenths of a
    // kilogram.
    val assistanceText = remember { mutableStateOf(initialAssistanceG?.let { gToKgString(it) } ?: "") }

    // True when at least one tracking field is enabled; passed to the body composable together
    // with the separate flags.
    val isTracking = weightEnabled || distanceEnabled || assistanceEnabled

    // Tapping outside or pressing back calls the same onDismiss as the cancel button, so both
    // routes invoke only onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            RecordAdjustDialogConfirmButtonContent(
                onConfirm, weightEnabled, distanceEnabled, assistanceEnabled,
                value, weightText, distanceText, assistanceText
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Uses the platform's built-in cancel label, so it is localized without an app
                // string resource.
                Text(stringResource(android.R.string.cancel))
            }
        },
        title = {
            if (targetValue != null) {
                // With a target, the title is built by RecordAdjustDialogTargetContent inside a
                // vertically centred row and is given the amber accent color, the target and the
                // unit.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    RecordAdjustDialogTargetContent(amber500, targetValue, unit)
                }
            } else {
                // Without a target, the title falls back to a fixed string.
                Text(stringResource(R.string.adjust_record_title))
            }
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The hint appears only when a previous value exists; number and unit are joined
                // with a space, e.g. 12 and "reps" become "12 reps", before going into the format
                // string.
                if (previousValue != null) {
                    Text(
                        text = stringResource(R.string.previous_value_format, "$previousValue $unit"),
                        color = appColors.textTertiary,
                        fontSize = 12.sp
                    )
                }
                // メイン値 [−] 値 [+], 目標値ボタン, トラッキング値
                RecordAdjustDialogContent(
                    targetValue, isTracking, distanceEnabled, prevDistanceCm, weightEnabled, prevWeightG,
                    assistanceEnabled, prevAssistanceG, value, unit, appColors, distanceText, weightText, assistanceText
                )()
            }
        }
    )
}

/**
 * 調整ボタン（+/-、56dp）
 */
@Composable
fun AdjustButton(
    symbol: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val appColors = LocalAppColors.current
    // RoundedCornerShape(50) rounds by 50 percent, so the 56 dp square becomes a full circle with
    // a 2 dp outline and no fill; passing enabled to the Surface blocks clicks while disabled.
    Surface(
        onClick = onClick,
        modifier = Modifier.size(56.dp),
        enabled = enabled,
        shape = RoundedCornerShape(50),
        color = Color.Transparent,
        border = BorderStroke(2.dp, slate500)
    ) {
        Box(contentAlignment = Alignment.Center) {
            // The border is drawn the same either way, so the disabled state is shown by dropping
            // the symbol to 30 percent opacity.
            Text(
                text = symbol,
                color = appColors.textPrimary.copy(alpha = if (enabled) 1f else 0.3f),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Tracking記録用の数値入力Row
 * [Label + 前回値] [−] [TextField] [+]
 */
@Composable
internal fun TrackingStepperRow(
    label: String,
    value: String,
    hint: String,
    keyboardType: KeyboardType,
    onValueChange: (String) -> Unit,
    onMinus: () -> Unit,
    onPlus: () -> Unit,
    minusEnabled: Boolean
) {
    val appColors = LocalAppColors.current
    // The label column takes weight 1f, so it absorbs the remaining width while the buttons and
    // the 64 dp field keep fixed sizes; only the minus button can be disabled, and plus is always
    // enabled.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Label + 前回値
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = label,
                color = appColors.textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            // hint is inserted as finished text, so the caller decides its unit and precision.
            Text(
                text = stringResource(R.string.previous_value_format, hint),
                color = appColors.textTertiary,
                fontSize = 11.sp
            )
        }

        // [−] Button
        SmallStepButton(
            symbol = "\u2212",
            enabled = minusEnabled,
            onClick = onMinus
        )

        // Value TextField
        Surface(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .width(64.dp)
                .height(40.dp),
            shape = RoundedCornerShape(8.dp),
            color = Color.Transparent,
            border = BorderStroke(1.5.dp, slate500)
        ) {
            Box(contentAlignment = Alignment.Center) {
                // The field shows value as given and reports raw edits through onValueChange
                // without filtering or parsing, so the caller must validate the text, e.g. through
                // kgStringToG; keyboardType only chooses which keyboard appears.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(
                        color = appColors.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                    cursorBrush = SolidColor(green400),
                    singleLine = true
                )
            }
        }

        // [+] Button
        SmallStepButton(
            symbol = "+",
            enabled = true,
            onClick = onPlus
        )
    }
}

/**
 * 小さなステップボタン（+/-、40dp）
 */
@Composable
private fun SmallStepButton(
    symbol: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val appColors = LocalAppColors.current
    // Same circular construction as AdjustButton, but 40 dp with a 1.5 dp outline, matching the
    // height of the 40 dp value field beside it.
    Surface(
        onClick = onClick,
        modifier = Modifier.size(40.dp),
        enabled = enabled,
        shape = RoundedCornerShape(50),
        color = Color.Transparent,
        border = BorderStroke(1.5.dp, slate500)
    ) {
        Box(contentAlignment = Alignment.Center) {
            // 22 sp instead of 28 sp to fit the smaller circle, with the same 30 percent opacity
            // when disabled.
            Text(
                text = symbol,
                color = appColors.textPrimary.copy(alpha = if (enabled) 1f else 0.3f),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/** 全角数字・全角ピリオド→半角変換 */
fun normalizeNumber(s: String): String {
    // Full-width digits U+FF10 to U+FF19 are contiguous and in the same order as ASCII 0 to 9, so
    // subtracting the first one gives the digit value.
    val fullWidth = '\uFF10'..'\uFF19'
    // Each match is shifted by that offset: full-width three, U+FF13, minus 0xFF10 gives 3, plus
    // the code of '0' gives '3'. Characters outside the range, including other full-width symbols,
    // pass through unchanged.
    val converted = Regex("[${fullWidth.first}-${fullWidth.last}]").replace(s) {
        (it.value[0] - 0xFF10 + '0'.code).toString()
    }
    return converted.replace('\uFF0E', '.')
}

/** kg文字列→g変換 */
fun kgStringToG(s: String): Int? {
    // Normalizing first lets full-width digits and a full-width point parse the same as "2.5".
    val normalized = normalizeNumber(s)
    // Empty, whitespace-only or lone-point input returns null, meaning no value, not 0 g.
    if (normalized.isBlank() || normalized == ".") return null
    // Other unparseable text also gives null. The conversion truncates toward zero: "2.5" gives
    // 2500 g and "0.0015" gives 1 g. A negative entry yields negative grams, since no range is
    // checked.
    return normalized.toDoubleOrNull()?.let { (it * 1000).toInt() }
}

/** g→kg文字列変換 */
fun gToKgString(g: Int): String {
    // Only one decimal is kept, e.g. 2500 g gives "2.5". A field seeded from 2345 g shows "2.3"
    // and comes back as 2300 g if left untouched. The point stays a point in every locale, as
    // kgStringToG reads it.
    return "%.1f".format(Locale.ROOT, g / 1000.0)
}
