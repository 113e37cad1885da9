/*
 * Renders one row of a reorderable task column by forwarding the row's task and drag flag,
 * together with the screen-wide lookup maps, dialog state holders and navigation callbacks, into a
 * ReorderableTaskItemContent that is invoked with the list's ReorderableScope. The class holds the
 * values shared by every row, while invoke receives the per-row data. The delete-confirm and
 * repeat-dialog MutableStates are the same instances for all rows, so whichever row writes them
 * last decides which task the screen's dialogs act on.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.snapshots.SnapshotStateMap
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.TodoTask
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import sh.calvin.reorderable.ReorderableScope

/** ReorderableColumn item content: draws a task through a keyed ReorderableTaskItemContent */
internal class ReorderableTaskColumnContent(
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
     * Runs once per task row.
     */
    @Composable
    operator fun invoke(scope: ReorderableScope, index: Int, task: TodoTask, isDragging: Boolean) {
        // Keying by task.id ties the state remembered inside the row (the swipe state, the
        // remember(task) lambdas and the elevation animation) to the task rather than to its slot.
        // When a drag reorders rows, each task keeps its own state instead of inheriting the state
        // of whatever task previously sat at that position.
        key(task.id) {
            // A fresh ReorderableTaskItemContent is built on each recomposition; it only holds
            // constructor values, so any retained state lives in the composition under the key
            // above.
            ReorderableTaskItemContent(
                    isDragging = isDragging, task = task,
                    deleteConfirmTaskState = deleteConfirmTaskState, appColors = appColors,
                    exerciseMap = exerciseMap, groupMap = groupMap, groupExercisesMap = groupExercisesMap,
                    groupExerciseCompletions = groupExerciseCompletions, programMap = programMap,
                    intervalProgramMap = intervalProgramMap, intervalExerciseCounts = intervalExerciseCounts,
                    onNavigateToRecord = onNavigateToRecord, onNavigateToWorkout = onNavigateToWorkout,
                    onNavigateToProgramPreview = onNavigateToProgramPreview, onNavigateToIntervalPreview = onNavigateToIntervalPreview,
                    repeatDialogTaskState = repeatDialogTaskState
            ).invoke(scope)
        }
    }

}
