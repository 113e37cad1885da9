/*
 * Draws the editing form for an interval program. While loading it shows a spinner. Otherwise it
 * shows a lazy list with the name field, four timer settings, the exercise rows (which can be
 * reordered), an add button, and a delete button. Every value belongs to the caller as
 * MutableState. Edits are written straight into that state, and the add and delete buttons only
 * raise dialog flags for the caller to act on. Dragging a row reorders programExercises through
 * the reorder callback, which finds rows by the same "ex_<id>" keys that items() and
 * ReorderableItem use.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

@Composable
internal fun IntervalEditBody(
    paddingValues: PaddingValues,
    lazyListState: LazyListState,
    appColors: AppColors,
    exerciseMap: Map<Long, Exercise>,
    programId: Long?,
    isLoading: MutableState<Boolean>,
    programExercises: MutableState<List<IntervalProgramExercise>>,
    name: MutableState<String>,
    workSeconds: MutableState<String>,
    restSeconds: MutableState<String>,
    rounds: MutableState<String>,
    roundRestSeconds: MutableState<String>,
    showAddExerciseDialog: MutableState<Boolean>,
    showDeleteConfirmDialog: MutableState<Boolean>
) {
    // While loading, only the spinner is composed, so neither the reorder state nor the list
    // exists yet.
    if (isLoading.value) {
        Box(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = orange600)
        }
    } else {
        // Wraps the same lazyListState that the LazyColumn receives, so drag positions can be
        // matched to the visible list items.
        val reorderableLazyListState = rememberReorderableLazyListState(lazyListState) { from, to ->
            // Dragged rows are identified by their "ex_<id>" item keys
            val list = programExercises.value.toMutableList()
            // The header, field and button items have no "ex_" key, so a drag over them gives -1
            // here and the guard below skips the move.
            val fromIndex = list.indexOfFirst { "ex_${it.id}" == from.key }
            val toIndex = list.indexOfFirst { "ex_${it.id}" == to.key }
            if (fromIndex >= 0 && toIndex >= 0) {
                // Removes, then inserts at the target index. For [A, B, C] with A dragged onto C,
                // removeAt(0) leaves [B, C], and add(2, A) gives [B, C, A].
                list.add(toIndex, list.removeAt(fromIndex))
                // Assigns the new copied list instead of changing the old one in place, so the
                // state sees a new value and recomposes.
                programExercises.value = list
            }
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            state = lazyListState,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    label = { Text(stringResource(R.string.program_name), color = appColors.textSecondary) },
                    modifier = Modifier.fillMaxWidth()
                )
            }
            item {
                Text(
                    text = stringResource(R.string.timer_settings),
                    color = appColors.textSecondary,
                    fontWeight = FontWeight.Bold
                )
            }
            // The timer values stay as raw text. Nothing here parses or checks them, so whatever
            // is typed is stored as it is.
            item {
                NumberField(workSeconds, stringResource(R.string.work_seconds))
            }
            item {
                NumberField(restSeconds, stringResource(R.string.rest_seconds))
            }
            item {
                NumberField(rounds, stringResource(R.string.rounds))
            }
            item {
                NumberField(roundRestSeconds, stringResource(R.string.round_rest_seconds))
            }
            item {
                Text(
                    text = stringResource(R.string.exercises),
                    color = appColors.textSecondary,
                    fontWeight = FontWeight.Bold
                )
            }
            // With no exercises, a placeholder text takes the place of the rows, so the list never
            // has an empty reorderable section.
            if (programExercises.value.isEmpty()) {
                item {
                    Text(text = stringResource(R.string.no_exercises_added), color = appColors.textSecondary)
                }
            } else {
                // The key here must match the one given to ReorderableItem and used in the reorder
                // callback. Keys must be unique, so each exercise id may appear only once.
                items(
                    count = programExercises.value.size,
                    key = { index -> "ex_" + programExercises.value[index].id }
                ) { index ->
                    val programExercise = programExercises.value[index]
                    ReorderableItem(reorderableLazyListState, key = "ex_" + programExercise.id) { _ ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The click does nothing. The button is there only to carry
                            // draggableHandle, so only this icon starts a drag.
                            IconButton(onClick = {}, modifier = Modifier.draggableHandle()) {
                                Icon(Icons.Default.Menu, contentDescription = null, tint = appColors.textSecondary)
                            }
                            // If the exercise id is not in exerciseMap, the row shows an empty
                            // name instead of failing.
                            Text(text = exerciseMap[programExercise.exerciseId]?.name ?: "")
                        }
                    }
                }
            }
            item {
                OutlinedButton(
                    onClick = { showAddExerciseDialog.value = true },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(stringResource(R.string.add_exercise))
                }
            }
            item {
                HorizontalDivider(color = appColors.textSecondary)
            }
            // Only existing programs can be deleted
            if (programId != null) {
                item {
                    TextButton(
                        onClick = { showDeleteConfirmDialog.value = true },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(stringResource(R.string.delete))
                    }
                }
            }
        }
    }
}

/**
 * Shared by the four timer settings. Every keystroke is written straight into the given state.
 */
@Composable
private fun NumberField(state: MutableState<String>, label: String) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        modifier = Modifier.fillMaxWidth()
    )
}
