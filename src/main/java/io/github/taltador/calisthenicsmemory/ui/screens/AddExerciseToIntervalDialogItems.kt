/*
 * Renders one entry of a lazily built list of exercise groups, choosing the group by the item
 * index in hierarchicalData and drawing nothing when that group has no exercises. The expanded
 * flag is read from expandedGroups under the group's name, and a null name is keyed as
 * "ungrouped". The header toggle sends the same key to the view model. Tapping an exercise adds
 * its id to the shared selectedExercises set or removes it.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import kotlin.collections.minus
import kotlin.collections.plus

// Item content of the grouped exercise list: one expandable group per index, empty groups are skipped.
internal class AddExerciseToIntervalDialogItems(
    private val viewModel: TrainingViewModel,
    private val hierarchicalData: State<List<TrainingViewModel.GroupWithExercises>>,
    private val selectedExercises: MutableState<Set<Long>>,
    private val expandedGroups: State<Set<String>>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C844@35976L150,847@36187L417,839@35568L1074:IntervalEditScreen.kt#t3vg07")
        var dirty = changed
        // dirty starts from the caller's flags, and the composer is asked whether index changed
        // only when those flags leave that bit range unset; the answer is folded into dirty.
        if (changed and 0x30 == 0) dirty = dirty or (if (composer.changed(index)) 32 else 16)
        // When dirty shows nothing to redraw and the composer is skipping, the earlier output is
        // kept and neither trace call runs.
        if (dirty and 0x91 == 144 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress())
            traceEventStart(-1793704262, dirty, -1, "io.github.taltador.calisthenicsmemory.ui.screens.AddExerciseToIntervalDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (IntervalEditScreen.kt:837)")
        // The group is read during composition, so index must lie within the current list or the
        // get throws.
        val groupData = hierarchicalData.value[index]
        composer.content {
        if (groupData.exercises.isNotEmpty()) {
            IntervalSelectExerciseGroup(
                groupData.groupName,
                groupData.exercises,
                selectedExercises.value,
                expandedGroups.value.contains(groupData.groupName ?: "ungrouped"),
                { this.toggleGroup(viewModel, groupData) },
                { exerciseId: Long ->
                    selectedExercises.value =
                        if (selectedExercises.value.contains(exerciseId)) {
                            // Toggle example: with {3, 7}, id 7 gives {3} and id 5 gives {3, 7,
                            // 5}. A new set is assigned rather than mutating the old one, so the
                            // write goes through the MutableState.
                            selectedExercises.value - exerciseId
                        } else {
                            selectedExercises.value + exerciseId
                        }
                }
            )
        }
        }
        if (isTraceInProgress()) traceEventEnd()
    }
    private fun toggleGroup(viewModel: TrainingViewModel, groupData: TrainingViewModel.GroupWithExercises) {
        // Uses the same null-to-"ungrouped" key as the expansion lookup, so the key sent matches
        // the key that is checked.
        viewModel.toggleGroupExpansion(groupData.groupName ?: "ungrouped")
    }
}
