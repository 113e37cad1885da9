/*
 * Bridges the swipe box's row content to ActiveTaskContent. invoke reads the animated elevation
 * into a plain Dp and builds a repeat callback that stores the task in repeatDialogTaskState. It
 * then hands both to ActiveTaskContent, together with the task, lookup maps, drag flag, handle
 * modifier and navigation callbacks. Because the elevation State is read here rather than in the
 * parent, the animation's frame-by-frame updates recompose this content instead of the whole swipe
 * item.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.TodoTask

/** Swipe-to-dismiss content wrapper for ActiveTaskContent */
internal class SwipeTaskContent(
    private val task: TodoTask,
    private val exerciseMap: Map<Long, Exercise>,
    private val groupMap: Map<Long, ExerciseGroup>,
    private val groupExercisesMap: Map<Long, List<Exercise>>,
    private val groupExerciseCompletions: SnapshotStateMap<Long, Set<Long>>,
    private val programMap: Map<Long, Program>,
    private val intervalProgramMap: Map<Long, IntervalProgram>,
    private val intervalExerciseCounts: SnapshotStateMap<Long, Int>,
    private val isDragging: Boolean,
    private val dragHandleModifier: Modifier,
    private val onNavigateToRecord: (Long) -> Unit,
    private val onNavigateToWorkout: (programId: Long) -> Unit,
    private val onNavigateToProgramPreview: (programId: Long) -> Unit,
    private val onNavigateToIntervalPreview: (programId: Long) -> Unit,
    private val elevation: State<Dp>,
    private val repeatDialogTaskState: MutableState<TodoTask?>
) {
    /**
     * Expected to be called from SwipeToDismissBox's content lambda, which supplies the RowScope.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        // Reading value here subscribes this composable to the elevation animation. For example,
        // while a pickup animates from 0dp to 4dp, each intermediate Dp recomposes from this
        // point.
        val currentElevation = elevation.value
        // The lambda is remembered per task, so recompositions reuse the same instance until the
        // task changes. Tapping repeat only records the task; opening the dialog is left to
        // whatever observes repeatDialogTaskState.
        val onRepeat = remember(task) { { repeatDialogTaskState.value = task } }

        // ActiveTaskContent receives the already-read Dp rather than the State, so it sees only a
        // plain elevation value.
        ActiveTaskContent(
            task = task, exerciseMap = exerciseMap, groupMap = groupMap,
            groupExercisesMap = groupExercisesMap,
            groupExerciseCompletions = groupExerciseCompletions,
            programMap = programMap, intervalProgramMap = intervalProgramMap,
            intervalExerciseCounts = intervalExerciseCounts,
            isDragging = isDragging, elevation = currentElevation,
            dragHandleModifier = dragHandleModifier,
            onNavigateToRecord = onNavigateToRecord,
            onNavigateToWorkout = onNavigateToWorkout,
            onNavigateToProgramPreview = onNavigateToProgramPreview,
            onNavigateToIntervalPreview = onNavigateToIntervalPreview,
            onRepeat = onRepeat
        )
    }

}
