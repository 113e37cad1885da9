/*
 * Draws one task row that can be picked up with a long press and swiped right-to-left to request
 * deletion. invoke animates an elevation from the drag flag and sets up a swipe state whose
 * confirm callback records the task in deleteConfirmTaskState. It then passes the elevation State,
 * the drag-handle modifier and all lookup data to SwipeTaskContent for the row body. The swipe
 * never removes the row: the callback rejects every target value, so the box springs back, and
 * whatever observes deleteConfirmTaskState decides what happens next.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.TodoTask
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import sh.calvin.reorderable.ReorderableScope

// ── Inner composables ──

/** Single reorderable task item: elevation, swipe-to-dismiss, drag handle */
internal class ReorderableTaskItemContent(
    private val isDragging: Boolean,
    private val task: TodoTask,
    private val deleteConfirmTaskState: MutableState<TodoTask?>,
    private val appColors: AppColors,
    private val exerciseMap: Map<Long, Exercise>,
    private val groupMap: Map<Long, ExerciseGroup>,
    private val groupExercisesMap: Map<Long, List<Exercise>>,
    private val groupExerciseCompletions: SnapshotStateMap<Long, Set<Long>>,
    private val programMap: Map<Long, Program>,
    private val intervalProgramMap: Map<Long, IntervalProgram>,
    private val intervalExerciseCounts: SnapshotStateMap<Long, Int>,
    private val onNavigateToRecord: (Long) -> Unit,
    private val onNavigateToWorkout: (programId: Long) -> Unit,
    private val onNavigateToProgramPreview: (programId: Long) -> Unit,
    private val onNavigateToIntervalPreview: (programId: Long) -> Unit,
    private val repeatDialogTaskState: MutableState<TodoTask?>
) {

    /**
     * Must be called from inside a reorderable list item, because the drag-handle modifier is
     * created from the given ReorderableScope.
     */
    @Composable
    operator fun invoke(scope: ReorderableScope) {
        // Targets 4dp while the row is dragged and 0dp otherwise, so picking up a row raises it
        // smoothly instead of jumping. The State itself is passed down, which leaves the read to
        // the child.
        val elevation = animateDpAsState(
            targetValue = if (isDragging) 4.dp else 0.dp,
            label = "elevation"
        )

        // Swipe to dismiss state - EndToStart (right-to-left) for delete only
        val onDismiss = remember(task) {
            { value: SwipeToDismissBoxValue ->
                when (value) {
                    // Returning false refuses the settle, so the row slides back into place; the
                    // only effect of the swipe is to store this task for the delete confirmation.
                    // Any other value is refused too.
                    SwipeToDismissBoxValue.EndToStart -> { deleteConfirmTaskState.value = task; false }
                    else -> false
                }
            }
        }
        // The swipe state consults onDismiss each time a swipe would settle on a new value, and
        // that is where the delete request above is raised.
        val dismissState = rememberSwipeToDismissBoxState(confirmValueChange = onDismiss)

        // Draggable handle, activated by long press
        val dragHandleModifier = with(scope) { Modifier.longPressDraggableHandle() }

        // Only end-to-start is enabled, which matches the single case onDismiss handles, so a
        // left-to-right swipe never moves the row. SwipeBackgroundContent draws what is revealed
        // behind the row during the swipe. The content lambda runs in a RowScope, and that scope
        // is passed as this to SwipeTaskContent.
        SwipeToDismissBox(
            state = dismissState,
            backgroundContent = SwipeBackgroundContent(appColors = appColors),
            enableDismissFromStartToEnd = false,  // Disable left-to-right
            enableDismissFromEndToStart = true,   // Enable right-to-left (delete)
            content = {
                SwipeTaskContent(
                task = task, exerciseMap = exerciseMap, groupMap = groupMap,
                groupExercisesMap = groupExercisesMap,
                groupExerciseCompletions = groupExerciseCompletions,
                programMap = programMap, intervalProgramMap = intervalProgramMap,
                intervalExerciseCounts = intervalExerciseCounts,
                isDragging = isDragging, dragHandleModifier = dragHandleModifier,
                onNavigateToRecord = onNavigateToRecord,
                onNavigateToWorkout = onNavigateToWorkout,
                onNavigateToProgramPreview = onNavigateToProgramPreview,
                onNavigateToIntervalPreview = onNavigateToIntervalPreview,
                elevation = elevation,
                repeatDialogTaskState = repeatDialogTaskState
                ).invoke(this)
            }
        )
    }
}
