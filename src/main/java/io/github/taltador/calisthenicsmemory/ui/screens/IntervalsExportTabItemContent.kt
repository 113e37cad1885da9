/*
 * Draws one selectable card for the interval program at a given position in items. The checkbox
 * state comes from selectedIds. Ticking it only passes the program id to onToggle and changes no
 * state here, so the box changes only once the caller rebuilds this content with new selectedIds.
 * The summary line joins the count from exerciseCounts with the work, rest and round settings.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500

class IntervalsExportTabItemContent(
    private val items: List<IntervalProgram>,
    private val appColors: AppColors,
    private val selectedIds: Set<Long>,
    private val onToggle: (Long) -> Unit,
    private val exerciseCounts: Map<Long, Int>,
) {
    @Composable
    fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the list lookup throws.
        val program = items[index]
        // Selection is matched by id, so two programs sharing an id show the same checked state.
        val isSelected = program.id in selectedIds
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = appColors.cardBackgroundSecondary)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = { onToggle(program.id) },
                    colors = CheckboxDefaults.colors(
                        checkedColor = Amber500,
                        uncheckedColor = appColors.textSecondary,
                    )
                )
                Column(modifier = Modifier.padding(start = 4.dp)) {
                    Text(
                        text = program.name,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = appColors.textPrimary
                    )
                    // A program with no entry in exerciseCounts shows 0 exercises instead of
                    // failing.
                    val count = exerciseCounts[program.id] ?: 0
                    // For example, 5 exercises with workSeconds 40, restSeconds 20 and rounds 3
                    // reads "5 exercises · 40s/20s · 3 rounds".
                    Text(
                        text = "$count exercises · ${program.workSeconds}s/${program.restSeconds}s · ${program.rounds} rounds",
                        fontSize = 11.sp,
                        color = appColors.textSecondary,
                        modifier = Modifier.padding(top = 2.dp)
                    )
                }
            }
        }
    }
}
