/*
 * Picks which of four views to draw for a pager page index, and wires each view to state holders
 * owned by the enclosing screen. The class keeps references to MutableState and State objects, and
 * invoke reads their current values during composition. Because of that, a view is drawn again
 * when a value it reads changes. Callbacks come from the top-level factory functions below and are
 * wrapped in remember. None of these callbacks saves data or draws a dialog: each one only writes
 * a value into a holder that other code reads.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.IntervalRecord
import io.github.taltador.calisthenicsmemory.data.TrainingRecord

/**
 * Pager page content for the ViewScreen tabs: calendar, record list, graph and challenge.
 */
internal class ViewScreenPagerContent(
    private val filteredItems: List<RecordItem>,
    private val exercises: State<List<Exercise>>,
    private val selectedExerciseFilter: MutableState<Exercise?>,
    private val selectedPeriod: MutableState<Period>,
    private val editingRecord: MutableState<TrainingRecord?>,
    private val editValueRight: MutableState<String>,
    private val editValueLeft: MutableState<String>,
    private val editValue: MutableState<String>,
    private val showSessionEditDialog: MutableState<SessionInfo?>,
    private val showDeleteDialog: MutableState<SessionInfo?>,
    private val showIntervalEditDialog: MutableState<IntervalRecord?>,
    private val showIntervalDeleteDialog: MutableState<IntervalRecord?>,
    private val records: State<List<TrainingRecord>>,
) {
    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        page: Int,
    ) {
        // Page 0 is the calendar, 1 the record list, 2 the graph and 3 the challenge view; any
        // other index draws nothing.
        when (page) {
            0 -> {
                val filteredItems = this.filteredItems
                val exercises = exercises.value
                val selectedExerciseFilter = selectedExerciseFilter.value
                val selectedPeriod = selectedPeriod.value
                // The local val above shadows the property, so this.selectedExerciseFilter is
                // needed to pass the holder itself, not its current value. remember without keys
                // keeps the first lambda built here for as long as this call site stays composed.
                val onExerciseSelected = remember { selectExerciseHandler(this.selectedExerciseFilter) }
                CalendarView(
                    filteredItems,
                    exercises,
                    selectedExerciseFilter,
                    selectedPeriod,
                    onExerciseSelected,
                )
            }

            1 -> {
                // Every callback passed here only assigns state: choosing an exercise changes the
                // shared filter, and the edit and delete actions store the picked item in the
                // matching dialog holder.
                RecordListView(
                    filteredItems,
                    exercises.value,
                    selectedExerciseFilter.value,
                    remember { selectExerciseHandler(selectedExerciseFilter) },
                    remember {
                        editRecordHandler(
                            editingRecord,
                            editValueRight,
                            editValueLeft,
                            editValue,
                        )
                    },
                    remember { sessionEditHandler(showSessionEditDialog) },
                    remember { sessionDeleteHandler(showDeleteDialog) },
                    remember {
                        intervalEditHandler(showIntervalEditDialog)
                    },
                    remember {
                        intervalDeleteHandler(showIntervalDeleteDialog)
                    },
                )
            }

            2 -> {
                // This view gets the full records.value list, not filteredItems, together with the
                // current filter and period values.
                GraphView(
                    exercises.value,
                    records.value,
                    selectedExerciseFilter.value,
                    selectedPeriod.value,
                )
            }

            3 -> {
                val exercises = exercises.value
                val records = records.value
                val selectedExerciseFilter = selectedExerciseFilter.value
                val selectedPeriod = selectedPeriod.value
                // Same shadowing as page 0: the local vals hold plain values, while the lambda
                // must capture the state holder.
                val onExerciseSelected = remember { selectExerciseHandler(this.selectedExerciseFilter) }
                ChallengeView(
                    exercises,
                    records,
                    selectedExerciseFilter,
                    selectedPeriod,
                    onExerciseSelected,
                )
            }

            else -> {}
        }
    }
}

/**
 * Since pages 0, 1 and 3 all pass this handler, picking an exercise on one page changes the filter
 * value that every page reads on its next composition.
 */
private fun selectExerciseHandler(
    selectedExerciseFilter: MutableState<Exercise?>,
): (Exercise) -> Unit = { exercise -> selectedExerciseFilter.value = exercise }

// Records with a left value are edited per side; others through the single value field.
private fun editRecordHandler(
    editingRecord: MutableState<TrainingRecord?>,
    editValueRight: MutableState<String>,
    editValueLeft: MutableState<String>,
    editValue: MutableState<String>,
): (TrainingRecord) -> Unit = { record ->
    editingRecord.value = record
    if (record.valueLeft != null) {
        editValueRight.value = record.valueRight.toString()
        editValueLeft.value = record.valueLeft.toString()
    } else {
        // Each branch writes only its own fields and leaves the others unchanged. For example, a
        // record with valueRight 12 and valueLeft 10 sets the right field to "12" and the left
        // field to "10", and editValue is left as it was.
        editValue.value = record.valueRight.toString()
    }
}

/**
 * Storing a non-null session here is the only effect of this handler; the dialog's own code reads
 * the holder.
 */
private fun sessionEditHandler(
    showSessionEditDialog: MutableState<SessionInfo?>,
): (SessionInfo) -> Unit = { session -> showSessionEditDialog.value = session }

private fun sessionDeleteHandler(
    showDeleteDialog: MutableState<SessionInfo?>,
): (SessionInfo) -> Unit = { session -> showDeleteDialog.value = session }

private fun intervalEditHandler(
    showIntervalEditDialog: MutableState<IntervalRecord?>,
): (IntervalRecord) -> Unit = { record -> showIntervalEditDialog.value = record }

/**
 * Like the other handlers, it captures just the holder reference, so the remembered lambda keeps
 * writing to the same holder across recompositions.
 */
private fun intervalDeleteHandler(
    showIntervalDeleteDialog: MutableState<IntervalRecord?>,
): (IntervalRecord) -> Unit = { record -> showIntervalDeleteDialog.value = record }
