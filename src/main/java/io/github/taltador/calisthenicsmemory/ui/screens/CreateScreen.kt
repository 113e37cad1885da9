/*
 * Shows the exercise list through CreateScreenBody and lets the user add, edit or delete exercises
 * and delete groups through dialogs that call TrainingViewModel. CreateScreen owns the remembered
 * flags that decide what is on screen. While showAddDialog is set, it composes UnifiedAddDialog in
 * place of the whole Scaffold, keyed by the edited exercise's id. UnifiedAddDialog seeds its form
 * state once from the exercise or from defaults. On every recomposition it recomputes duplicate
 * checks and validity from the view model's exercises and groups, and on save it creates a group,
 * adds or updates an exercise, or both, then closes. UnifiedAddDialogTopBar and
 * UnifiedAddDialogRow draw the dialog's blue header, whose title, star and Save button follow the
 * creation type, the edited exercise and the validity flag.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Red600
import io.github.taltador.calisthenicsmemory.ui.theme.blue600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.addExercise
import io.github.taltador.calisthenicsmemory.viewmodel.createGroup
import io.github.taltador.calisthenicsmemory.viewmodel.deleteExercise
import io.github.taltador.calisthenicsmemory.viewmodel.deleteGroup
import io.github.taltador.calisthenicsmemory.viewmodel.updateExercise

/**
 * Fixed 56 dp blue header bar; the caller supplies the validity flag and the shared creationType
 * and isFavorite holders, so the header reflects form edits as they happen.
 */
@Composable
internal fun UnifiedAddDialogTopBar(
    onDismiss: () -> kotlin.Unit,
    exercise: io.github.taltador.calisthenicsmemory.data.Exercise?,
    onSave: () -> kotlin.Unit,
    isFormValid: Boolean,
    creationType: MutableState<String>,
    isFavorite: MutableState<kotlin.Boolean>,
) {
    Surface(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(56.dp),
        color = blue600,
    ) {
        // Every argument is forwarded unchanged; the row reads the holders' values itself, so
        // toggling the star writes straight into the caller's isFavorite state.
        UnifiedAddDialogRow(onDismiss, exercise, onSave, isFormValid, creationType, isFavorite)
    }
}

@Composable
private fun UnifiedAddDialogRow(
    onDismiss: () -> kotlin.Unit,
    exercise: io.github.taltador.calisthenicsmemory.data.Exercise?,
    onSave: () -> kotlin.Unit,
    isFormValid: Boolean,
    creationType: MutableState<String>,
    isFavorite: MutableState<kotlin.Boolean>,
) {
    // Layout runs close button, weighted title, optional star, then Save; the title's weight(1f)
    // pushes the star and Save to the right edge.
    Row(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Close calls onDismiss directly, discarding the form without any save.
        IconButton(onClick = onDismiss) {
            Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.create_close), tint = Color.White)
        }
        // Title choice checks exercise first, so editing always shows the edit title whatever
        // creationType holds; with exercise null and creationType "group" the group title appears,
        // otherwise the add-exercise title.
        Text(
            text =
                stringResource(
                    if (exercise != null) {
                        R.string.edit_exercise_title
                    } else if (creationType.value == "group") {
                        R.string.create_group_title
                    } else {
                        R.string.add_exercise_title
                    },
                ),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        // Favorite toggle is only offered when creating or editing a single exercise
        if (creationType.value == "exercise") {
            IconButton(onClick = { isFavorite.value = !isFavorite.value }) {
                Icon(
                    Icons.Filled.Star,
                    contentDescription = stringResource(R.string.create_toggle_favorite),
                    tint = if (isFavorite.value) Color.Yellow else Color.White.copy(alpha = 0.5f),
                )
            }
        }
        // Save is disabled when the form is invalid, and its text is dimmed to half alpha so the
        // disabled state is visible on the blue background.
        TextButton(onClick = onSave, enabled = isFormValid) {
            Text(
                text = stringResource(R.string.save),
                color = if (isFormValid) Color.White else Color.White.copy(alpha = 0.5f),
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Create: the exercises by group, FAVORITES first and ungrouped last. "+" adds an exercise or a
 * group, a tap on an exercise edits it, a long press deletes it (after a confirmation), and a long
 * press on a group's header opens its menu (delete). The add/edit dialog takes the whole
 * screen; back closes it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateScreen(viewModel: TrainingViewModel, onBack: () -> Unit) {
    // Theme colors are read once here and handed to both the body and the full-screen dialog.
    val appColors = LocalAppColors.current
    // Each collectAsState recomposes the screen whenever the view model emits a new value.
    val hierarchicalData by viewModel.hierarchicalData.collectAsState()
    val expandedGroups by viewModel.expandedGroups.collectAsState()
    val groups by viewModel.groups.collectAsState()
    // Holds the name of the group whose menu is open; null means no menu, and a name matching no
    // entry in groups opens nothing.
    val showGroupMenu = remember { mutableStateOf<String?>(null) }
    // Exercise being edited; null while adding a new one, which also makes the dialog key below
    // null.
    val editingExercise = remember { mutableStateOf<Exercise?>(null) }
    val showAddDialog = remember { mutableStateOf(false) }
    // Exercise waiting for delete confirmation; a non-null value shows the confirmation dialog
    // further down.
    val showDeleteDialog = remember { mutableStateOf<Exercise?>(null) }

    // Returning early means the Scaffold, the delete dialog and the group menu are not composed
    // while the add/edit dialog is open, though their remembered state survives until it closes.
    if (showAddDialog.value) {
        // Keyed by the exercise, so each opening starts from that exercise's values.
        key(editingExercise.value?.id) {
            // Closing resets both the flag and editingExercise, so the next opening from the "+"
            // button starts as a new exercise.
            UnifiedAddDialog(viewModel, editingExercise.value, appColors) {
                showAddDialog.value = false
                editingExercise.value = null
            }
        }
        return
    }

    // The body receives the four state holders declared above, which is how actions in the list
    // can open the dialogs and menus composed here.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.screen_create)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = appColors.cardBackground,
                    titleContentColor = appColors.textPrimary,
                    navigationIconContentColor = appColors.textPrimary
                )
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { editingExercise.value = null; showAddDialog.value = true }) {
                // The "+" handler clears editingExercise before opening, so the dialog key is null
                // and the form starts empty.
                Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.add))
            }
        },
        containerColor = appColors.background
    ) { padding ->
        CreateScreenBody(
            padding, viewModel, expandedGroups, hierarchicalData, appColors,
            showGroupMenu, editingExercise, showAddDialog, showDeleteDialog
        )
    }

    // Confirming deletes the exercise and then clears the pending value; Cancel or a tap outside
    // only clears it.
    showDeleteDialog.value?.let { exercise ->
        val close = { showDeleteDialog.value = null }
        AlertDialog(
            onDismissRequest = close,
            title = { Text(stringResource(R.string.create_delete_exercise_title)) },
            text = { Text(stringResource(R.string.create_delete_exercise_message, exercise.name)) },
            confirmButton = {
                TextButton(onClick = { viewModel.deleteExercise(exercise); close() }) {
                    Text(stringResource(R.string.delete), color = Red600)
                }
            },
            dismissButton = { TextButton(onClick = close) { Text(stringResource(R.string.cancel)) } }
        )
    }

    // Only real groups have a menu; FAVORITES and the ungrouped section cannot be deleted.
    groups.find { it.name == showGroupMenu.value }?.let { group ->
        GroupMenuDialog(viewModel, group) { showGroupMenu.value = null }
    }
}

/** The group's menu: deleting the group; its exercises stay, without a group. */
@Composable
private fun GroupMenuDialog(viewModel: TrainingViewModel, group: ExerciseGroup, onDismiss: () -> Unit) {
    // The title shows the group's name as stored; Delete calls deleteGroup and then dismisses, and
    // Cancel or a tap outside only dismisses.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(group.name) },
        text = { Text(stringResource(R.string.create_delete_group_message)) },
        confirmButton = {
            TextButton(onClick = { viewModel.deleteGroup(group); onDismiss() }) {
                Text(stringResource(R.string.delete), color = Red600)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}

/**
 * The add/edit dialog's state: a new exercise or group when [exercise] is null, else that exercise.
 * Save is enabled only for a non-empty name that no other exercise of the same type has, and a new
 * group's name only when no group has it.
 */
@Composable
private fun UnifiedAddDialog(
    viewModel: TrainingViewModel,
    exercise: Exercise?,
    appColors: AppColors,
    onDismiss: () -> Unit
) {
    // The current exercise and group lists feed the duplicate checks below and are re-read on
    // every emission.
    val exercises by viewModel.exercises.collectAsState()
    val groups by viewModel.groups.collectAsState()
    // remember has no keys, so these initial values are taken once per composition; a different
    // exercise gets fresh values only because the caller keys this dialog by id.
    val exerciseName = remember { mutableStateOf(exercise?.name ?: "") }
    val description = remember { mutableStateOf(exercise?.description ?: "") }
    // A null group stands for an exercise without a group.
    val selectedGroup = remember { mutableStateOf(exercise?.group) }
    // Two separate name fields: newGroupName for the inline new group in the exercise form,
    // groupName for the group-only form.
    val isCreatingNewGroup = remember { mutableStateOf(false) }
    val newGroupName = remember { mutableStateOf("") }
    val groupName = remember { mutableStateOf("") }
    // New exercises default to "Dynamic" and "Bilateral".
    val selectedType = remember { mutableStateOf(exercise?.type ?: "Dynamic") }
    val selectedLaterality = remember { mutableStateOf(exercise?.laterality ?: "Bilateral") }
    val distanceTrackingEnabled = remember { mutableStateOf(exercise?.distanceTrackingEnabled ?: false) }
    val weightTrackingEnabled = remember { mutableStateOf(exercise?.weightTrackingEnabled ?: false) }
    val assistanceTrackingEnabled = remember { mutableStateOf(exercise?.assistanceTrackingEnabled ?: false) }
    // A target counts as present only when both parts exist; an exercise with targetSets 3 and
    // targetValue null opens with no target, and saving it then stores null for both.
    val hasTarget = remember { mutableStateOf(exercise?.targetSets != null && exercise.targetValue != null) }
    val targetSets = remember { mutableStateOf(exercise?.targetSets?.toString() ?: "") }
    val targetValue = remember { mutableStateOf(exercise?.targetValue?.toString() ?: "") }
    // Level comes from sortOrder only in 1..10; an exercise saved without a target has sortOrder 0
    // and so opens at level 1.
    val selectedLevel = remember { mutableStateOf(exercise?.sortOrder?.takeIf { it in 1..10 } ?: 1) }
    val repDuration = remember { mutableStateOf(exercise?.repDuration?.toString() ?: "") }
    val restInterval = remember { mutableStateOf(exercise?.restInterval?.toString() ?: "") }
    // Starts as "exercise" even when editing; the header title relies on exercise being non-null
    // instead.
    val creationType = remember { mutableStateOf("exercise") }
    val showGroupDropdown = remember { mutableStateOf(false) }
    val isFavorite = remember { mutableStateOf(exercise?.isFavorite ?: false) }

    // The trimmed name is used both for the duplicate check and for saving, so " Plank " is
    // checked and stored as "Plank".
    val name = exerciseName.value.trim()
    // Skipping the edited exercise's own id lets it keep its name. The type is part of the match,
    // so a new Dynamic "Plank" is allowed beside a Static "Plank"; the comparison is
    // case-sensitive.
    val isDuplicate = exercises.any { it.id != exercise?.id && it.name == name && it.type == selectedType.value }
    val isGroupForm = creationType.value == "group"
    // Picks whichever group-name field belongs to the form on screen, trimmed.
    val newGroup = (if (isGroupForm) groupName.value else newGroupName.value).trim()
    // Checked only when a group name is actually being entered; otherwise it stays false, so a
    // stale inline name cannot block saving an exercise.
    val isGroupDuplicate = (isGroupForm || isCreatingNewGroup.value) && groups.any { it.name == newGroup }
    // Example: with a target on, targetSets "3" and targetValue "" make the form invalid even if
    // the name is unique.
    val isFormValid = if (isGroupForm) {
        newGroup.isNotEmpty() && !isGroupDuplicate
    } else {
        name.isNotEmpty() && !isDuplicate &&
            (!isCreatingNewGroup.value || (newGroup.isNotEmpty() && !isGroupDuplicate)) &&
            (!hasTarget.value || (targetSets.value.isNotEmpty() && targetValue.value.isNotEmpty()))
    }

    // The group form only creates the group. The exercise form creates the inline group before
    // building and saving the exercise that names it, and both paths close the dialog afterwards.
    val onSave = {
        if (isGroupForm) {
            viewModel.createGroup(newGroup)
        } else {
            if (isCreatingNewGroup.value) viewModel.createGroup(newGroup)
            // New exercises get id 0 and keep displayOrder 0. sortOrder holds the level only when
            // a target is set, otherwise 0. Text that is not a number becomes null through
            // toIntOrNull, and a blank description is stored as null.
            val saved = Exercise(
                id = exercise?.id ?: 0,
                name = name,
                type = selectedType.value,
                group = if (isCreatingNewGroup.value) newGroup else selectedGroup.value,
                sortOrder = if (hasTarget.value) selectedLevel.value else 0,
                displayOrder = exercise?.displayOrder ?: 0,
                laterality = selectedLaterality.value,
                targetSets = if (hasTarget.value) targetSets.value.toIntOrNull() else null,
                targetValue = if (hasTarget.value) targetValue.value.toIntOrNull() else null,
                isFavorite = isFavorite.value,
                restInterval = restInterval.value.toIntOrNull(),
                repDuration = repDuration.value.toIntOrNull(),
                distanceTrackingEnabled = distanceTrackingEnabled.value,
                weightTrackingEnabled = weightTrackingEnabled.value,
                assistanceTrackingEnabled = assistanceTrackingEnabled.value,
                description = description.value.trim().ifEmpty { null }
            )
            // Whether an exercise was passed in picks add or update; the id copied above
            // identifies the record to update.
            if (exercise == null) viewModel.addExercise(saved) else viewModel.updateExercise(saved)
        }
        onDismiss()
    }

    // System back closes the dialog without saving, the same as the Close button; the handler is
    // active only while this dialog is composed.
    BackHandler(onBack = onDismiss)
    // Every holder is passed by reference, so edits made in the content recompose this function
    // and refresh the duplicate flags and validity passed along with them.
    UnifiedAddDialogContent(
        exercise = exercise,
        appColors = appColors,
        exerciseName = exerciseName,
        description = description,
        existingGroupNames = groups.map { it.name },
        selectedGroup = selectedGroup,
        isCreatingNewGroup = isCreatingNewGroup,
        newGroupName = newGroupName,
        groupName = groupName,
        selectedType = selectedType,
        selectedLaterality = selectedLaterality,
        distanceTrackingEnabled = distanceTrackingEnabled,
        weightTrackingEnabled = weightTrackingEnabled,
        assistanceTrackingEnabled = assistanceTrackingEnabled,
        hasTarget = hasTarget,
        targetSets = targetSets,
        targetValue = targetValue,
        selectedLevel = selectedLevel,
        repDuration = repDuration,
        restInterval = restInterval,
        creationType = creationType,
        showGroupDropdown = showGroupDropdown,
        isDuplicate = isDuplicate,
        isGroupDuplicate = isGroupDuplicate,
        isFormValid = isFormValid,
        isFavorite = isFavorite,
        onSave = onSave,
        onDismiss = onDismiss
    )
}
