/*
 * Holds a program's editing dialogs: adding an exercise, changing one exercise's settings and
 * loop, and adding or changing a loop. Each dialog keeps its fields as strings in remembered
 * state, entered through NumberField, which strips every non-digit. Validity is derived from those
 * strings on every recomposition. The confirm button stays disabled until the parsed values are
 * valid, so its click can convert the strings without checks. Save or Add then hands the parsed
 * values to the caller's callback.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

/**
 * Picks an exercise (search or grouped list), then takes its sets, target and rest between sets.
 * A field left empty takes the exercise's own target sets, target value or rest (rest 0 when it
 * has none). Add needs at least one set and a target of at least 1.
 */
@Composable
fun AddExerciseToProgramDialog(
    viewModel: TrainingViewModel,
    exercises: List<Exercise>,
    onDismiss: () -> Unit,
    onAddExercise: (exercise: Exercise, sets: Int, targetValue: Int, intervalSeconds: Int) -> Unit
) {
    // The field states are created with remember and no keys. They survive recomposition but are
    // not reset if the parameters change while the dialog is open.
    val selectedExerciseState = remember { mutableStateOf<Exercise?>(null) }
    val searchQueryState = remember { mutableStateOf("") }
    val setsState = remember { mutableStateOf("") }
    val targetValueState = remember { mutableStateOf("") }
    val intervalSecondsState = remember { mutableStateOf("") }
    val query = searchQueryState.value.trim()
    // The filter is recomputed only when the exercise list or the trimmed query changes. An empty
    // query matches every exercise, since every name contains the empty string.
    val searchResults = remember(exercises, query) { exercises.filter { it.name.contains(query, ignoreCase = true) } }

    val selected = selectedExerciseState.value
    // An empty field falls back to the selected exercise's own value, and before any selection the
    // result is null. NumberField keeps only digits, so toIntOrNull fails only on an empty field
    // or a number too large for Int, and that case falls back too. For example, sets "" with
    // targetSets 3 gives 3.
    val sets = setsState.value.toIntOrNull() ?: selected?.targetSets
    val targetValue = targetValueState.value.toIntOrNull() ?: selected?.targetValue
    // When the exercise has no rest interval, rest falls back to 0, so it is never null.
    val intervalSeconds = intervalSecondsState.value.toIntOrNull() ?: selected?.restInterval ?: 0

    // Add is enabled only with a selection, at least one set and a target of at least 1, which is
    // what lets its click use !! on those values. The state holders themselves go to the body,
    // which reads and writes them.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ProgramEditDialogLabels.addExerciseTitle,
        text = {
            AddExerciseToProgramDialogBody(
                exercises = exercises,
                appColors = LocalAppColors.current,
                listState = rememberLazyListState(),
                searchResults = searchResults,
                hierarchicalData = viewModel.hierarchicalData.collectAsState(),
                expandedGroups = viewModel.expandedGroups.collectAsState(),
                viewModel = viewModel,
                selectedExerciseState = selectedExerciseState,
                searchQueryState = searchQueryState,
                setsState = setsState,
                targetValueState = targetValueState,
                intervalSecondsState = intervalSecondsState
            )
        },
        confirmButton = {
            TextButton(
                onClick = { onAddExercise(selected!!, sets!!, targetValue!!, intervalSeconds) },
                enabled = selected != null && (sets ?: 0) >= 1 && (targetValue ?: 0) >= 1
            ) { ProgramEditDialogLabels.addExerciseAddLabel() }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { ProgramEditDialogLabels.addExerciseCancelLabel() }
        },
        containerColor = LocalAppColors.current.cardBackground
    )
}

/**
 * Edits one program exercise: sets, target, rest between sets, and the loop it belongs to (or
 * none). Save passes a copy with the new values; it needs at least one set and a target of at
 * least 1. With [onDelete] the dialog also offers to remove the exercise.
 */
@Composable
fun ExerciseSettingsDialog(
    programExercise: ProgramExercise,
    exercise: Exercise,
    allLoops: List<ProgramLoop>,
    onDismiss: () -> Unit,
    onSave: (ProgramExercise) -> Unit,
    onDelete: (() -> Unit)? = null
) {
    // The fields start from programExercise's current values. Because they are remembered without
    // keys, a different programExercise passed while the dialog is open does not reload them.
    var sets by remember { mutableStateOf(programExercise.sets.toString()) }
    var targetValue by remember { mutableStateOf(programExercise.targetValue.toString()) }
    var intervalSeconds by remember { mutableStateOf(programExercise.intervalSeconds.toString()) }
    var loopId by remember { mutableStateOf(programExercise.loopId) }
    val colors = LocalAppColors.current
    // Sets and target must be at least 1. Rest may be 0 but must be filled in. Save is disabled
    // otherwise, so its toInt calls always see parseable digits.
    val valid = (sets.toIntOrNull() ?: 0) >= 1 && (targetValue.toIntOrNull() ?: 0) >= 1 && intervalSeconds.toIntOrNull() != null

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(exercise.name, color = colors.textPrimary, fontWeight = FontWeight.Bold) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                NumberField(sets, { sets = it }, stringResource(R.string.set_count_label))
                // The target field is labelled as a time for an exercise whose type is "Isometric"
                // and as reps for any other type.
                NumberField(
                    targetValue, { targetValue = it },
                    stringResource(if (exercise.type == "Isometric") R.string.time_label else R.string.reps_label)
                )
                NumberField(intervalSeconds, { intervalSeconds = it }, stringResource(R.string.exc_interval_label))
                // The no-loop choice and one choice per loop act as radio buttons over loopId.
                // Loops are numbered by list position plus one, not by id, so the first loop reads
                // as loop 1.
                LoopChoice(stringResource(R.string.program_no_loop), loopId == null) { loopId = null }
                allLoops.forEachIndexed { index, loop ->
                    LoopChoice(
                        stringResource(R.string.loop_title, index + 1) + " · " +
                            stringResource(R.string.loop_summary_format, loop.rounds, loop.restBetweenRounds),
                        loopId == loop.id
                    ) { loopId = loop.id }
                }
                // The delete button appears only when onDelete is given, and it calls onDelete
                // directly from this dialog.
                if (onDelete != null) {
                    OutlinedButton(
                        onClick = onDelete,
                        modifier = Modifier.fillMaxWidth(),
                        content = ProgramEditDialogLabels.deleteButtonContent
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onSave(
                        programExercise.copy(
                            sets = sets.toInt(),
                            targetValue = targetValue.toInt(),
                            intervalSeconds = intervalSeconds.toInt(),
                            loopId = loopId
                        )
                    )
                },
                enabled = valid
            ) { ProgramEditDialogLabels.exerciseSettingsSaveLabel() }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { ProgramEditDialogLabels.exerciseSettingsCancelLabel() }
        },
        containerColor = colors.cardBackground
    )
}

/**
 * Sets a loop's rounds and rest between rounds; [loop] null adds a new loop. Save needs at least
 * one round. With [onDelete] the dialog also offers to delete the loop.
 */
@Composable
fun LoopSettingsDialog(
    loop: ProgramLoop?,
    onDismiss: () -> Unit,
    onSave: (rounds: Int, restBetweenRounds: Int) -> Unit,
    onDelete: (() -> Unit)? = null
) {
    // A null loop starts with both fields empty; an existing loop starts with its current rounds
    // and rest.
    var rounds by remember { mutableStateOf(loop?.rounds?.toString() ?: "") }
    var rest by remember { mutableStateOf(loop?.restBetweenRounds?.toString() ?: "") }
    val colors = LocalAppColors.current
    // Rounds must be at least 1. Rest may be 0 but must be filled in, so a new loop cannot be
    // saved until both fields hold a value.
    val valid = (rounds.toIntOrNull() ?: 0) >= 1 && rest.toIntOrNull() != null

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                stringResource(if (loop == null) R.string.add_loop else R.string.loop_settings),
                color = colors.textPrimary,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                NumberField(rounds, { rounds = it }, stringResource(R.string.rounds))
                NumberField(rest, { rest = it }, stringResource(R.string.round_rest_seconds))
                if (onDelete != null) {
                    OutlinedButton(
                        onClick = onDelete,
                        modifier = Modifier.fillMaxWidth(),
                        content = ProgramEditDialogLabels.deleteButtonContent
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(rounds.toInt(), rest.toInt()) }, enabled = valid) {
                ProgramEditDialogLabels.loopSettingsSaveLabel()
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { ProgramEditDialogLabels.loopSettingsCancelLabel() }
        },
        containerColor = colors.cardBackground
    )
}

/** A one-line field that keeps only digits. */
@Composable
private fun NumberField(value: String, onValueChange: (String) -> Unit, label: String) {
    // Non-digits are dropped before the change reaches the caller, so a pasted "1a2" becomes "12"
    // and minus signs or decimal points never get in.
    OutlinedTextField(
        value = value,
        onValueChange = { onValueChange(it.filter { c -> c.isDigit() }) },
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}

/** One choice of the loop an exercise belongs to. */
@Composable
private fun LoopChoice(label: String, selected: Boolean, onSelect: () -> Unit) {
    // The whole row and the radio button both call onSelect, so tapping the label selects as well.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onSelect),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = onSelect)
        Text(label, color = LocalAppColors.current.textPrimary)
    }
}
