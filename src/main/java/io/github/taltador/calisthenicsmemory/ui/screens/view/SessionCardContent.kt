/*
 * Renders one training set as a row inside a card column, with the set label on the left and the
 * recorded value or values on the right. Whether valueLeft is null decides the layout: one
 * combined value, or separate right and left lines. The exercise type decides the unit.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.ui.theme.purple600

/**
 * Card content for a single set: set number on the left, value(s) on the right.
 */
@Composable
internal fun ColumnScope.SessionCardContent(
    record: TrainingRecord,
    colors: AppColors,
    exercise: Exercise?
) {
    // SpaceBetween pushes the set label to the start and the values to the end of the full-width
    // row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The set_number resource formats record.setNumber, so the wording comes from resources,
        // not code.
        Text(
            text = stringResource(R.string.set_number, record.setNumber),
            color = colors.textTertiary,
            fontSize = 14.sp
        )
        // A non-null valueLeft marks a per-side record. A record with only valueRight falls to the
        // single-value branch.
        if (record.valueLeft != null) {
            // Unilateral: show Right, Left with explicit labels
            Column(
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // Only an exact "Dynamic" type uses reps. Any other type, or a null exercise,
                // falls back to seconds.
                val unit = if (exercise?.type == "Dynamic") R.string.unit_reps else R.string.unit_seconds
                // Right is listed first, in green. For valueRight=10 and valueLeft=8 on a Dynamic
                // exercise, this line formats 10 with the reps unit.
                Text(
                    text = stringResource(R.string.right_value_short, record.valueRight, stringResource(unit)),
                    color = green400,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // The left line uses purple so the two sides stay apart.
                Text(
                    text = stringResource(R.string.left_value_short, record.valueLeft, stringResource(unit)),
                    color = purple600,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        } else {
            // Bilateral: single value
            val unit = if (exercise?.type == "Dynamic") R.string.unit_reps else R.string.unit_seconds
            // Value and unit are joined directly with no format resource, so any spacing must come
            // from the unit string itself.
            Text(
                text = "${record.valueRight}${stringResource(unit)}",
                color = green400,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
