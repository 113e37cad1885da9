/*
 * Builds the setup screens that come before a single-exercise run: a mode choice, a grouped
 * exercise list whose groups open and close, and a settings form. Each screen reports the user's
 * choice through callbacks and does not move to another step itself. The settings form keeps its
 * fields as text state and parses and range-checks them on every composition. Only when all four
 * fields are valid does Start turn them into a WorkoutSession of WorkoutSet items. The form loads
 * the exercise's latest recorded session in the background to give each set a previous value. It
 * writes the mode and count-sound choices back to WorkoutPreferences when Start is pressed.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.getLatestSession

/**
 * The first step: a single exercise goes on to the exercise list; programs and interval timers
 * leave for their own screens.
 */
@Composable
internal fun ModeSelectionStep(
    onSingleExerciseSelected: () -> Unit,
    onProgramsSelected: () -> Unit,
    onIntervalTimerSelected: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // There is one card per mode, and each card only calls its callback.
        WorkoutModeCard(R.string.single_exercise, R.string.workout_mode_single_description, onSingleExerciseSelected)
        WorkoutModeCard(R.string.screen_program_list, R.string.workout_mode_programs_description, onProgramsSelected)
        WorkoutModeCard(R.string.screen_interval_execution, R.string.workout_mode_interval_description, onIntervalTimerSelected)
    }
}

/**
 * A tappable card with a bold title over a description, both looked up from string resources.
 */
@Composable
private fun WorkoutModeCard(@StringRes title: Int, @StringRes description: Int, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = colors.cardBackground)
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Text(stringResource(title), color = colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(stringResource(description), color = colors.textSecondary, fontSize = 14.sp)
        }
    }
}

/**
 * The exercises by group as [TrainingViewModel.hierarchicalData] lists them; a group's header
 * opens and closes it, and a tap on an exercise picks it.
 */
@Composable
internal fun ExerciseSelectionStep(
    viewModel: TrainingViewModel,
    onExerciseSelected: (Exercise) -> Unit
) {
    val colors = LocalAppColors.current
    // collectAsState keeps the list current as the view model's flow emits new groups.
    val groups by viewModel.hierarchicalData.collectAsState()
    // Names of the open groups. Null stands for the exercises with no group, so that group opens
    // like any other. Every group starts closed, and the set lasts only as long as this composable
    // stays in the composition.
    var expandedGroups by remember { mutableStateOf(setOf<String?>()) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Text(
                stringResource(R.string.workout_choose_exercise),
                color = colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // When there are no groups, the message sits under the title and no cards follow, since
        // items gets an empty list.
        if (groups.isEmpty()) {
            item { Text(stringResource(R.string.workout_no_exercises), color = colors.textSecondary) }
        }
        // Lazy keys need a value, so the null group is keyed as "".
        items(groups, key = { it.groupName ?: "" }) { group ->
            val isExpanded = group.groupName in expandedGroups
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = colors.cardBackground)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The tap adds or removes this group's name. A new set is assigned, so
                            // the state change triggers recomposition.
                            expandedGroups = if (isExpanded) expandedGroups - group.groupName else expandedGroups + group.groupName
                        }
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        if (isExpanded) Icons.Default.KeyboardArrowDown else Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        tint = colors.textSecondary
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = when (group.groupName) {
                            // The null name shows the no-group label. The "★FAVORITES" marker
                            // shows a star with the localized favorite label. Any other name is
                            // shown as stored.
                            null -> stringResource(R.string.no_group)
                            "★FAVORITES" -> "★ " + stringResource(R.string.favorite)
                            else -> group.groupName
                        },
                        color = colors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        stringResource(R.string.exercises_count, group.exercises.size),
                        color = colors.textSecondary,
                        fontSize = 13.sp
                    )
                }
                // The group's exercises are composed only while it is open, with an animated show
                // and hide.
                AnimatedVisibility(visible = isExpanded) {
                    WorkoutHierarchicalGroupContent(group, onExerciseSelected)
                }
            }
        }
    }
}

/** One exercise of the list: its name, type and sides, and its challenge when one is set. */
@Composable
internal fun WorkoutExerciseItem(exercise: Exercise, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    val unit = stringResource(if (exercise.type == "Isometric") R.string.unit_seconds else R.string.unit_reps)
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = colors.cardBackgroundSecondary)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(exercise.name, color = colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            // Any type other than "Isometric" counts as dynamic, and any laterality other than
            // "Unilateral" counts as bilateral.
            Text(
                stringResource(if (exercise.type == "Isometric") R.string.isometric else R.string.dynamic) + " · " +
                    stringResource(if (exercise.laterality == "Unilateral") R.string.unilateral else R.string.bilateral),
                color = colors.textSecondary,
                fontSize = 13.sp
            )
            // The challenge line needs both targetSets and targetValue. Unilateral exercises use
            // their own format.
            if (exercise.targetSets != null && exercise.targetValue != null) {
                Text(
                    stringResource(
                        if (exercise.laterality == "Unilateral") R.string.target_format_unilateral else R.string.target_format,
                        exercise.targetSets, exercise.targetValue, unit
                    ),
                    color = Amber500,
                    fontSize = 13.sp
                )
            }
        }
    }
}

/**
 * Sets, target, rest, start countdown and mode for a run of [exercise]. The fields start from the
 * exercise's challenge and rest, else from the workout settings. Start builds the session: one
 * set per set number, or a right and a left one for a unilateral exercise, each with the value of
 * the latest recorded session as its previous value.
 */
@Composable
internal fun SettingsStep(
    exercise: Exercise,
    viewModel: TrainingViewModel,
    onStart: (WorkoutSession) -> Unit,
    onBack: () -> Unit
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val preferences = remember { WorkoutPreferences(context) }
    val isIsometric = exercise.type == "Isometric"

    // The field texts are keyed on exercise.id, so another exercise refills them from its own
    // challenge. With no challenge, the sets field starts at 3.
    var setsText by remember(exercise.id) { mutableStateOf((exercise.targetSets ?: 3).toString()) }
    // With no challenge value, the target starts at 30 seconds for an isometric exercise and 10
    // reps otherwise.
    var targetText by remember(exercise.id) { mutableStateOf((exercise.targetValue ?: if (isIsometric) 30 else 10).toString()) }
    // The exercise's own restInterval wins even when the set-interval setting is off. Without it,
    // the setting's value is used when enabled, and 0 otherwise.
    var restText by remember(exercise.id) {
        mutableStateOf((exercise.restInterval ?: if (preferences.isSetIntervalEnabled) preferences.setInterval else 0).toString())
    }
    // The countdown comes only from the settings: their value when enabled, else 0, which makes
    // StartCountdown finish as soon as it runs.
    var countdownText by remember(exercise.id) {
        mutableStateOf((if (preferences.isStartCountdownEnabled) preferences.startCountdown else 0).toString())
    }
    // Mode and count sound are not keyed on the exercise, so a choice made here carries over to
    // another exercise on this screen. They are written to preferences only at Start.
    var isAutoMode by remember { mutableStateOf(preferences.autoMode) }
    var isCountSoundEnabled by remember { mutableStateOf(preferences.dynamicCountSoundEnabled) }
    // previousSession stays empty until the load finishes. Pressing Start before then gives every
    // set a null previous value and the session a null previousRecord.
    var previousSession by remember(exercise.id) { mutableStateOf<List<TrainingRecord>>(emptyList()) }
    LaunchedEffect(exercise.id) { previousSession = viewModel.getLatestSession(exercise.id) }

    // Each value is null when its text is empty, not a number, or out of range. The ranges are 1
    // to 20 sets, a target above 0, and a rest and countdown of 0 or more. For example, "25" sets
    // gives null. A null marks its field as an error and turns Start off.
    val sets = setsText.toIntOrNull()?.takeIf { it in 1..20 }
    val target = targetText.toIntOrNull()?.takeIf { it > 0 }
    val rest = restText.toIntOrNull()?.takeIf { it >= 0 }
    val countdown = countdownText.toIntOrNull()?.takeIf { it >= 0 }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(exercise.name, color = colors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        WorkoutNumberField(stringResource(R.string.set_count_label), setsText, sets == null) { setsText = it }
        WorkoutNumberField(
            stringResource(if (isIsometric) R.string.workout_target_seconds else R.string.workout_target_reps),
            targetText, target == null
        ) { targetText = it }
        WorkoutNumberField(stringResource(R.string.exc_interval_label), restText, rest == null) { restText = it }
        WorkoutNumberField(stringResource(R.string.workout_start_countdown), countdownText, countdown == null) { countdownText = it }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The two buttons act as one choice, with exactly one of them drawn as selected.
            WorkoutModeButton(stringResource(R.string.workout_mode_auto), isAutoMode, Modifier.weight(1f)) { isAutoMode = true }
            WorkoutModeButton(stringResource(R.string.workout_mode_manual), !isAutoMode, Modifier.weight(1f)) { isAutoMode = false }
        }
        Text(
            stringResource(if (isAutoMode) R.string.workout_mode_auto_description else R.string.workout_mode_manual_description),
            color = colors.textSecondary,
            fontSize = 13.sp
        )
        // Without the count sound a dynamic set has no pace to follow: it runs as a plain set.
        if (!isIsometric) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .toggleable(value = isCountSoundEnabled, onValueChange = { isCountSoundEnabled = it }),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.workout_count_sound), color = colors.textPrimary, modifier = Modifier.weight(1f))
                // onCheckedChange is null, so the Switch only shows the state, and taps anywhere
                // on the row go through toggleable.
                Switch(checked = isCountSoundEnabled, onCheckedChange = null)
            }
        }

        Spacer(Modifier.height(8.dp))
        // onClick repeats the null check, which also lets the four values be used as non-null
        // below. An isometric exercise always gets the count-sound flag on, because the switch
        // applies only to dynamic exercises.
        Button(
            onClick = {
                if (sets == null || target == null || rest == null || countdown == null) return@Button
                preferences.autoMode = isAutoMode
                if (!isIsometric) preferences.dynamicCountSoundEnabled = isCountSoundEnabled
                val sides = if (exercise.laterality == "Unilateral") listOf("Right", "Left") else listOf(null)
                val workoutSets = (1..sets).flatMap { setNumber ->
                    val previous = previousSession.find { it.setNumber == setNumber }
                    // Sides come in a fixed order: a unilateral exercise with 2 sets gives 1
                    // Right, 1 Left, 2 Right, 2 Left, and any other exercise gives one set without
                    // a side per number. The previous value comes from the record with the same
                    // set number: its left value for the Left set and its right value otherwise,
                    // or null when no record matches.
                    sides.map { side ->
                        WorkoutSet(
                            setNumber = setNumber,
                            side = side,
                            targetValue = target,
                            previousValue = if (side == "Left") previous?.valueLeft else previous?.valueRight
                        )
                    }
                }
                onStart(
                    WorkoutSession(
                        exercise = exercise,
                        totalSets = sets,
                        targetValue = target,
                        repDuration = exercise.repDuration,
                        startInterval = countdown,
                        intervalDuration = rest,
                        sets = workoutSets,
                        isAutoMode = isAutoMode,
                        isDynamicCountSoundEnabled = isIsometric || isCountSoundEnabled,
                        previousRecord = previousSession.firstOrNull()
                    )
                )
            },
            enabled = sets != null && target != null && rest != null && countdown != null,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Amber500)
        ) {
            Text(stringResource(R.string.workout_start), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        // Back only calls onBack, so the field texts and the mode choice are not saved.
        OutlinedButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.back), color = colors.textSecondary)
        }
    }
}

/**
 * A single-line numeric field whose error state is decided by the caller from the parsed value.
 */
@Composable
private fun WorkoutNumberField(label: String, value: String, isError: Boolean, onValueChange: (String) -> Unit) {
    // Only digits are kept, and at most four of them, so "3a5" becomes "35". A value therefore
    // stays within 0 to 9999 and toIntOrNull can't overflow.
    OutlinedTextField(
        value = value,
        onValueChange = { text -> onValueChange(text.filter { it.isDigit() }.take(4)) },
        label = { Text(label) },
        isError = isError,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun WorkoutModeButton(text: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // The selected option is drawn as a filled amber Button and the other as an outlined one. Both
    // call onClick, so tapping the selected option sets the same value again.
    if (selected) {
        Button(onClick = onClick, modifier = modifier, colors = ButtonDefaults.buttonColors(containerColor = Amber500)) {
            Text(text)
        }
    } else {
        OutlinedButton(onClick = onClick, modifier = modifier) {
            Text(text, color = LocalAppColors.current.textSecondary)
        }
    }
}
