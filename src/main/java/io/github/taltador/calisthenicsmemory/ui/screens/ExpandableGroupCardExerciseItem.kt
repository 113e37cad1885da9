package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import io.github.taltador.calisthenicsmemory.data.Exercise

/**
 * Compact exercise row inside an expanded group card, with edit and delete callbacks.
 *
 * The two callbacks are `remember`-ed with the callback and `exercise` as keys.
 */
@Composable
internal fun ColumnScope.ExpandableGroupCardExerciseItem(
    exercise: Exercise,
    onExerciseEdit: (Exercise) -> Unit,
    onExerciseDelete: (Exercise) -> Unit
) {
    // Keyed on both the callback and the exercise, so the lambda stays the same object across
    // recompositions but is rebuilt when either changes, never capturing a stale exercise.
    val onEdit = remember(onExerciseEdit, exercise) { { onExerciseEdit(exercise) } }
    val onDelete = remember(onExerciseDelete, exercise) { { onExerciseDelete(exercise) } }
    ExerciseItemCompactContent(
        exercise = exercise,
        onEdit = onEdit,
        onDelete = onDelete
    )
}
