/*
 * Renders the dialog's challenge settings as a form bound to caller-owned MutableState holders, so
 * each accepted edit writes straight back to the caller's state. The switch decides whether the
 * target fields, the per-side note and the level slider are composed at all. Turning it off hides
 * them but does not reset targetSets, targetValue or selectedLevel. Input filtering happens inside
 * the change callbacks, so a rejected keystroke is dropped and the field keeps its previous text.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * UnifiedAddDialog のカード内容。
 *
 * 構成（上→下）:
 *  1. セットチャレンジ ON/OFF Switch — `hasTarget`
 *  2. Target Sets + Target Value（横並び、`hasTarget` ON 時のみ）
 *  3. Unilateral 時の Per Side 注釈（`hasTarget` ON 時のみ）
 *  4. スキルレベル Slider（1-10、`hasTarget` ON 時のみ）
 */
@Composable
internal fun ColumnScope.UnifiedAddDialogColumn(
    appColors: AppColors,
    hasTarget: MutableState<Boolean>,
    targetSets: MutableState<String>,
    targetValue: MutableState<String>,
    selectedType: MutableState<String>,
    selectedLaterality: MutableState<String>,
    selectedLevel: MutableState<Int>
) {
    // The padding and 8dp spacing apply to the toggle row and, when the switch is on, to the
    // target row, the optional note and the level column.
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Set challenge master toggle（Switch は右端）
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // SpaceBetween in the enclosing Row places this label at the left edge and the switch
            // at the right.
            Text(
                text = stringResource(R.string.set_challenge),
                color = appColors.textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // Writing hasTarget recomposes this function, which adds or removes the whole
            // conditional block below.
            Switch(
                checked = hasTarget.value,
                onCheckedChange = { hasTarget.value = it }
            )
        }

        // Target 入力・補助テキスト・Level Slider は hasTarget ON 時のみ表示
        if (hasTarget.value) {
            // Target 入力: Sets（1〜20）+ Value（1 以上）横並び、数字のみ受け付ける
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Empty text is accepted so the user can clear and retype. Otherwise the text must
                // be all digits and parse to 1..20: typing "2" after "1" gives "12" and is kept,
                // while "21" or "0" is rejected. The digit check also rejects signed text such as
                // "+5", and text too long for an Int parses to null and is rejected.
                OutlinedTextField(
                    value = targetSets.value,
                    onValueChange = {
                        if (it.isEmpty() ||
                            (it.all { c -> c.isDigit() } && it.toIntOrNull()?.let { v -> v in 1..20 } == true)
                        ) {
                            // This is the only write to targetSets here, so edits cannot move it
                            // outside the empty-or-1..20 rule.
                            targetSets.value = it
                        }
                    },
                    modifier = Modifier.weight(1f),
                    label = { Text(text = stringResource(R.string.target_sets)) },
                    placeholder = { Text(text = stringResource(R.string.target_sets_hint)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )

                // Any all-digit text parsing to 1 or more is accepted: "0" is rejected, but "05"
                // parses to 5 and is kept with its leading zero. Overflowing text parses to null,
                // falls back to 0 and is rejected. The label and hint follow selectedType, so a
                // type change relabels this field without clearing it.
                OutlinedTextField(
                    value = targetValue.value,
                    onValueChange = {
                        if (it.isEmpty() || (it.all { c -> c.isDigit() } && (it.toIntOrNull() ?: 0) >= 1)) {
                            targetValue.value = it
                        }
                    },
                    modifier = Modifier.weight(1f),
                    label = { Text(text = getLocalizedTypeName(LocalContext.current, selectedType.value)) },
                    placeholder = { Text(text = getLocalizedTypeUnitHint(LocalContext.current, selectedType.value)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
            }

            // Unilateral 時の per side 補助テキスト
            if (selectedLaterality.value == "Unilateral") {
                // The note appears only when laterality equals exactly "Unilateral", compared
                // case-sensitively.
                Text(
                    text = stringResource(R.string.per_side_parenthesis),
                    color = appColors.textSecondary,
                    fontSize = 12.sp
                )
            }

            // Level Slider
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The level_display resource string receives selectedLevel.value as its format
                // argument.
                Text(
                    text = stringResource(R.string.level_display, selectedLevel.value),
                    color = appColors.textSecondary,
                    fontSize = 14.sp
                )
                // With steps = 8 there are eight stops between the ends, giving ten positions from
                // 1 to 10. toInt truncates the float, so a snapped value such as 7.0 becomes level
                // 7.
                Slider(
                    value = selectedLevel.value.toFloat(),
                    onValueChange = { selectedLevel.value = it.toInt() },
                    modifier = Modifier.fillMaxWidth(),
                    valueRange = 1f..10f,
                    steps = 8
                )
            }
        }
    }
}
