/*
 * Renders the body of the dialog for adding an exercise to a program, switching between two phases
 * according to selectedExerciseState: choosing an exercise, then entering its numbers. The caller
 * owns every piece of state, including the selection, the search query, the three numeric text
 * fields and the list scroll position, and this body only reads and writes it. While nothing is
 * selected, the search text decides between a flat list of the caller-supplied searchResults and
 * grouped cards built from hierarchicalData. Picking an exercise stores it and empties the numeric
 * fields, and the second phase then shows its name above three digit-only inputs.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.ui.theme.slate600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

/**
 * Body composable for Add Exercise to Program Dialog
 */
@Composable
internal fun AddExerciseToProgramDialogBody(
    exercises: List<Exercise>,
    appColors: AppColors,
    listState: LazyListState,
    searchResults: List<Exercise>,
    hierarchicalData: State<List<TrainingViewModel.GroupWithExercises>>,
    expandedGroups: State<Set<String>>,
    viewModel: TrainingViewModel,
    selectedExerciseState: MutableState<Exercise?>,
    searchQueryState: MutableState<String>,
    setsState: MutableState<String>,
    targetValueState: MutableState<String>,
    intervalSecondsState: MutableState<String>
) {
    // The height fraction gives the Column a bounded height, which the weighted LazyColumn below
    // needs so it can fill whatever space the search field leaves.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.7f),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // A null selection shows the picker and any non-null selection shows the parameter form,
        // so writing the selection is the only thing that moves the dialog between phases.
        if (selectedExerciseState.value == null) {
            // Only exercises is checked here, not searchResults or hierarchicalData, so an empty
            // candidate list hides the search field and both lists and shows just the message.
            if (exercises.isEmpty()) {
                Text(
                    text = stringResource(R.string.todo_all_added),
                    color = appColors.textSecondary
                )
            } else {
                // 検索バー
                OutlinedTextField(
                    value = searchQueryState.value,
                    onValueChange = { searchQueryState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(R.string.search_exercise_hint), color = appColors.textSecondary) },
                    leadingIcon = {
                        Icon(Icons.Default.Search, contentDescription = null, tint = appColors.textSecondary)
                    },
                    trailingIcon = {
                        if (searchQueryState.value.isNotEmpty()) {
                            // The clear button exists only while the query is non-empty, and
                            // emptying the query sends the list back to grouped mode through the
                            // blank check below.
                            IconButton(onClick = { searchQueryState.value = "" }) {
                                Icon(Icons.Default.Clear, contentDescription = stringResource(R.string.cd_clear), tint = appColors.textSecondary)
                            }
                        }
                    },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = appColors.textPrimary,
                        unfocusedTextColor = appColors.textPrimary,
                        focusedContainerColor = appColors.cardBackgroundSecondary,
                        unfocusedContainerColor = appColors.cardBackgroundSecondary,
                        cursorColor = orange600,
                        focusedBorderColor = orange600,
                        unfocusedBorderColor = slate600,
                    ),
                    shape = RoundedCornerShape(8.dp)
                )
                // The one listState passed in serves both the flat search list and the grouped
                // list, so the scroll position carries across a switch between modes.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Search mode uses isNotBlank while the clear button uses isNotEmpty, so a
                    // query of only spaces such as "  " shows the clear button but keeps the
                    // grouped view. In grouped mode each card is keyed by its groupName, and a
                    // null name falls back to "ungrouped", so only one null-named group can appear
                    // without a duplicate key.
                    if (searchQueryState.value.isNotBlank()) {
                        // 検索モード：フラットリスト表示
                        if (searchResults.isEmpty()) {
                            // This body does no filtering itself, so an empty searchResults for a
                            // non-blank query always ends up at this single message row.
                            item {
                                Text(
                                    text = stringResource(R.string.todo_none_selected),
                                    color = appColors.textSecondary,
                                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                                )
                            }
                        } else {
                            // Keys come from exercise ids so rows keep their identity as results
                            // change, and LazyColumn requires keys to be unique, so each id may
                            // appear only once in searchResults.
                            items(searchResults.size, key = { searchResults[it].id }) { index ->
                                val exercise = searchResults[index]
                                // Selecting from search also empties the query, and the grouped
                                // path below does not need to because it only runs with a blank
                                // query. Both paths reset sets, target value and interval to "" so
                                // that values typed for an earlier selection do not carry over.
                                OutlinedButton(
                                    onClick = {
                                        selectedExerciseState.value = exercise
                                        searchQueryState.value = ""
                                        setsState.value = ""
                                        targetValueState.value = ""
                                        intervalSecondsState.value = ""
                                    },
                                    modifier = Modifier.fillMaxWidth(),
                                    colors = ButtonDefaults.outlinedButtonColors(
                                        containerColor = appColors.cardBackgroundSecondary,
                                        contentColor = appColors.textPrimary
                                    ),
                                    border = BorderStroke(1.dp, slate600)
                                ) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(exercise.name)
                                    }
                                }
                            }
                        }
                    } else {
                        // 通常：階層表示
                        items(
                            hierarchicalData.value.size,
                            key = { hierarchicalData.value[it].groupName ?: "ungrouped" }
                        ) { index ->
                            ExerciseSelectorGroupCard(
                                groupWithExercises = hierarchicalData.value[index],
                                expandedGroups = expandedGroups,
                                viewModel = viewModel,
                                onExerciseClick = { exercise ->
                                    selectedExerciseState.value = exercise
                                    setsState.value = ""
                                    targetValueState.value = ""
                                    intervalSecondsState.value = ""
                                }
                            )
                        }
                    }
                }
            }
        } else {
            // The non-null assertion holds because this branch runs only when the check above
            // found a selection, and reading it once into a local gives every field below the same
            // exercise.
            val exercise = selectedExerciseState.value!!
            Text(
                text = exercise.name,
                color = appColors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // The filter strips every non-digit from each edit, so pasting "1a2" stores "12".
            // Nothing caps the length or forbids an empty value, so "" or a very long digit string
            // can reach setsState.
            OutlinedTextField(
                value = setsState.value,
                onValueChange = { setsState.value = it.filter { c -> c.isDigit() } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.set_count_label)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = appColors.textPrimary,
                    unfocusedTextColor = appColors.textPrimary,
                    cursorColor = orange600,
                    focusedLabelColor = orange600,
                    unfocusedLabelColor = appColors.textSecondary,
                    focusedBorderColor = orange600,
                    unfocusedBorderColor = slate600
                )
            )
            // The target value uses the same digit filter as the sets field, so a leading minus
            // sign can never be entered here.
            OutlinedTextField(
                value = targetValueState.value,
                onValueChange = { targetValueState.value = it.filter { c -> c.isDigit() } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.reps_label)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = appColors.textPrimary,
                    unfocusedTextColor = appColors.textPrimary,
                    cursorColor = orange600,
                    focusedLabelColor = orange600,
                    unfocusedLabelColor = appColors.textSecondary,
                    focusedBorderColor = orange600,
                    unfocusedBorderColor = slate600
                )
            )
            // Decimal points are stripped like any other non-digit, so typing "1.5" stores "15"
            // rather than a fractional interval, and clearing the field leaves "".
            OutlinedTextField(
                value = intervalSecondsState.value,
                onValueChange = { intervalSecondsState.value = it.filter { c -> c.isDigit() } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.exc_interval_label)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = appColors.textPrimary,
                    unfocusedTextColor = appColors.textPrimary,
                    cursorColor = orange600,
                    focusedLabelColor = orange600,
                    unfocusedLabelColor = appColors.textSecondary,
                    focusedBorderColor = orange600,
                    unfocusedBorderColor = slate600
                )
            )
        }
    }
}
