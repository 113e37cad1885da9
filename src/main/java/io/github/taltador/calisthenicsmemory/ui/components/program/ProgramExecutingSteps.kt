/*
 * Drives the screens of one program run: a start countdown, a running set in one of four counted
 * variants or one uncounted variant, the rest between sets, and the final results. Each counted
 * variant is a thin public wrapper that fixes autoFinish and the button labels, then hands off to
 * a shared isometric or paced dynamic counter. Both counters draw through one shared layout that
 * has a common header. The counters and the rest timer keep their count in state keyed on the set
 * index, and run their ticking loop in an effect keyed on the set index and on whether the set
 * list sheet is open. Opening the sheet therefore stops the loop, and closing it resumes from the
 * same count. The session is only read here; results and completion leave only through callbacks.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import android.media.ToneGenerator
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionSession
import io.github.taltador.calisthenicsmemory.ui.components.common.RepPaceIndicator
import io.github.taltador.calisthenicsmemory.ui.components.single.flashCue
import io.github.taltador.calisthenicsmemory.ui.components.single.playDone
import io.github.taltador.calisthenicsmemory.ui.components.single.playTick
import io.github.taltador.calisthenicsmemory.ui.screens.StartCountdown
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.ui.theme.green600
import io.github.taltador.calisthenicsmemory.ui.theme.red600
import io.github.taltador.calisthenicsmemory.util.FlashController
import kotlinx.coroutines.delay

/** Seconds per rep of the pace when the exercise sets none. */
private const val DEFAULT_REP_SECONDS = 2

/**
 * The exercise of set [setIndex], its set number of the exercise's sets in that round (with the
 * side of a unilateral set) and, inside a loop, the round.
 */
@Composable
private fun ProgramSetHeader(session: ProgramExecutionSession, setIndex: Int) {
    val colors = LocalAppColors.current
    // setIndex must lie within session.sets, since the list is indexed directly.
    val set = session.sets[setIndex]
    // Each entry of session.exercises is a pair whose second half is the exercise; the set's
    // exerciseIndex points into that list.
    val exercise = session.exercises[set.exerciseIndex].second
    // The set count is the highest setNumber among sets sharing this set's exercise, round and
    // loop, so the same exercise in another round or loop is counted apart. For example, sets
    // numbered 1, 2 and 3 in round 2 give 3, and set 2 shows as 2 of 3. The filter always keeps
    // the set itself, so maxOf never sees an empty list.
    val setCount = session.sets
        .filter { it.exerciseIndex == set.exerciseIndex && it.roundNumber == set.roundNumber && it.loopId == set.loopId }
        .maxOf { it.setNumber }
    Text(exercise.name, color = colors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
    Text(
        text = if (set.side == null) {
            stringResource(R.string.workout_set_progress, set.setNumber, setCount)
        } else {
            stringResource(
                R.string.workout_set_progress_side, set.setNumber, setCount,
                stringResource(if (set.side == "Left") R.string.side_left else R.string.side_right)
            )
        },
        color = colors.textSecondary,
        fontSize = 16.sp
    )
    // The round line appears only for sets inside a loop; loose sets have a null loopId.
    if (set.loopId != null) {
        Text(stringResource(R.string.program_round_progress, set.roundNumber, set.totalRounds), color = Amber500, fontSize = 14.sp)
    }
}

/**
 * The running set: header, the big count against the target, [extra], the stop button, retry
 * (when [onRetry] is given), finish (to the result) and the next exercise.
 */
@Composable
private fun ProgramExecutingLayout(
    session: ProgramExecutionSession,
    setIndex: Int,
    value: Int,
    reached: Boolean,
    stopLabel: @Composable RowScope.() -> Unit,
    onStop: () -> Unit,
    retryLabel: (@Composable RowScope.() -> Unit)?,
    onRetry: (() -> Unit)?,
    onExerciseFinished: () -> Unit,
    extra: @Composable () -> Unit = {}
) {
    val colors = LocalAppColors.current
    val set = session.sets[setIndex]
    // Only the type "Isometric" is shown in seconds; every other type is shown in reps.
    val isIsometric = session.exercises[set.exerciseIndex].second.type == "Isometric"
    val unit = stringResource(if (isIsometric) R.string.unit_seconds else R.string.unit_reps)
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ProgramSetHeader(session, setIndex)
        // The big number turns green once reached is true. The counters pass count >= target, so
        // it stays green while a manual set runs past the target. The uncounted variant always
        // passes false.
        Text(value.toString(), color = if (reached) green400 else colors.textPrimary, fontSize = 96.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.workout_target_value, set.targetValue, unit), color = colors.textSecondary, fontSize = 16.sp)
        // The previous value is shown only when it is non-null, in the same unit as the target.
        set.previousValue?.let {
            Text(stringResource(R.string.previous_value_format, "$it $unit"), color = colors.textTertiary, fontSize = 14.sp)
        }
        // Slot for extra content under the target; the paced dynamic set puts its pace indicator
        // here, and the default is empty.
        extra()
        Spacer(Modifier.height(8.dp))
        Button(
            onClick = onStop,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = red600),
            content = stopLabel
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Retry appears only when both the label and the handler are given. The uncounted
            // dynamic step passes null for both and so has no retry button.
            if (onRetry != null && retryLabel != null) OutlinedButton(onClick = onRetry, content = retryLabel)
            TextButton(onClick = onExerciseFinished) {
                Text(stringResource(R.string.program_finish_exercise), color = colors.textSecondary, fontSize = 14.sp)
            }
        }
        // Called with two arguments here; the rest step passes an explicit next index instead.
        NextExerciseInfo(session, setIndex)
    }
}

/**
 * An isometric hold counted up in seconds, paused while the set list is open. The target gives
 * the done tone and flash; with [autoFinish] the set then ends by itself, otherwise at Stop.
 */
@Composable
private fun ProgramIsometricSet(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isIsometricIntervalSoundEnabled: Boolean,
    isometricIntervalSeconds: Int,
    showNavigationSheet: Boolean,
    autoFinish: Boolean,
    stopLabel: @Composable RowScope.() -> Unit,
    retryLabel: @Composable RowScope.() -> Unit,
    onSetCompleted: (Int) -> Unit,
    onExerciseFinished: () -> Unit,
    onRetry: () -> Unit
) {
    val target = session.sets[currentSetIndex].targetValue
    // The count resets to zero only when the set index changes. Because the remember is keyed on
    // that index alone, the count survives the effect being cancelled and relaunched when the set
    // list opens or closes.
    var seconds by remember(currentSetIndex) { mutableIntStateOf(0) }
    // The sheet flag is a key, so opening the set list cancels the running loop and the relaunched
    // effect returns at once. Closing the list starts a new loop from the kept count. The second
    // that was in progress starts over from a full 1000 ms.
    LaunchedEffect(currentSetIndex, showNavigationSheet) {
        if (showNavigationSheet) return@LaunchedEffect
        while (true) {
            delay(1000)
            seconds++
            if (seconds == target) {
                toneGenerator.playDone()
                flashCue(flashController, isFlashEnabled) { flashSetComplete() }
                if (autoFinish) {
                    onSetCompleted(seconds)
                    return@LaunchedEffect
                }
            } else if (isIsometricIntervalSoundEnabled && isometricIntervalSeconds > 0 && seconds % isometricIntervalSeconds == 0) {
                toneGenerator.playTick()
                flashCue(flashController, isFlashEnabled) { flashShort() }
            }
        }
    }
    // Stop reports the count the lambda reads at click time, so a manual hold stopped at 47
    // seconds records 47.
    ProgramExecutingLayout(
        session, currentSetIndex, seconds, seconds >= target, stopLabel, { onSetCompleted(seconds) },
        retryLabel, onRetry, onExerciseFinished
    )
}

/**
 * A dynamic set counted at the exercise's rep pace, paused while the set list is open, with a
 * beep a rep when the count sound is on. The target gives the done tone and flash; with
 * [autoFinish] the set then ends by itself, otherwise at Stop.
 */
@Composable
private fun ProgramPacedDynamicSet(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isDynamicCountSoundEnabled: Boolean,
    showNavigationSheet: Boolean,
    autoFinish: Boolean,
    stopLabel: @Composable RowScope.() -> Unit,
    retryLabel: @Composable RowScope.() -> Unit,
    onSetCompleted: (Int) -> Unit,
    onExerciseFinished: () -> Unit,
    onRetry: () -> Unit
) {
    val set = session.sets[currentSetIndex]
    val target = set.targetValue
    // Pace in milliseconds: the exercise's repDuration, or 2 when it has none, raised to at least
    // 1 second. For example, 3 gives 3000 ms and 0 gives 1000 ms.
    val paceMillis = (session.exercises[set.exerciseIndex].second.repDuration ?: DEFAULT_REP_SECONDS).coerceAtLeast(1) * 1000L
    var reps by remember(currentSetIndex) { mutableIntStateOf(0) }
    // Same pause and resume scheme as the isometric hold: the rep count survives, and the pace
    // delay restarts in full after the sheet closes.
    LaunchedEffect(currentSetIndex, showNavigationSheet) {
        if (showNavigationSheet) return@LaunchedEffect
        while (true) {
            delay(paceMillis)
            reps++
            if (reps == target) {
                toneGenerator.playDone()
                flashCue(flashController, isFlashEnabled) { flashSetComplete() }
                if (autoFinish) {
                    onSetCompleted(reps)
                    return@LaunchedEffect
                }
            } else if (isDynamicCountSoundEnabled) {
                toneGenerator.playTick()
            }
        }
    }
    // The pace indicator gets the target as its total and is dimmed once the count reaches it.
    ProgramExecutingLayout(
        session, currentSetIndex, reps, reps >= target, stopLabel, { onSetCompleted(reps) },
        retryLabel, onRetry, onExerciseFinished,
        extra = { RepPaceIndicator(total = target, current = reps, dimmed = reps >= target) }
    )
}

/** Isometric set in auto mode: it ends by itself at the target. */
@Composable
fun ProgramExecutingStepIsometricAuto(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isIsometricIntervalSoundEnabled: Boolean,
    isometricIntervalSeconds: Int,
    showNavigationSheet: Boolean,
    onSetCompleted: (Int) -> Unit,
    onExerciseFinished: () -> Unit,
    onRetry: () -> Unit,
    onShowNavigation: () -> Unit
) = ProgramIsometricSet(
    session, currentSetIndex, toneGenerator, flashController, isFlashEnabled, isIsometricIntervalSoundEnabled,
    isometricIntervalSeconds, showNavigationSheet, autoFinish = true,
    stopLabel = ProgramExecutingLabels.isometricAutoStopLabel,
    retryLabel = ProgramExecutingLabels.isometricAutoRetryLabel, onSetCompleted, onExerciseFinished, onRetry
)

/** Isometric set in manual mode: the hold runs on past the target until Stop. */
@Composable
fun ProgramExecutingStepIsometricManual(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isIsometricIntervalSoundEnabled: Boolean,
    isometricIntervalSeconds: Int,
    showNavigationSheet: Boolean,
    onSetCompleted: (Int) -> Unit,
    onExerciseFinished: () -> Unit,
    onRetry: () -> Unit,
    onShowNavigation: () -> Unit
) = ProgramIsometricSet(
    session, currentSetIndex, toneGenerator, flashController, isFlashEnabled, isIsometricIntervalSoundEnabled,
    isometricIntervalSeconds, showNavigationSheet, autoFinish = false,
    stopLabel = ProgramExecutingLabels.isometricManualStopLabel,
    retryLabel = ProgramExecutingLabels.isometricManualRetryLabel, onSetCompleted, onExerciseFinished, onRetry
)

/** Dynamic set in auto mode: counted at the rep pace, it ends by itself at the target. */
@Composable
fun ProgramExecutingStepDynamicAuto(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isDynamicCountSoundEnabled: Boolean,
    showNavigationSheet: Boolean,
    onSetCompleted: (Int) -> Unit,
    onExerciseFinished: () -> Unit,
    onRetry: () -> Unit,
    onShowNavigation: () -> Unit
) = ProgramPacedDynamicSet(
    session, currentSetIndex, toneGenerator, flashController, isFlashEnabled, isDynamicCountSoundEnabled,
    showNavigationSheet, autoFinish = true, stopLabel = ProgramExecutingLabels.dynamicAutoStopLabel,
    retryLabel = ProgramExecutingLabels.dynamicAutoRetryLabel,
    onSetCompleted, onExerciseFinished, onRetry
)

/** Dynamic set in manual mode: counted at the rep pace past the target until Stop. */
@Composable
fun ProgramExecutingStepDynamicManual(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isDynamicCountSoundEnabled: Boolean,
    showNavigationSheet: Boolean,
    onSetCompleted: (Int) -> Unit,
    onExerciseFinished: () -> Unit,
    onRetry: () -> Unit,
    onShowNavigation: () -> Unit
) = ProgramPacedDynamicSet(
    session, currentSetIndex, toneGenerator, flashController, isFlashEnabled, isDynamicCountSoundEnabled,
    showNavigationSheet, autoFinish = false, stopLabel = ProgramExecutingLabels.dynamicManualStopLabel,
    retryLabel = ProgramExecutingLabels.dynamicManualRetryLabel,
    onSetCompleted, onExerciseFinished, onRetry
)

/** Dynamic set without the count: the target is shown and Stop records it. */
@Composable
fun ProgramExecutingStepDynamicSimple(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    onSetCompleted: (Int) -> Unit,
    onExerciseFinished: () -> Unit,
    onShowNavigation: () -> Unit
) {
    // Nothing is counted here. The target is both shown as the value and reported on Stop, so the
    // recorded value always equals the target.
    val target = session.sets[currentSetIndex].targetValue
    // Reached is false, so the number keeps its normal color; the null retry label and handler
    // leave the retry button out.
    ProgramExecutingLayout(
        session, currentSetIndex, target, false, ProgramExecutingLabels.dynamicSimpleStopLabel, { onSetCompleted(target) },
        null, null, onExerciseFinished
    )
}

/**
 * The countdown of [startCountdownSeconds] before set [currentSetIndex], paused while the set
 * list is open. Start now ([onStartIntervalSkip]) cuts it short.
 */
@Composable
fun ProgramStartIntervalStep(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    startCountdownSeconds: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    showNavigationSheet: Boolean,
    onStartIntervalDone: () -> Unit,
    onStartIntervalSkip: () -> Unit
) = StartCountdown(
    { ProgramSetHeader(session, currentSetIndex) }, currentSetIndex, startCountdownSeconds, showNavigationSheet,
    toneGenerator, flashController, isFlashEnabled, { programStartIntervalStepFlashShort(this) },
    { programStartIntervalStepFlashComplete(this) }, onStartIntervalDone, onStartIntervalSkip
)

/**
 * The rest after set [currentSetIndex]: the round's rest at a loop round's end, otherwise the
 * set's interval, counted down (paused while the set list is open) with beeps for the last three
 * seconds; at zero [onIntervalComplete] runs, Skip rest runs [onIntervalDone]. Shows the set that
 * comes next ([redoTargetSetIndex] when redoing).
 */
@Composable
fun ProgramIntervalStep(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    showNavigationSheet: Boolean,
    redoTargetSetIndex: Int?,
    onIntervalDone: () -> Unit,
    onIntervalComplete: () -> Unit
) {
    val colors = LocalAppColors.current
    val set = session.sets[currentSetIndex]
    // A positive loopRestAfterSeconds takes over from the set's own interval. For example, 90 with
    // intervalSeconds 30 rests 90, while 0 falls back to 30.
    val restSeconds = if (set.loopRestAfterSeconds > 0) set.loopRestAfterSeconds else set.intervalSeconds
    // Remaining time is kept per set index, so pausing with the set list does not restart the
    // rest.
    var remaining by remember(currentSetIndex) { mutableIntStateOf(restSeconds) }
    LaunchedEffect(currentSetIndex, showNavigationSheet) {
        if (showNavigationSheet) return@LaunchedEffect
        // Each second lowers remaining, and the tick and short flash come when it lands on 3, 2 or
        // 1. A 30-second rest therefore beeps three times before the done cue at 0. A rest of 0 or
        // less skips the loop and completes at once.
        while (remaining > 0) {
            delay(1000)
            remaining--
            if (remaining in 1..3) {
                toneGenerator.playTick()
                flashCue(flashController, isFlashEnabled) { programIntervalStepFlashShort(this) }
            }
        }
        // Reached only when the loop ends normally. A cancelled effect (sheet opened or set
        // changed) throws out of delay and never gets here, so onIntervalComplete runs only after
        // the full count.
        toneGenerator.playDone()
        flashCue(flashController, isFlashEnabled) { programIntervalStepFlashComplete(this) }
        onIntervalComplete()
    }
    // The preview shows redoTargetSetIndex when a redo is pending, otherwise the set right after
    // this one.
    val nextIndex = redoTargetSetIndex ?: (currentSetIndex + 1)
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(stringResource(R.string.workout_rest), color = Amber500, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(remaining.toString(), color = colors.textPrimary, fontSize = 96.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.workout_rest_length, restSeconds), color = colors.textSecondary)
        NextExerciseInfo(session, currentSetIndex, nextIndex)
        // Skip rest calls onIntervalDone rather than onIntervalComplete, so the caller receives a
        // different callback for a skipped rest than for a counted-out one.
        Button(
            onClick = onIntervalDone,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Amber500)
        ) {
            Text(stringResource(R.string.workout_skip_rest), fontSize = 16.sp)
        }
    }
}

/**
 * The result of the run: each exercise with the actual value of each set (sets not done marked
 * skipped). Save runs [onFinish], Discard [onDiscard].
 */
@Composable
fun ProgramResultStep(
    session: ProgramExecutionSession,
    onFinish: () -> Unit,
    onDiscard: () -> Unit
) {
    val colors = LocalAppColors.current
    // groupBy keeps keys in first-appearance order and each group's sets in session order.
    // Exercises are therefore listed in the order they first occur, and an exercise met in several
    // rounds or loops is gathered into one card.
    val byExercise = session.sets.groupBy { it.exerciseIndex }.toList()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Text(stringResource(R.string.workout_results), color = colors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(session.program.name, color = colors.textSecondary, fontSize = 16.sp)
        }
        items(byExercise) { (exerciseIndex, sets) ->
            val exercise = session.exercises[exerciseIndex].second
            val unit = stringResource(if (exercise.type == "Isometric") R.string.unit_seconds else R.string.unit_reps)
            Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = colors.cardBackground)) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(exercise.name, color = colors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    sets.forEach { set ->
                        val done = set.isCompleted && !set.isSkipped
                        Row(modifier = Modifier.fillMaxWidth()) {
                            // The label joins the round text (loop sets only), the set number and
                            // the side label (sided sets only) with a middle dot; listOfNotNull
                            // drops the parts that are absent.
                            Text(
                                text = listOfNotNull(
                                    if (set.loopId != null) stringResource(R.string.program_round_progress, set.roundNumber, set.totalRounds) else null,
                                    stringResource(R.string.set_number, set.setNumber),
                                    set.side?.let { stringResource(if (it == "Left") R.string.side_left else R.string.side_right) }
                                ).joinToString(" · "),
                                color = colors.textSecondary,
                                modifier = Modifier.weight(1f)
                            )
                            Text(
                                text = if (done) "${set.actualValue} $unit" else stringResource(R.string.workout_skipped),
                                color = if (done) green400 else colors.textTertiary,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
        // The save and discard buttons sit in the last list item, so they scroll with the results
        // rather than staying fixed.
        item {
            Button(
                onClick = onFinish,
                modifier = Modifier.fillMaxWidth().height(56.dp),
                colors = ButtonDefaults.buttonColors(containerColor = green600)
            ) {
                Text(stringResource(R.string.save_record), fontSize = 16.sp)
            }
            TextButton(onClick = onDiscard, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.program_discard), color = colors.error)
            }
        }
    }
}
