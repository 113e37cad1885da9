/*
 * Lays out one interval program as a card row with a drag-handle icon, a text column (name,
 * summary and repeat-days label) and an optional start button. The caller provides the drag
 * gesture modifier, the long-click and navigate callbacks, the exercise count and the repeat-days
 * string. The composable keeps no state of its own. showStartButton decides whether the button is
 * composed and also sets the opacity of the whole row.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500

/** Interval task card body: drag handle, name/summary, and start control. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun IntervalTaskCardContent(
    showStartButton: Boolean,
    isDragging: Boolean,
    appColors: AppColors,
    dragHandleModifier: Modifier,
    onLongClick: () -> Unit,
    onNavigate: () -> Unit,
    intervalProgram: IntervalProgram,
    exerciseCount: Int,
    repeatDays: String
) {
    // Alpha is 1 when the start button is shown and 0.4 otherwise, and it applies to every child
    // including the drag handle, so a card without the button looks inactive.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .alpha(if (showStartButton) 1f else 0.4f),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Drag handle
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = stringResource(R.string.todo_drag_to_reorder),
            modifier = Modifier
                .size(24.dp)
                .then(dragHandleModifier),
            tint = if (isDragging) appColors.textPrimary else appColors.textSecondary
        )

        // weight(1f) gives the column whatever width remains after the 24dp handle and the
        // optional button. The click handler is empty, so a plain tap does nothing and only a long
        // press calls onLongClick.
        Column(
            modifier = Modifier
                .weight(1f)
                .combinedClickable(
                    onClick = { },
                    onLongClick = onLongClick
                )
        ) {
            Text(
                text = intervalProgram.name,
                color = appColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            // Format arguments are passed in the order exercise count, work seconds, rest seconds,
            // rounds, and that order must match the placeholders in interval_summary_format.
            Text(
                text = stringResource(
                    R.string.interval_summary_format,
                    exerciseCount, intervalProgram.workSeconds,
                    intervalProgram.restSeconds, intervalProgram.rounds
                ),
                color = appColors.textSecondary,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 2.dp)
            )
            // The repeatDays string is passed through unchanged, and RepeatDaysLabel handles how
            // it is shown.
            RepeatDaysLabel(repeatDays)
        }

        // When false, the button is not composed at all, so onNavigate cannot be triggered from
        // this card, and the weighted column takes up the freed width.
        if (showStartButton) {
            // A fixed 32dp height and narrow content padding keep the button within the row's
            // compact height.
            Button(
                onClick = onNavigate,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = amber500
                ),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                modifier = Modifier.height(32.dp)
            ) {
                Text(
                    text = stringResource(R.string.todo_start_button),
                    color = appColors.textPrimary,
                    fontSize = 12.sp
                )
            }
        }
    }
}
