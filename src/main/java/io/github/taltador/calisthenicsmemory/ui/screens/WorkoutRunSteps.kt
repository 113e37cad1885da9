/*
 * Runs the timed part of a single-exercise workout and then shows its results screen.
 * StartIntervalStep and IntervalStep count whole seconds in a LaunchedEffect keyed on the set
 * index, and play ticks and flash cues near zero through playTick and flashCue. When the count
 * ends they play playDone and hand control back through a callback. Both draw through TimerLayout.
 * Their remaining seconds live in remember(setIndex) state, so recomposition keeps the count and a
 * new set index starts it over. ConfirmationStep edits a private copy of the session's sets and
 * session-wide values, and passes them out as a new session only when Save is pressed.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.media.ToneGenerator
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.components.common.RecordAdjustDialog
import io.github.taltador.calisthenicsmemory.ui.components.common.gToKgString
import io.github.taltador.calisthenicsmemory.ui.components.single.SingleSetHeader
import io.github.taltador.calisthenicsmemory.ui.components.single.flashCue
import io.github.taltador.calisthenicsmemory.ui.components.single.playDone
import io.github.taltador.calisthenicsmemory.ui.components.single.playTick
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.util.FlashController
import kotlinx.coroutines.delay

/**
 * The countdown of session.startInterval seconds before a set. Start now ([onStartNow]) cuts it short.
 */
@Composable
internal fun StartIntervalStep(
    session: WorkoutSession,
    setIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    onStart: () -> Unit,
    onStartNow: () -> Unit
) = StartCountdown(
    { SingleSetHeader(session, setIndex) }, setIndex, session.startInterval, paused = false,
    toneGenerator, flashController, isFlashEnabled, { flashShort() }, { flashComplete() }, onStart, onStartNow
)

/**
 * The countdown of [seconds] before set [setIndex] under [header], held while [paused]: a beep
 * and [flashShort] for each of the last three seconds, then the done tone, [flashComplete] and
 * [onStart]. Start now ([onStartNow]) cuts it short.
 */
@Composable
internal fun StartCountdown(
    header: @Composable () -> Unit,
    setIndex: Int,
    seconds: Int,
    paused: Boolean,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    flashShort: suspend FlashController.() -> Unit,
    flashComplete: suspend FlashController.() -> Unit,
    onStart: () -> Unit,
    onStartNow: () -> Unit
) {
    // The count is keyed only on setIndex, so recomposition and pausing keep it, while a new set
    // starts again from seconds.
    var remaining by remember(setIndex) { mutableIntStateOf(seconds) }
    // Because the effect is keyed on paused, pausing cancels the loop, even in the middle of a
    // delay. Resuming starts a new loop from the current remaining value, so the second that was
    // in progress starts over. If 3 or fewer seconds are left, its tick plays again on resume.
    LaunchedEffect(setIndex, paused) {
        if (paused) return@LaunchedEffect
        while (remaining > 0) {
            // The tick comes before the wait. With seconds = 5 the beeps play while 3, 2 and 1 are
            // shown, and the done tone follows one second after the last beep.
            if (remaining <= 3) {
                toneGenerator.playTick()
                flashCue(flashController, isFlashEnabled, flashShort)
            }
            delay(1000)
            remaining--
        }
        // With seconds = 0 the loop never runs, so the done tone, the flash and onStart follow as
        // soon as the effect first runs.
        toneGenerator.playDone()
        flashCue(flashController, isFlashEnabled, flashComplete)
        onStart()
    }
    // Start now only calls onStartNow: the done tone and the completion flash of a finished
    // countdown are not played for it.
    TimerLayout(header, stringResource(R.string.workout_get_ready), remaining) {
        Button(
            onClick = onStartNow,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Amber500)
        ) {
            Text(stringResource(R.string.workout_start_now), fontSize = 16.sp)
        }
    }
}

/**
 * The rest before set [setIndex]: session.intervalDuration seconds counted down, with beeps for
 * the last three. The rest can be made 10 seconds shorter or longer; the new length is handed to
 * [onDurationChanged] and holds for the later rests too. At zero [onFinish] runs, Skip rest runs
 * [onSkip].
 */
@Composable
internal fun IntervalStep(
    session: WorkoutSession,
    setIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    onFinish: () -> Unit,
    onSkip: () -> Unit,
    onDurationChanged: (Int) -> Unit
) {
    val colors = LocalAppColors.current
    // duration is the rest length shown and adjusted here. It and remaining both start again from
    // session.intervalDuration when setIndex changes.
    var duration by remember(setIndex) { mutableIntStateOf(session.intervalDuration) }
    var remaining by remember(setIndex) { mutableIntStateOf(session.intervalDuration) }
    LaunchedEffect(setIndex) {
        // The loop reads remaining on every pass, so a change made with the buttons during a rest
        // applies from the next second.
        while (remaining > 0) {
            delay(1000)
            // Unlike StartCountdown, the wait comes first and the tick after. With 5 seconds the
            // beeps sound as 3, 2 and 1 appear, with none on 0. The floor keeps the display at 0
            // when changeBy has already set remaining to 0 during the wait.
            remaining = (remaining - 1).coerceAtLeast(0)
            if (remaining in 1..3) {
                toneGenerator.playTick()
                flashCue(flashController, isFlashEnabled) { flashShort() }
            }
        }
        // With an intervalDuration of 0 the loop is skipped, and the done tone, the flash and
        // onFinish follow at once.
        toneGenerator.playDone()
        flashCue(flashController, isFlashEnabled) { flashComplete() }
        onFinish()
    }
    // changeBy moves duration and remaining by the same amount, with both floored at 0. Example: a
    // duration of 60 with 25 left becomes 50 with 15 left after Shorter. A duration of 5 with 3
    // left becomes 0 and 0, and the rest ends after the current second. onDurationChanged gets the
    // floored value.
    val changeBy = { delta: Int ->
        val newDuration = (duration + delta).coerceAtLeast(0)
        remaining = (remaining + newDuration - duration).coerceAtLeast(0)
        duration = newDuration
        onDurationChanged(newDuration)
    }
    TimerLayout({ SingleSetHeader(session, setIndex) }, stringResource(R.string.workout_rest), remaining) {
        Text(stringResource(R.string.workout_rest_length, duration), color = colors.textSecondary)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // At a duration of 0 there is nothing left to shorten, so the button is turned off.
            OutlinedButton(onClick = { changeBy(-10) }, enabled = duration > 0) {
                Text(stringResource(R.string.workout_rest_shorter), color = colors.textPrimary)
            }
            OutlinedButton(onClick = { changeBy(10) }) {
                Text(stringResource(R.string.workout_rest_longer), color = colors.textPrimary)
            }
        }
        // Skip only calls onSkip, without the done tone, the flash or onFinish.
        Button(
            onClick = onSkip,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Amber500)
        ) {
            Text(stringResource(R.string.workout_skip_rest), fontSize = 16.sp)
        }
    }
}

/** A countdown screen: [header] naming the coming set, a title, the seconds left and [actions] below. */
@Composable
internal fun TimerLayout(
    header: @Composable () -> Unit,
    title: String,
    seconds: Int,
    actions: @Composable () -> Unit
) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        header()
        Text(title, color = Amber500, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // The seconds are shown as a plain number with no minutes, so a 90-second rest reads "90".
        Text(seconds.toString(), color = colors.textPrimary, fontSize = 96.sp, fontWeight = FontWeight.Bold)
        actions()
    }
}

/**
 * The results of the run, one row a set (skipped sets marked). Tapping a set opens the record
 * adjust dialog for its value and for the exercise's tracked weight, distance and assistance,
 * which hold for the whole session; a skipped set given a value counts as done. Save hands the
 * adjusted session to [onConfirm]; Discard runs [onBack].
 */
@Composable
internal fun ConfirmationStep(
    session: WorkoutSession,
    onConfirm: (WorkoutSession) -> Unit,
    onBack: () -> Unit
) {
    val colors = LocalAppColors.current
    val exercise = session.exercise
    // Seconds are used for "Isometric" and reps for any other type.
    val unit = stringResource(if (exercise.type == "Isometric") R.string.unit_seconds else R.string.unit_reps)
    // Each set is copied into a snapshot list, so edits here recompose the rows but leave
    // session.sets as it was. Since the list is keyed on session, a new session drops the edits.
    val sets = remember(session) { mutableStateListOf(*session.sets.map { it.copy() }.toTypedArray()) }
    // Weight, distance, assistance and comment are one value per session, not per set, and start
    // from the session's values.
    var weightG by remember(session) { mutableStateOf(session.weightG) }
    var distanceCm by remember(session) { mutableStateOf(session.distanceCm) }
    var assistanceG by remember(session) { mutableStateOf(session.assistanceG) }
    var comment by remember(session) { mutableStateOf(session.comment) }
    // This holds the index of the set whose dialog is open. Null means no dialog is shown.
    var editingIndex by remember { mutableStateOf<Int?>(null) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Text(stringResource(R.string.workout_results), color = colors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(exercise.name, color = colors.textPrimary, fontSize = 18.sp)
            Text(stringResource(R.string.workout_tap_to_adjust), color = colors.textSecondary, fontSize = 13.sp)
        }
        // Rows follow list position, so the index stored on a tap is the same one that sets[index]
        // replaces when the dialog is confirmed.
        itemsIndexed(sets) { index, set ->
            Card(
                onClick = { editingIndex = index },
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = colors.cardBackground)
            ) {
                Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = if (set.side == null) {
                            stringResource(R.string.set_number, set.setNumber)
                        } else {
                            stringResource(R.string.set_number, set.setNumber) + " · " +
                                stringResource(if (set.side == "Left") R.string.side_left else R.string.side_right)
                        },
                        color = colors.textPrimary,
                        modifier = Modifier.weight(1f)
                    )
                    // A skipped set shows the skipped label in place of its value.
                    Text(
                        text = if (set.isSkipped) stringResource(R.string.workout_skipped) else "${set.actualValue} $unit",
                        color = if (set.isSkipped) colors.textTertiary else green400,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        item {
            // A tracked value is listed only when it is non-null and its tracking is on for the
            // exercise. Weight and assistance are grams shown through gToKgString, and distance is
            // shown as the raw number. When none qualifies, the line is left out.
            val tracked = listOfNotNull(
                weightG?.takeIf { exercise.weightTrackingEnabled }?.let { stringResource(R.string.weight_input_label) + ": " + gToKgString(it) },
                distanceCm?.takeIf { exercise.distanceTrackingEnabled }?.let { stringResource(R.string.distance_input_label) + ": $it" },
                assistanceG?.takeIf { exercise.assistanceTrackingEnabled }?.let { stringResource(R.string.assistance_input_label) + ": " + gToKgString(it) }
            )
            if (tracked.isNotEmpty()) Text(tracked.joinToString("  "), color = colors.textSecondary)
            OutlinedTextField(
                value = comment,
                onValueChange = { comment = it },
                label = { Text(stringResource(R.string.comment_label)) },
                placeholder = { Text(stringResource(R.string.comment_hint)) },
                modifier = Modifier.fillMaxWidth()
            )
        }
        item {
            // Save passes a copy of the session that holds the edited sets as a plain list, so
            // later changes to the state list can't reach it.
            Button(
                onClick = {
                    onConfirm(
                        session.copy(
                            sets = sets.toList(),
                            comment = comment,
                            weightG = weightG,
                            distanceCm = distanceCm,
                            assistanceG = assistanceG
                        )
                    )
                },
                modifier = Modifier.fillMaxWidth().height(56.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Amber500)
            ) {
                Text(stringResource(R.string.save_record), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            // Discard calls onBack without onConfirm, so every edit made here is dropped.
            TextButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.discard_changes), color = colors.textSecondary)
            }
        }
    }

    // The dialog is filled from the chosen set and the current session-wide values. The previous
    // record's values are offered beside them.
    editingIndex?.let { index ->
        val set = sets[index]
        // Confirming marks the set done and not skipped, whatever it was before. It also
        // overwrites the three session-wide values, which apply to every set. Dismissing only
        // closes the dialog.
        RecordAdjustDialog(
            initialValue = set.actualValue,
            unit = unit,
            previousValue = set.previousValue,
            targetValue = set.targetValue,
            weightEnabled = exercise.weightTrackingEnabled,
            distanceEnabled = exercise.distanceTrackingEnabled,
            assistanceEnabled = exercise.assistanceTrackingEnabled,
            initialWeightG = weightG,
            initialDistanceCm = distanceCm,
            initialAssistanceG = assistanceG,
            prevWeightG = session.previousRecord?.weightG,
            prevDistanceCm = session.previousRecord?.distanceCm,
            prevAssistanceG = session.previousRecord?.assistanceG,
            onConfirm = { value, newWeightG, newDistanceCm, newAssistanceG ->
                sets[index] = set.copy(actualValue = value, isCompleted = true, isSkipped = false)
                weightG = newWeightG
                distanceCm = newDistanceCm
                assistanceG = newAssistanceG
                editingIndex = null
            },
            onDismiss = { editingIndex = null }
        )
    }
}
