/*
 * Shows a one-line hint naming the exercise of an upcoming set. A "Right" or "Left" side label is
 * added when the set has one. It draws nothing when no set exists at the target index.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionSession
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors

@Composable
fun NextExerciseInfo(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    nextSetIndex: Int? = null
) {
    val colors = LocalAppColors.current
    // Use provided nextSetIndex or default to currentSetIndex + 1
    val actualNextIndex = nextSetIndex ?: (currentSetIndex + 1)
    // An index past the end yields null and returns early, so nothing is drawn. For example, with
    // five sets and currentSetIndex 4, index 5 is out of range.
    val nextSet = session.sets.getOrNull(actualNextIndex) ?: return
    // exercises holds pairs whose second element is the exercise. An exerciseIndex outside the
    // list throws.
    val nextExercise = session.exercises[nextSet.exerciseIndex].second
    // Any side value other than "Right" or "Left", including null, gives no suffix.
    val sideLabel = when (nextSet.side) {
        "Right" -> stringResource(R.string.side_right)
        "Left" -> stringResource(R.string.side_left)
        else -> null
    }
    // The name and side are joined into one format argument, such as "Push-up - Right".
    val displayText = if (sideLabel != null) {
        stringResource(R.string.next_exercise_label, "${nextExercise.name} - $sideLabel")
    } else {
        stringResource(R.string.next_exercise_label, nextExercise.name)
    }

    Text(
        text = displayText,
        color = colors.textSecondary,
        fontSize = 16.sp,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}
