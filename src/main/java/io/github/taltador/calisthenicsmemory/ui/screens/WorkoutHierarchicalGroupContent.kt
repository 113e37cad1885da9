/*
 * Shows a group's exercises as a vertical list of clickable items and passes the tapped exercise
 * to the caller. As an extension on AnimatedVisibilityScope, it can only be called from inside an
 * AnimatedVisibility content block.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

/**
 * Renders the expandable body of a hierarchical group section.
 */
@Composable
internal fun AnimatedVisibilityScope.WorkoutHierarchicalGroupContent(
    group: TrainingViewModel.GroupWithExercises,
    onExerciseSelected: (Exercise) -> Unit
) {
    // The start padding of 40dp against an end padding of 16dp indents the items further on the
    // leading side, with 8dp between items.
    Column(
        modifier = Modifier.padding(start = 40.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items follow the order of group.exercises. An empty list leaves only an empty padded
        // column. Each click lambda captures its own exercise.
        group.exercises.forEach { exercise ->
            WorkoutExerciseItem(
                exercise = exercise,
                onClick = { onExerciseSelected(exercise) }
            )
        }
    }
}
