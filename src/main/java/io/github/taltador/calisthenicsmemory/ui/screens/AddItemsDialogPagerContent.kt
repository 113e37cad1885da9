/*
 * Routes each pager page index to one of four tab Composables (exercises, groups, programs,
 * intervals) and connects each tab's selection to a MutableState holding a set of ids. Each tab
 * gets the current set to display and a toggle callback for clicks. The callback replaces the
 * whole set with a new one instead of editing it in place, so Compose sees a changed value and
 * recomposes the tab. The state objects are created outside this class and passed in, so
 * selections survive paging between tabs as long as the same instances are supplied.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

/**
 * Pager content for [AddItemsDialogContent]: maps each tab index to its matching tab-content
 * Composable and supplies the selection state + callbacks that drive it.
 */
class AddItemsDialogPagerContent(
    private val viewModel: TrainingViewModel,
    private val exercises: List<Exercise>,
    private val existingExerciseIds: Set<Long>,
    private val groups: List<ExerciseGroup>,
    private val existingGroupIds: Set<Long>,
    private val programs: List<Program>,
    private val existingProgramIds: Set<Long>,
    private val intervalPrograms: List<IntervalProgram>,
    private val existingIntervalIds: Set<Long>,
    private val intervalExerciseCounts: Map<Long, Int>,
    private val selectedExercises: MutableState<Set<Long>>,
    private val selectedGroups: MutableState<Set<Long>>,
    private val selectedPrograms: MutableState<Set<Long>>,
    private val selectedIntervals: MutableState<Set<Long>>
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // Any page index other than 0 to 3 renders nothing, because the when has no else branch.
        when (page) {
            // remember with no keys keeps the first lambda across recompositions. This stays
            // correct because the lambda reads selectedExercises.value each time it is called
            // instead of capturing a snapshot.
            0 -> ExercisesTabContent(
                viewModel = viewModel,
                exercises = exercises,
                existingExerciseIds = existingExerciseIds,
                selectedExercises = selectedExercises.value,
                onToggleExercise = remember {
                    { id: Long ->
                        selectedExercises.value = if (id in selectedExercises.value) {
                            // Toggling an id that is already selected removes it; for example,
                            // toggling 7 on {3, 7} gives {3}.
                            selectedExercises.value - id
                        } else {
                            // Toggling an unselected id builds a new set with it added; for
                            // example, toggling 5 on {3} gives {3, 5}.
                            selectedExercises.value + id
                        }
                    }
                }
            )
            // The groups tab also receives the full exercise list, but unlike the exercises tab it
            // gets no view model.
            1 -> GroupsTabContent(
                groups = groups,
                exercises = exercises,
                existingGroupIds = existingGroupIds,
                selectedGroups = selectedGroups.value,
                onToggleGroup = remember {
                    { id: Long ->
                        selectedGroups.value = if (id in selectedGroups.value) {
                            selectedGroups.value - id
                        } else {
                            selectedGroups.value + id
                        }
                    }
                }
            )
            // The programs tab uses the same toggle pattern on its own selection state, so its
            // selections are independent of the other tabs.
            2 -> ProgramsTabContent(
                programs = programs,
                existingProgramIds = existingProgramIds,
                selectedPrograms = selectedPrograms.value,
                onToggleProgram = remember {
                    { id: Long ->
                        selectedPrograms.value = if (id in selectedPrograms.value) {
                            selectedPrograms.value - id
                        } else {
                            selectedPrograms.value + id
                        }
                    }
                }
            )
            // The intervals tab also receives per-program exercise counts keyed by program id,
            // passed through unchanged.
            3 -> IntervalsTabContent(
                intervalPrograms = intervalPrograms,
                existingIntervalIds = existingIntervalIds,
                selectedIntervals = selectedIntervals.value,
                intervalExerciseCounts = intervalExerciseCounts,
                onToggleInterval = remember {
                    { id: Long ->
                        selectedIntervals.value = if (id in selectedIntervals.value) {
                            selectedIntervals.value - id
                        } else {
                            selectedIntervals.value + id
                        }
                    }
                }
            )
        }
    }
}
