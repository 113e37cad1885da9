/*
 * Builds the confirm screen shown before a program run. ProgramConfirmStep flattens the session's
 * exercises into one list of standalone exercises and loops ordered by sortOrder. It numbers the
 * exercises in that display order and renders a LazyColumn: a settings card, the bulk fill
 * section, one entry per list item and a start button. Values arrive as parameters and every
 * change leaves through a callback. The screen keeps only UI state: the selected bulk tab, opened
 * cards and loops, and a counter whose increments force the item cards to recompose. The exercise
 * card and loop block compute clamped new values from ±1 steps before handing them on.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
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
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionSession
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors

/**
 * One entry of the confirm list: a standalone exercise, or a loop with its exercises (each with
 * its index in the session's exercise list).
 */
sealed class ConfirmListItem {
    /**
     * exerciseIndex is the position in session.exercises, not in the display list; callbacks and
     * the display-number map are keyed by it.
     */
    data class StandaloneExercise(val exerciseIndex: Int, val exercise: Exercise, val pe: ProgramExercise) : ConfirmListItem()
    /**
     * Each Triple holds, in order, the index in session.exercises, the ProgramExercise and the
     * Exercise.
     */
    data class Loop(val loop: ProgramLoop, val exercises: List<Triple<Int, ProgramExercise, Exercise>>) : ConfirmListItem()
}

/**
 * The confirm step before a run: the run settings, the bulk fill tabs, every exercise and loop
 * with its sets, targets and rest, and the start button ([onConfirm]). Edits made in place in
 * the session bump refreshKey, so the cards re-read the sets.
 */
@Composable
fun ProgramConfirmStep(
    session: ProgramExecutionSession,
    isAutoMode: Boolean,
    startCountdownSeconds: Int,
    isDynamicCountSoundEnabled: Boolean,
    isIsometricIntervalSoundEnabled: Boolean,
    isometricIntervalSeconds: Int,
    onSetTargetChanged: (Int, Int) -> Unit,
    onExerciseIntervalChanged: (Int, Int) -> Unit,
    onExerciseSetCountChanged: (Int, Int) -> Unit,
    onExerciseTargetAdjusted: (Int, Int) -> Unit,
    onApplyProgramValues: () -> Unit,
    onApplyChallengeValues: () -> Unit,
    onApplyPreviousRecordValues: () -> Unit,
    onAutoModeChanged: (Boolean) -> Unit,
    onStartCountdownChanged: (Int) -> Unit,
    onDynamicCountSoundChanged: (Boolean) -> Unit,
    onIsometricSoundChanged: (Boolean) -> Unit,
    onIsometricIntervalChanged: (Int) -> Unit,
    onConfirm: () -> Unit
) {
    val colors = LocalAppColors.current
    // remember without keys keeps these values across recompositions but resets them when the
    // composable leaves composition.
    val selectedBulkTab = remember { mutableIntStateOf(0) }
    // Only changes to this value matter, never the number itself; bumping it makes every item that
    // read it recompose.
    val refreshKey = remember { mutableIntStateOf(0) }
    // Holds the exerciseIndex of each opened exercise card; every card starts closed.
    val expandedExercises = remember { mutableStateOf(emptySet<Int>()) }
    // Every loop id of the session starts in the set, so all loops start open.
    val expandedLoopIds = remember { mutableStateOf(session.loops.map { it.id }.toSet()) }

    // Standalone exercises and loops on one sortOrder scale, as the run is built
    val items = remember(session) {
        // Each element of session.exercises destructures into the ProgramExercise and the
        // Exercise; index keeps its original position for callbacks.
        val indexed = session.exercises.mapIndexed { index, (pe, exercise) -> Triple(index, pe, exercise) }
        // Exercises with a null loopId stand alone and are ordered by their own sortOrder.
        val standalone = indexed.filter { it.second.loopId == null }
            .map { (index, pe, exercise) -> pe.sortOrder to ConfirmListItem.StandaloneExercise(index, exercise, pe) }
        // A loop with no exercises in the session is dropped, so no empty block is shown.
        // Standalone entries and loops are then sorted together by sortOrder. sortedBy is stable,
        // so on a tie a standalone entry stays before a loop. Example: standalone entries with
        // sortOrder 0 and 2 and a loop with sortOrder 1 give exercise, loop, exercise.
        val loops = session.loops.mapNotNull { loop ->
            val exercises = indexed.filter { it.second.loopId == loop.id }
            if (exercises.isEmpty()) null else loop.sortOrder to ConfirmListItem.Loop(loop, exercises)
        }
        (standalone + loops).sortedBy { it.first }.map { it.second }
    }
    // Numbers the exercises 1, 2, 3… in display order, with loop members included. Example:
    // standalone index 2 followed by a loop holding indices 0 and 1 flattens to [2, 0, 1] and maps
    // to {2→1, 0→2, 1→3}.
    val exerciseDisplayNumbers = remember(items) {
        items.flatMap { item ->
            when (item) {
                is ConfirmListItem.StandaloneExercise -> listOf(item.exerciseIndex)
                is ConfirmListItem.Loop -> item.exercises.map { it.first }
            }
        }.mapIndexed { number, exerciseIndex -> exerciseIndex to number + 1 }.toMap()
    }
    // Incrementing writes a new state value, which invalidates every item lambda that read
    // refreshKey.
    val refresh = { refreshKey.intValue++ }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The settings card only shows the passed-in values and reports changes, so nothing
        // changes until the caller stores the new value and recomposes.
        item {
            Card(colors = CardDefaults.cardColors(containerColor = colors.cardBackground)) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The label names the current mode, switching between the auto and manual
                    // strings as the switch flips.
                    SettingSwitchRow(
                        stringResource(if (isAutoMode) R.string.workout_mode_auto else R.string.workout_mode_manual),
                        isAutoMode, onAutoModeChanged
                    )
                    // The countdown steps by one second and is floored at 0, so 0 with − stays 0.
                    StepperRow(stringResource(R.string.workout_start_countdown), startCountdownSeconds) {
                        onStartCountdownChanged((startCountdownSeconds + it).coerceAtLeast(0))
                    }
                    SettingSwitchRow(stringResource(R.string.workout_count_sound), isDynamicCountSoundEnabled, onDynamicCountSoundChanged)
                    SettingSwitchRow(stringResource(R.string.program_isometric_interval_sound), isIsometricIntervalSoundEnabled, onIsometricSoundChanged)
                    // The interval stepper is shown only while the isometric sound is on.
                    if (isIsometricIntervalSoundEnabled) {
                        // value is null because the label string already contains the seconds. The
                        // floor is 1, so 1 with − stays 1 and 10 with + gives 11.
                        StepperRow(stringResource(R.string.program_isometric_interval_seconds, isometricIntervalSeconds), null) {
                            onIsometricIntervalChanged((isometricIntervalSeconds + it).coerceAtLeast(1))
                        }
                    }
                }
            }
        }
        item {
            // hasChallengeExercise is true when at least one ProgramExercise has a non-null
            // targetValue. refreshKey is handed on along with the selected tab state.
            ProgramConfirmStepContent(
                onUseAllProgramValues = onApplyProgramValues,
                hasChallengeExercise = session.exercises.any { it.second.targetValue != null },
                onUseAllChallengeValues = onApplyChallengeValues,
                onUseAllPreviousRecordValues = onApplyPreviousRecordValues,
                selectedBulkTab = selectedBulkTab,
                refreshKey = refreshKey
            )
        }
        // Each position gets a key of "exercise_<exerciseIndex>" or "loop_<id>". The prefixes keep
        // an exercise and a loop with the same number from sharing a key, which LazyColumn
        // requires to be unique.
        items(
            count = items.size,
            key = ItemKeyAt({ item ->
                when (item) {
                    is ConfirmListItem.StandaloneExercise -> "exercise_${item.exerciseIndex}"
                    is ConfirmListItem.Loop -> "loop_${item.loop.id}"
                }
            }, items),
            contentType = ItemContentTypeAt(DefaultItemContentType, items)
        ) { index ->
            // Reading refreshKey here recomposes the cards after an in-place edit
            refreshKey.intValue
            // Each card callback forwards to the caller and then calls refresh, so the cards show
            // the new values right after every change.
            ConfirmListItemContent(
                item = items[index],
                session = session,
                exerciseDisplayNumbers = exerciseDisplayNumbers,
                onUpdateTargetValue = { setIndex, value -> onSetTargetChanged(setIndex, value); refresh() },
                onUpdateInterval = { exerciseIndex, value -> onExerciseIntervalChanged(exerciseIndex, value); refresh() },
                onUpdateSetCount = { exerciseIndex, value -> onExerciseSetCountChanged(exerciseIndex, value); refresh() },
                onUpdateExerciseSetsValue = { exerciseIndex, delta -> onExerciseTargetAdjusted(exerciseIndex, delta); refresh() },
                expandedExercises = expandedExercises,
                expandedLoopIds = expandedLoopIds
            )
        }
        // The start button is the last item, reached after scrolling past every exercise and loop.
        item { ConfirmStartButtonItem(onStart = onConfirm) }
    }
}

/** A run setting with a switch. */
@Composable
private fun SettingSwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The label takes all free width, which pushes the switch to the row's end.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = LocalAppColors.current.textPrimary, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/** A label, an optional value and −/+ buttons that hand on a step of −1 or +1. */
@Composable
private fun StepperRow(label: String, value: Int?, onStep: (Int) -> Unit) {
    val colors = LocalAppColors.current
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = colors.textSecondary, fontSize = 14.sp, modifier = Modifier.weight(1f))
        // Each button hands on only the step of −1 or +1; the caller computes and clamps the new
        // value.
        TextButton(onClick = { onStep(-1) }) { Text("−", color = colors.textPrimary, fontSize = 18.sp) }
        // With a null value, the row shows no number between the buttons.
        if (value != null) Text(value.toString(), color = colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        TextButton(onClick = { onStep(1) }) { Text("+", color = colors.textPrimary, fontSize = 18.sp) }
    }
}

/** One bulk fill tab. */
@Composable
fun BulkSettingTab(text: String, isSelected: Boolean, onClick: () -> Unit) {
    // selected only draws the state; the caller must change it in onClick for the chip to switch.
    FilterChip(selected = isSelected, onClick = onClick, label = { Text(text, fontSize = 13.sp) })
}

/**
 * One exercise of the confirm list: its number, name and set count; expanded, the target of each
 * first-round set, the rest between sets, the set count and a step for all targets at once.
 * Target edits hand on the set's index in [allSets].
 */
@Composable
fun ProgramConfirmExerciseCard(
    exerciseIndex: Int,
    displayNumber: Int,
    exercise: Exercise,
    pe: ProgramExercise,
    firstRoundSets: List<ProgramWorkoutSet>,
    allSets: List<ProgramWorkoutSet>,
    isExpanded: Boolean,
    accentColor: Color? = null,
    onToggleExpand: () -> Unit,
    onUpdateTargetValue: (Int, Int) -> Unit,
    onUpdateInterval: (Int) -> Unit,
    onUpdateSetCount: (Int) -> Unit,
    onUpdateExerciseSetsValue: (Int) -> Unit
) {
    val colors = LocalAppColors.current
    // Only the exact type string "Isometric" shows seconds; any other value shows reps.
    val unit = stringResource(if (exercise.type == "Isometric") R.string.unit_seconds else R.string.unit_reps)
    // The rest shown is the first set's intervalSeconds, or pe.intervalSeconds when there are no
    // first-round sets.
    val interval = firstRoundSets.firstOrNull()?.intervalSeconds ?: pe.intervalSeconds
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = colors.cardBackground)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = onToggleExpand),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The number column has a fixed width so names line up; accentColor, when given,
                // replaces Amber500.
                Text("$displayNumber", color = accentColor ?: Amber500, fontWeight = FontWeight.Bold, modifier = Modifier.width(28.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(exercise.name, color = colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    // With three sets targeting 10, 8 and 6, the middle reads "10/8/6 <unit>",
                    // placed between the set-count and rest texts from the resources.
                    Text(
                        stringResource(R.string.program_sets_count, firstRoundSets.size) + " · " +
                            firstRoundSets.joinToString("/") { it.targetValue.toString() } + " $unit · " +
                            stringResource(R.string.program_exercise_interval_format, interval),
                        color = colors.textSecondary,
                        fontSize = 13.sp
                    )
                }
                Text(if (isExpanded) "▲" else "▼", color = colors.textSecondary)
            }
            AnimatedVisibility(visible = isExpanded) {
                Column {
                    // Only first-round sets are listed, but an edit must name the set's index in
                    // allSets. indexOfFirst with === matches that very object, not an equal one,
                    // so sets with equal fields still get their own index. If the set is not
                    // found, −1 is returned and the edit is dropped.
                    firstRoundSets.forEach { set ->
                        val globalIndex = allSets.indexOfFirst { it === set }
                        StepperRow(stringResource(R.string.set_number, set.setNumber) + " · ${set.targetValue} $unit", null) {
                            // The target is floored at 0, so 0 with − stays 0 and 8 with + gives
                            // 9.
                            if (globalIndex >= 0) onUpdateTargetValue(globalIndex, (set.targetValue + it).coerceAtLeast(0))
                        }
                    }
                    // The raw step of ±1 is handed on; how it applies to the exercise's sets is
                    // left to the caller.
                    StepperRow(stringResource(R.string.program_target_all), null) { onUpdateExerciseSetsValue(it) }
                    StepperRow(stringResource(R.string.program_sets_count, firstRoundSets.size), null) {
                        // The new count is not clamped here, so 1 set with − hands 0 to the
                        // caller.
                        onUpdateSetCount(firstRoundSets.size + it)
                    }
                    StepperRow(stringResource(R.string.program_exercise_interval_format, interval), null) {
                        // Rest steps by 10 seconds and is floored at 0, so 60 with − gives 50 and
                        // 5 with − gives 0.
                        onUpdateInterval((interval + it * 10).coerceAtLeast(0))
                    }
                }
            }
        }
    }
}

/**
 * One loop of the confirm list: its rounds and rest, and, expanded, its exercises' cards.
 */
@Composable
fun ProgramConfirmLoopBlock(
    loop: ProgramLoop,
    loopExercises: List<Triple<Int, ProgramExercise, Exercise>>,
    session: ProgramExecutionSession,
    exerciseDisplayNumbers: Map<Int, Int>,
    isExpanded: Boolean,
    expandedExercises: Set<Int>,
    onToggleLoopExpand: () -> Unit,
    onToggleExerciseExpand: (Int) -> Unit,
    onUpdateTargetValue: (Int, Int) -> Unit,
    onUpdateInterval: (Int, Int) -> Unit,
    onUpdateSetCount: (Int, Int) -> Unit,
    onUpdateExerciseSetsValue: (Int, Int) -> Unit
) {
    val colors = LocalAppColors.current
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = colors.cardBackgroundSecondary)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onToggleLoopExpand).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The header shows the loop's rounds and its rest between rounds; tapping anywhere on
            // the padded row toggles the block.
            Text(
                stringResource(R.string.program_loop_rounds, loop.rounds, loop.restBetweenRounds),
                color = Amber500,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            Text(if (isExpanded) "▲" else "▼", color = colors.textSecondary)
        }
        // The content is built outside AnimatedVisibility, then invoked inside it with the
        // AnimatedVisibilityScope as its receiver.
        val content = ProgramConfirmLoopBlockContent(
            loopExercises, session, exerciseDisplayNumbers, expandedExercises, onToggleExerciseExpand,
            onUpdateTargetValue, onUpdateInterval, onUpdateSetCount, onUpdateExerciseSetsValue
        )
        // Closing animates the exercise cards out rather than removing them at once.
        AnimatedVisibility(visible = isExpanded) { content(this) }
    }
}
