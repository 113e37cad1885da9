/*
 * Renders one row of a lazy list as a card for the exercise at index i, with a checkbox, the name
 * and a subtitle. Exercises whose id is in includedExerciseIds always show as checked, disabled
 * and greyed, and their subtitle is the auto-included label. Other exercises show as checked only
 * when their id is in selectedIds, and a click passes their id to onToggle. The class keeps no
 * state of its own, so the caller must rebuild it with a new selectedIds before a toggle can
 * appear.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500

// エクスポート対象の種目リスト 1 行分のカード（自動同梱の種目はチェック不可）
class ExerciseItemContent(
    private val items: List<Exercise>,
    private val includedExerciseIds: Set<Long>,
    private val appColors: AppColors,
    private val selectedIds: Set<Long>,
    private val onToggle: (Long) -> Unit,
) {
    /**
     * The operator lets a list item call the object as content(scope, i).
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be in 0 until items.size, or the lookup throws.
        val exercise = items[i]
        val isIncluded = includedExerciseIds.contains(exercise.id)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = appColors.cardBackgroundSecondary
            )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Being included counts as checked even when the id is not in selectedIds. For
                // example, id 5 that is included but not selected still shows as checked.
                val isChecked = selectedIds.contains(exercise.id) || isIncluded
                // remember で onCheckedChange ラムダを re-composition 跨ぎ安定化
                val onCheckedChange = remember(isIncluded, onToggle, exercise) {
                    { _: Boolean ->
                        if (!isIncluded) onToggle(exercise.id)
                    }
                }
                // The guard in onCheckedChange and enabled = !isIncluded both keep included rows
                // from calling onToggle. Included rows use the grey checked colour, and selectable
                // rows use amber.
                Checkbox(
                    checked = isChecked,
                    onCheckedChange = onCheckedChange,
                    enabled = !isIncluded,
                    colors = CheckboxDefaults.colors(
                        checkedColor = if (isIncluded) appColors.textSecondary else amber500,
                        uncheckedColor = appColors.textSecondary,
                        disabledCheckedColor = appColors.textSecondary
                    )
                )
                Column(
                    modifier = Modifier.padding(start = 4.dp)
                ) {
                    Text(
                        text = exercise.name,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = if (isIncluded) appColors.textSecondary else appColors.textPrimary
                    )
                    // The second line shows the auto-included label in place of the exercise type.
                    Text(
                        text = if (isIncluded) {
                            stringResource(R.string.share_exercise_auto_included)
                        } else {
                            exercise.type
                        },
                        fontSize = 11.sp,
                        color = appColors.textSecondary,
                        modifier = Modifier.padding(top = 2.dp)
                    )
                }
            }
        }
    }
}
