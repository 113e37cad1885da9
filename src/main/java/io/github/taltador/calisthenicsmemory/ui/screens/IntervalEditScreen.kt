/*
 * Edits an interval program entirely in local MutableState: a LaunchedEffect loads the stored
 * program and its sorted exercises once, and every composition recomputes hasUnsavedChanges and
 * isValid from the holders. The same holders are handed down through IntervalEditTopBar and
 * IntervalEditTopBarContent, and intervalEditScreenSaveProgram reads them to create or update the
 * program and then write only the exercise rows that differ from those loaded. Back presses go
 * through intervalEditScreenHandleBackPress, which either leaves or raises the discard dialog, and
 * the add, delete and discard dialogs are each driven by a boolean flag.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.ui.theme.red600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.addIntervalProgramExercise
import io.github.taltador.calisthenicsmemory.viewmodel.createIntervalProgram
import io.github.taltador.calisthenicsmemory.viewmodel.deleteIntervalProgram
import io.github.taltador.calisthenicsmemory.viewmodel.deleteIntervalProgramExercise
import io.github.taltador.calisthenicsmemory.viewmodel.getIntervalProgramById
import io.github.taltador.calisthenicsmemory.viewmodel.getIntervalProgramExercises
import io.github.taltador.calisthenicsmemory.viewmodel.updateIntervalProgram
import io.github.taltador.calisthenicsmemory.viewmodel.updateIntervalProgramExercise
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sh.calvin.reorderable.rememberReorderableLazyListState

/** The settings a new program starts with. */
private val NEW_INTERVAL_PROGRAM = IntervalProgram(name = "", workSeconds = 20, restSeconds = 10, rounds = 3, roundRestSeconds = 60)

/** List items above the first exercise: name, title, the four settings and the exercises header. */
private const val HEADER_ITEM_COUNT = 7

/**
 * Creates (null programId) or edits an interval program: its name, the four timer settings and
 * its exercises. Exercises are added through a grouped multi-select dialog, reordered by a
 * long-press drag and removed by swiping left. Nothing is written until save; back with unsaved
 * changes asks first.
 */
@Composable
fun IntervalEditScreen(
    viewModel: TrainingViewModel,
    programId: Long?,
    onBack: () -> Unit,
    onSave: () -> Unit
) {
    val appColors = LocalAppColors.current
    val coroutineScope = rememberCoroutineScope()
    val exercises by viewModel.exercises.collectAsState()
    // Rebuilt only when the exercise list changes; the rows receive it to find each entry's
    // exercise by id.
    val exerciseMap = remember(exercises) { exercises.associateBy { it.id } }
    val lazyListState = rememberLazyListState()

    // Stays null for a new program, while loading, and when the id finds no stored program; null
    // makes the change check below compare against the new-program defaults.
    val program = remember { mutableStateOf<IntervalProgram?>(null) }
    // Only an existing program shows the loading state; a new one opens ready to edit.
    val isLoading = remember { mutableStateOf(programId != null) }
    // The settings are held as text so a field can be empty or half typed; they become numbers
    // only through toIntOrNull in the validity check and in the save.
    val name = remember { mutableStateOf(NEW_INTERVAL_PROGRAM.name) }
    val workSeconds = remember { mutableStateOf(NEW_INTERVAL_PROGRAM.workSeconds.toString()) }
    val restSeconds = remember { mutableStateOf(NEW_INTERVAL_PROGRAM.restSeconds.toString()) }
    val rounds = remember { mutableStateOf(NEW_INTERVAL_PROGRAM.rounds.toString()) }
    val roundRestSeconds = remember { mutableStateOf(NEW_INTERVAL_PROGRAM.roundRestSeconds.toString()) }
    // The loaded entries; the save diffs the edited list against them.
    val originalProgramExercises = remember { mutableStateOf<List<IntervalProgramExercise>>(emptyList()) }
    val programExercises = remember { mutableStateOf<List<IntervalProgramExercise>>(emptyList()) }

    val showAddExerciseDialog = remember { mutableStateOf(false) }
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }
    val showDiscardConfirmDialog = remember { mutableStateOf(false) }

    // Keyed on programId, so it runs once for the screen; for a new program it does nothing, and
    // isLoading was already false.
    LaunchedEffect(programId) {
        if (programId != null) {
            // A missing program leaves the fields at the new-program defaults, but its exercises
            // are still loaded and the spinner still ends.
            val loaded = viewModel.getIntervalProgramById(programId)
            program.value = loaded
            loaded?.let {
                name.value = it.name
                workSeconds.value = it.workSeconds.toString()
                restSeconds.value = it.restSeconds.toString()
                rounds.value = it.rounds.toString()
                roundRestSeconds.value = it.roundRestSeconds.toString()
            }
            // Sorted so the list opens in stored order; because the loaded and edited lists start
            // equal, the screen opens with no unsaved changes.
            val entries = viewModel.getIntervalProgramExercises(programId)
                .sortedWith(SortOrderComparator<IntervalProgramExercise>())
            // Both holders get the same loaded list; the add dialog replaces the edited one with a
            // new list, leaving this one as loaded for the save's diff.
            originalProgramExercises.value = entries
            programExercises.value = entries
            // Cleared only after both loads, so the list never shows before the settings are
            // filled in.
            isLoading.value = false
        }
    }

    // Compared with what was loaded, or with the new-program values.
    val initial = program.value ?: NEW_INTERVAL_PROGRAM
    // Text is compared with text: clearing the work field and typing 20 again counts as unchanged,
    // but 020 counts as a change. The exercise lists are compared element by element with equals.
    val hasUnsavedChanges = name.value != initial.name ||
        workSeconds.value != initial.workSeconds.toString() ||
        restSeconds.value != initial.restSeconds.toString() ||
        rounds.value != initial.rounds.toString() ||
        roundRestSeconds.value != initial.roundRestSeconds.toString() ||
        programExercises.value != originalProgramExercises.value
    // Work and rounds must parse to more than 0, and at least one exercise is needed; e.g. a work
    // field of "" or "0" gives 0 and makes isValid false. The two rest fields are not checked, so
    // an empty or 0 rest passes and is saved as 0.
    val isValid = name.value.isNotBlank() &&
        programExercises.value.isNotEmpty() &&
        (workSeconds.value.toIntOrNull() ?: 0) > 0 &&
        (rounds.value.toIntOrNull() ?: 0) > 0

    // Registered after the app's own handler, so system back asks here first.
    BackHandler {
        intervalEditScreenHandleBackPress(hasUnsavedChanges, onBack, showDiscardConfirmDialog)
    }

    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            IntervalEditTopBar(
                hasUnsavedChanges, onBack, programId, coroutineScope, viewModel, onSave, isValid,
                showDiscardConfirmDialog, workSeconds, restSeconds, rounds, roundRestSeconds, program, name,
                originalProgramExercises, programExercises
            )
        }
    ) { paddingValues ->
        if (isLoading.value) {
            Box(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = orange600)
            }
        } else {
            // Remembered once; it holds the programExercises holder itself rather than its current
            // list, and HEADER_ITEM_COUNT because lazy-list positions include the header items
            // above the first exercise.
            val reorderMove = remember { IntervalEditReorderMove(HEADER_ITEM_COUNT, programExercises) }
            val reorderableLazyListState = rememberReorderableLazyListState(lazyListState) { from, to ->
                reorderMove(this, from, to)
            }
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp),
                state = lazyListState,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // These seven items must stay in step with HEADER_ITEM_COUNT; adding or removing
                // one without changing the constant would shift the positions reorderMove works
                // from.
                item { IntervalEditScreenNameField(appColors, name) }
                item { IntervalTitle(appColors) }
                item { WorkSecondsSetting(workSeconds) }
                item { RestSecondsSetting(restSeconds) }
                item { RoundsSetting(rounds) }
                item { RoundRestSecondsSetting(roundRestSeconds) }
                item { IntervalExercisesHeader(appColors)(this) }
                // With no exercises, a required-exercise card takes the place of the rows.
                if (programExercises.value.isEmpty()) {
                    item { IntervalExercisesRequiredCard(appColors)(this) }
                } else {
                    // Keys use the entry id, so new entries, whose ids are negative, never clash
                    // with stored ones, and a row keeps its key wherever it is moved.
                    items(
                        count = programExercises.value.size,
                        key = { index -> "ex_${programExercises.value[index].id}" }
                    ) { index ->
                        IntervalEditItem(exerciseMap, reorderableLazyListState, programExercises, appColors, index)
                    }
                }
                item { IntervalAddButton(showAddExerciseDialog) }
                // Deleting is offered only for a stored program.
                if (programId != null) {
                    item { IntervalDeleteButton(showDeleteConfirmDialog) }
                }
            }
        }
    }

    if (showAddExerciseDialog.value) {
        // Picks are appended after the current entries. Example: ids 5 and 8 give minOf(0, 5) - 1
        // = -1, so three picks become -1, -2 and -3 with sortOrder 2, 3 and 4; if -3 is already
        // present, the next batch starts at -4. A new program's entries carry programId 0 until
        // the save sets it.
        AddExerciseToIntervalDialog(
            viewModel = viewModel,
            onDismiss = { showAddExerciseDialog.value = false },
            onConfirm = { exerciseIds ->
                // New entries get negative ids until they are stored, so their list keys stay
                // unique and the save can tell them from stored ones.
                val current = programExercises.value
                val firstId = minOf(0L, current.minOfOrNull { it.id } ?: 0L) - 1
                programExercises.value = current + exerciseIds.mapIndexed { offset, exerciseId ->
                    IntervalProgramExercise(
                        id = firstId - offset,
                        programId = programId ?: 0,
                        exerciseId = exerciseId,
                        sortOrder = current.size + offset
                    )
                }
                showAddExerciseDialog.value = false
            }
        )
    }

    // One label lambda, shared by the dismiss buttons of both confirmation dialogs below.
    val cancelLabel = composableAs<@Composable RowScope.() -> Unit>(
        rememberComposableLambda(-1950537083, true, IntervalEditCancelButtonText(appColors))
    )

    if (showDeleteConfirmDialog.value) {
        // Confirming deletes the stored program and leaves through onBack, not onSave; nothing
        // edited on the screen is written.
        AlertDialog(
            onDismissRequest = { showDeleteConfirmDialog.value = false },
            containerColor = appColors.cardBackground,
            title = { Text(stringResource(R.string.delete_program), color = appColors.textPrimary) },
            text = { Text(stringResource(R.string.delete_program_warning, name.value), color = appColors.textSecondary) },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteConfirmDialog.value = false
                    coroutineScope.launch {
                        // With no loaded program nothing is deleted, but the screen still leaves;
                        // onBack runs only after the delete call returns.
                        program.value?.let { viewModel.deleteIntervalProgram(it) }
                        onBack()
                    }
                }) {
                    Text(stringResource(R.string.delete), color = red600)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirmDialog.value = false }, content = cancelLabel)
            }
        )
    }

    if (showDiscardConfirmDialog.value) {
        // Confirming leaves without writing anything; dismissing keeps every edit.
        AlertDialog(
            onDismissRequest = { showDiscardConfirmDialog.value = false },
            containerColor = appColors.cardBackground,
            title = { Text(stringResource(R.string.discard_changes_title), color = appColors.textPrimary) },
            text = { Text(stringResource(R.string.discard_changes_message), color = appColors.textSecondary) },
            confirmButton = {
                TextButton(onClick = {
                    showDiscardConfirmDialog.value = false
                    onBack()
                }) {
                    Text(stringResource(R.string.discard_changes), color = red600)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDiscardConfirmDialog.value = false }, content = cancelLabel)
            }
        )
    }
}

/**
 * The top bar's row (back, title, save), drawn by [IntervalEditTopBarActions].
 */
@Composable
internal fun IntervalEditTopBarContent(hasUnsavedChanges: Boolean, onNavigateBack: () -> Unit, programId: Long?, coroutineScope: CoroutineScope, viewModel: TrainingViewModel, onSaved: () -> Unit, isValid: Boolean, showDiscardConfirmDialog: MutableState<Boolean>, workSeconds: MutableState<String>, restSeconds: MutableState<String>, rounds: MutableState<String>, roundRestSeconds: MutableState<String>, program: MutableState<IntervalProgram?>, name: MutableState<String>, originalProgramExercises: MutableState<List<IntervalProgramExercise>>, programExercises: MutableState<List<IntervalProgramExercise>>) {
    // The row built by IntervalEditTopBarActions from these same arguments is remembered as a
    // composable lambda and drawn at once.
    val content = rememberComposableLambda(
        -1334252680, true,
        IntervalEditTopBarActions(hasUnsavedChanges, onNavigateBack, programId, coroutineScope, viewModel, onSaved, isValid, showDiscardConfirmDialog, workSeconds, restSeconds, rounds, roundRestSeconds, program, name, originalProgramExercises, programExercises)
    ) as @Composable () -> Unit
    content()
}

/** Back from the editor: asks first when something was changed. */
internal fun intervalEditScreenHandleBackPress(
    hasUnsavedChanges: Boolean,
    onNavigateBack: () -> Unit,
    showDiscardConfirmDialog: MutableState<Boolean>
) {
    // With no changes, back leaves at once; otherwise it only raises the dialog, and leaving then
    // waits for that dialog's confirm button.
    if (hasUnsavedChanges) {
        showDiscardConfirmDialog.value = true
    } else {
        onNavigateBack()
    }
}

/**
 * Saves the program: creates it (null programId) or updates it, then diffs its exercises against
 * the loaded ones (removed entries are deleted, new ones inserted, moved ones updated) and calls
 * onSaved. Empty rest fields are stored as 0.
 */
internal fun intervalEditScreenSaveProgram(
    coroutineScope: CoroutineScope,
    programId: Long?,
    viewModel: TrainingViewModel,
    onSaved: () -> Unit,
    workSeconds: MutableState<String>,
    restSeconds: MutableState<String>,
    rounds: MutableState<String>,
    roundRestSeconds: MutableState<String>,
    program: MutableState<IntervalProgram?>,
    name: MutableState<String>,
    originalProgramExercises: MutableState<List<IntervalProgramExercise>>,
    programExercises: MutableState<List<IntervalProgramExercise>>
) {
    // Runs in the caller's scope, and the holders are read when the coroutine runs; onSaved comes
    // only after every write below.
    coroutineScope.launch {
        // A new program goes in with id 0. The name is trimmed, and a setting that does not parse
        // is stored as 0, e.g. an empty rest field.
        val values = IntervalProgram(
            id = program.value?.id ?: 0,
            name = name.value.trim(),
            workSeconds = workSeconds.value.toIntOrNull() ?: 0,
            restSeconds = restSeconds.value.toIntOrNull() ?: 0,
            rounds = rounds.value.toIntOrNull() ?: 0,
            roundRestSeconds = roundRestSeconds.value.toIntOrNull() ?: 0
        )
        // A null from create stops the save before any exercise is written, and onSaved is not
        // called.
        val savedId = if (programId == null) {
            viewModel.createIntervalProgram(values) ?: return@launch
        } else {
            viewModel.updateIntervalProgram(values)
            programId
        }
        // Each entry is renumbered to its list position and tied to the saved id. Example: stored
        // A0 B1 C2 with C moved to the top gives C0 A1 B2, so all three differ from what was
        // stored and are updated.
        val current = programExercises.value.mapIndexed { index, pe -> pe.copy(programId = savedId, sortOrder = index) }
        val currentIds = current.map { it.id }.toSet()
        // Loaded entries missing from the edited list are deleted before anything is inserted.
        originalProgramExercises.value
            .filter { it.id !in currentIds }
            .forEach { viewModel.deleteIntervalProgramExercise(it) }
        // New entries have negative ids that no loaded entry has, so they are inserted; loaded
        // ones are updated only when renumbering or editing changed them, and the rest are not
        // written.
        val originalById = originalProgramExercises.value.associateBy { it.id }
        current.forEach { pe ->
            val stored = originalById[pe.id]
            if (stored == null) {
                viewModel.addIntervalProgramExercise(pe)
            } else if (stored != pe) {
                viewModel.updateIntervalProgramExercise(pe)
            }
        }
        onSaved()
    }
}
