/*
 * Emits one card per program into a lazy list, each showing a checkbox, the program name and a
 * count summary. The caller owns the selection: rows read selectedIds and report taps via
 * onToggle, so a row only changes when a new set is passed in. Keys and content types are
 * index-based wrappers around the same list, and every content type is null via NullKey. Exercise
 * and loop counts come from maps keyed by program id.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500

/**
 * Program rows with a selection checkbox for the community share export list.
 */
internal fun LazyListScope.ProgramExportItem(
    items: List<Program>,
    appColors: AppColors,
    selectedIds: Set<Long>,
    onToggle: (Long) -> Unit,
    exerciseCounts: Map<Long, Int>,
    loopCounts: Map<Long, Int>,
    key: ((Program) -> Any)? = null
) {
    // Without a key function, no keys are given and rows are tracked by position; with one, each
    // program must map to a distinct key, since Compose rejects duplicate keys.
    items(
        count = items.size,
        key = key?.let { KeyAtIndex(it, items) },
        contentType = ContentTypeAtIndex(NullKey, items),
        itemContent = { index ->
            val program = items[index]

            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(
                    containerColor = appColors.cardBackgroundSecondary
                )
            ) {
                // Only the checkbox reacts to taps; its callback drops the new checked value and
                // passes just the id, so the caller decides the resulting state.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Checkbox
                    Checkbox(
                        checked = selectedIds.contains(program.id),
                        onCheckedChange = { onToggle(program.id) },
                        colors = CheckboxDefaults.colors(
                            checkedColor = amber500,
                            uncheckedColor = appColors.textSecondary
                        )
                    )

                    // Column: name + summary
                    Column(modifier = Modifier.padding(start = 4.dp)) {
                        // Name
                        Text(
                            text = program.name,
                            color = appColors.textPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )

                        // Info
                        val exerciseCount = exerciseCounts[program.id] ?: 0
                        // A program missing from either map counts as zero instead of failing.
                        val loopCount = loopCounts[program.id] ?: 0
                        // The exercise text is always shown, even for zero exercises.
                        val exerciseText = stringResource(R.string.share_program_exercises_format, exerciseCount)
                        // With 0 loops, only the exercise text is shown; with 2 loops, the loop
                        // text is appended right after it.
                        val loopText = if (loopCount > 0) {
                            // There is no separator between the two parts, so any spacing must
                            // come from this format string.
                            stringResource(R.string.share_program_loops_format, loopCount)
                        } else ""
                        // Both parts are joined into one Text, so they wrap and style together.
                        Text(
                            text = exerciseText + loopText,
                            color = appColors.textSecondary,
                            fontSize = 11.sp,
                            modifier = Modifier.padding(top = 2.dp)
                        )
                    }
                }
            }
        }
    )
}
