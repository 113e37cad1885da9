/*
 * Wraps one program exercise row in a swipe-to-dismiss box that accepts only end-to-start swipes.
 * It animates the row's elevation between 0dp and 4dp while it is dragged. A LaunchedEffect
 * watches the dismiss state and passes it, the shared list and this entry to
 * removeDismissedExercise. The reorderable scope is handed down so the row can attach its drag
 * handle.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import sh.calvin.reorderable.ReorderableCollectionItemScope

@Composable
internal fun ReorderableCollectionItemScope.IntervalSwipeItem(
    pe: IntervalProgramExercise,
    programExercises: MutableState<List<IntervalProgramExercise>>,
    appColors: AppColors,
    index: Int,
    exercise: Exercise,
    isDragging: Boolean
) {
    // Elevation animation for drag feedback
    val elevation = animateDpAsState(
        targetValue = if (isDragging) 4.dp else 0.dp,
        label = "elevation"
    )

    // Swipe to delete state
    val dismissState = rememberSwipeToDismissBoxState()

    // 左スワイプ(EndToStart)で一覧から除外
    LaunchedEffect(dismissState.currentValue) {
        // The effect restarts on each change of currentValue, including the first composition, so
        // this call also receives the state before any swipe has happened.
        removeDismissedExercise(dismissState, programExercises, pe)
    }

    SwipeToDismissBox(
        state = dismissState,
        backgroundContent = { SwipeDismissBackground(appColors) },
        enableDismissFromStartToEnd = false,
        enableDismissFromEndToStart = true
    ) {
        // The RowScope content passes the outer reorderable scope as a plain argument, because
        // IntervalSwipeItemContent only has RowScope as its receiver.
        IntervalSwipeItemContent(
            index = index,
            exercise = exercise,
            isDragging = isDragging,
            elevation = elevation,
            scope = this@IntervalSwipeItem
        )
    }
}
