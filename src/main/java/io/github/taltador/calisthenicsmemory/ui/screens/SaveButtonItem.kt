/*
 * Adds a lazy-list item holding a save button that turns the screen's text inputs into training
 * records. When clicked, it parses the optional distance, weight and assistance fields, cleans the
 * rep lists, and passes them with the formatted date and time to a view-model save extension. The
 * caller owns all state. After a save the button may complete a to-do, then calls onNavigateBack.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.green600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.addTrainingRecords
import io.github.taltador.calisthenicsmemory.viewmodel.addTrainingRecordsUnilateral
import io.github.taltador.calisthenicsmemory.viewmodel.completeTodoTaskByReference
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Big green "Save" button shown after the set inputs.
 *
 * Unilateral mode saves the right and left side lists in one training-records call;
 * otherwise the set list is saved directly. Weights are converted from kg to
 * grams. On a successful save the linked to-do (if navigated from one) is
 * marked complete.
 */
internal fun LazyListScope.SaveButtonItem(
    appColors: AppColors,
    distanceInput: MutableState<String>,
    weightInput: MutableState<String>,
    assistanceInput: MutableState<String>,
    isUnilateral: Boolean,
    setValuesRight: MutableState<List<String>>,
    setValuesLeft: MutableState<List<String>>,
    viewModel: TrainingViewModel,
    exercise: Exercise,
    selectedDate: LocalDate,
    dateFormatter: DateTimeFormatter,
    selectedTime: LocalTime,
    timeFormatter: DateTimeFormatter,
    comment: String,
    fromToDo: Boolean,
    onNavigateBack: () -> Unit,
    setValues: List<String>,
    hasValidValues: Boolean
) {
    item {
        // The lambda is rebuilt only when a keyed argument changes. The MutableState keys compare
        // by holder, so the lambda reads each .value at click time. hasValidValues is not a key
        // because the lambda never reads it.
        val onClick =
            remember(distanceInput, weightInput, assistanceInput, isUnilateral, setValuesRight, setValuesLeft, viewModel, exercise, selectedDate, dateFormatter, selectedTime, timeFormatter, comment, fromToDo, onNavigateBack, setValues) {
                {
                    // Parse distance
                    val distanceCm = distanceInput.value.takeIf { it.isNotEmpty() }?.toIntOrNull()
                    // Parse weight (kg -> grams)
                    val weightG = weightInput.value.takeIf { it.isNotEmpty() }?.toDoubleOrNull()?.let { (it * 1000).toInt() }
                    // Parse assistance weight (kg -> grams)
                    val assistanceG = assistanceInput.value.takeIf { it.isNotEmpty() }?.toDoubleOrNull()?.let { (it * 1000).toInt() }

                    // Here blank or unparsable distance, weight or assistance text is already
                    // null. Weight "2.5" gives 2.5 * 1000 = 2500 g, and toInt truncates, so
                    // "0.0005" gives 0.
                    if (isUnilateral) {
                        // Save as unilateral records
                        val rightReps = setValuesRight.value.filter { it.isNotBlank() }.mapNotNull { it.toIntOrNull() }.filter { it >= 0 }
                        // Both sides are cleaned alike: blank and non-integer entries drop out and
                        // negatives are removed while zero stays, so ["10", "", "x", "-2", "0"]
                        // becomes [10, 0].
                        val leftReps = setValuesLeft.value.filter { it.isNotBlank() }.mapNotNull { it.toIntOrNull() }.filter { it >= 0 }
                        // Only the right side decides whether anything is saved. leftReps may be
                        // empty or of another length and is passed as is. With no valid right reps
                        // the click does nothing, not even navigating back.
                        if (rightReps.isNotEmpty()) {
                            // Unlike the bilateral call, left reps come after the exercise id.
                            // Date and time go in as strings built by the caller's formatters.
                            viewModel.addTrainingRecordsUnilateral(
                                rightReps,
                                exercise.id,
                                leftReps,
                                selectedDate.format(dateFormatter),
                                selectedTime.format(timeFormatter),
                                comment,
                                distanceCm,
                                weightG,
                                assistanceG
                            )
                            // Complete linked to-do if navigated from to-do
                            if (fromToDo) {
                                // Called after the save call. The to-do is looked up by the
                                // "EXERCISE" type and this exercise id rather than by a task id.
                                viewModel.completeTodoTaskByReference("EXERCISE", exercise.id)
                            }
                            onNavigateBack()
                        }
                    } else {
                        // Save as normal records
                        val reps = setValues.filter { it.isNotBlank() }.mapNotNull { it.toIntOrNull() }.filter { it >= 0 }
                        // The button can be enabled by hasValidValues, yet a list that filters
                        // down to nothing still saves nothing and stays on the form.
                        if (reps.isNotEmpty()) {
                            viewModel.addTrainingRecords(
                                reps,
                                exercise.id,
                                selectedDate.format(dateFormatter),
                                selectedTime.format(timeFormatter),
                                comment,
                                distanceCm,
                                weightG,
                                assistanceG
                            )
                            // Complete linked to-do if navigated from to-do
                            if (fromToDo) {
                                viewModel.completeTodoTaskByReference("EXERCISE", exercise.id)
                            }
                            onNavigateBack()
                        }
                    }
                }
            }

        // enabled follows the caller's hasValidValues. The disabled fill comes from appColors,
        // while the enabled fill is the fixed green600.
        Button(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = hasValidValues,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = green600,
                disabledContainerColor = appColors.cardBackgroundDisabled
            )
        ) {
            // The label is a string resource, so Android resolves it for the device's locale.
            Text(text = stringResource(R.string.record_register))
        }
    }
}
