/*
 * Produces only the set label text: index plus one as the set number, followed by the reps label
 * when exercise.type is exactly "Dynamic" and by the time label for any other type.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise

@Composable
private fun RecordScreenSetNumberLabel(index: Int, exercise: Exercise) {
    Text(
        text = stringResource(
            R.string.set_number_with_unit,
            index + 1,
            if (exercise.type == "Dynamic") stringResource(R.string.reps_label) else stringResource(R.string.time_label)
        )
    )
}
