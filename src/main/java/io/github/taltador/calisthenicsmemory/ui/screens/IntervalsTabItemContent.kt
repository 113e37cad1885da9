/*
 * Renders one interval program as a list row: a card holding a selection checkbox, the program
 * name and a one-line summary of exercise count, work and rest seconds, and rounds. An instance is
 * built once with the whole program list, the selected-ID set, a toggle callback and a per-program
 * exercise-count map. It is then invoked per index from a lazy list, and the LazyItemScope
 * argument goes unused. The row keeps no state of its own, so what it shows always follows the
 * collections it was constructed with.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500

/**
 * 各 [IntervalProgram] を選択チェックボックス付きのカードとして表示する。
 */
internal class IntervalsTabItemContent(
    private val items: List<IntervalProgram>,
    private val appColors: AppColors,
    private val selectedIds: Set<Long>,
    private val onToggle: (Long) -> Unit,
    private val exerciseCounts: Map<Long, Int>,
) {

    /**
     * Looks the program up by position, so index must lie within items; an out-of-range index
     * makes List.get throw.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val program = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = appColors.cardBackgroundSecondary)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Checked state is read from selectedIds on each composition, and a click passes
                // only the program id to onToggle, ignoring the new boolean. The box changes only
                // once the caller supplies an updated set.
                Checkbox(
                    checked = selectedIds.contains(program.id),
                    onCheckedChange = { onToggle(program.id) },
                    colors = CheckboxDefaults.colors(
                        checkedColor = amber500,
                        uncheckedColor = appColors.textSecondary
                    )
                )
                Column(modifier = Modifier.padding(start = 4.dp)) {
                    Text(
                        text = program.name,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = appColors.textPrimary
                    )
                    // 種目数は `exerciseCounts` マップから参照（未登録なら 0）
                    val exerciseCount = exerciseCounts[program.id] ?: 0
                    // Format arguments go in the fixed order exercise count, work seconds, rest
                    // seconds, rounds. A program with 3 exercises, 20 s work, 10 s rest and 8
                    // rounds passes 3, 20, 10, 8.
                    val summary = stringResource(
                        R.string.interval_summary_format,
                        exerciseCount,
                        program.workSeconds,
                        program.restSeconds,
                        program.rounds
                    )
                    Text(
                        text = summary,
                        fontSize = 11.sp,
                        color = appColors.textSecondary,
                        modifier = Modifier.padding(top = 2.dp)
                    )
                }
            }
        }
    }
}
