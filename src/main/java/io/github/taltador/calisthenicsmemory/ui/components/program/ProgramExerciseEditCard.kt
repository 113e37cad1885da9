package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors

/**
 * One exercise of the program editor: its name, sets × target and the rest between sets. A tap
 * opens its settings. It has up and down buttons (off at [isFirst] and [isLast]), among the
 * top level or within its loop; inside a loop it also has a button that moves it out of the loop
 * (onMoveToLoop with null).
 *
 * @param looseExercises the program's exercises outside loops; the caller derives isFirst and isLast from them
 */
@Composable
fun ProgramExerciseEditCard(
    programExercise: ProgramExercise,
    exercise: Exercise,
    looseExercises: List<ProgramExercise>,
    isFirst: Boolean,
    isLast: Boolean,
    isInLoop: Boolean = false,
    onClick: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onMoveToLoop: (targetLoopId: Long?) -> Unit
) {
    val colors = LocalAppColors.current
    val unit = stringResource(if (exercise.type == "Isometric") R.string.unit_seconds else R.string.unit_reps)
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = if (isInLoop) colors.cardBackgroundSecondary else colors.cardBackground
        )
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(exercise.name, color = colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text(
                    stringResource(R.string.target_format, programExercise.sets, programExercise.targetValue, unit),
                    color = colors.textSecondary,
                    fontSize = 14.sp
                )
                Text(
                    stringResource(R.string.program_exercise_interval_format, programExercise.intervalSeconds),
                    color = colors.textTertiary,
                    fontSize = 12.sp
                )
            }
            if (isInLoop) {
                IconButton(onClick = { onMoveToLoop(null) }) {
                    Icon(Icons.AutoMirrored.Filled.Logout, stringResource(R.string.move_out_of_loop), tint = colors.textSecondary)
                }
            }
            IconButton(onClick = onMoveUp, enabled = !isFirst) {
                Icon(Icons.Default.ArrowUpward, stringResource(R.string.move_up), tint = if (isFirst) colors.textTertiary else colors.textSecondary)
            }
            IconButton(onClick = onMoveDown, enabled = !isLast) {
                Icon(Icons.Default.ArrowDownward, stringResource(R.string.move_down), tint = if (isLast) colors.textTertiary else colors.textSecondary)
            }
        }
    }
}
