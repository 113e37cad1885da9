package io.github.taltador.calisthenicsmemory.ui.components.single

import android.media.ToneGenerator
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import io.github.taltador.calisthenicsmemory.ui.components.common.RepPaceIndicator
import io.github.taltador.calisthenicsmemory.ui.screens.WorkoutSession
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.ui.theme.red600
import io.github.taltador.calisthenicsmemory.util.FlashController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Button contents used by the single-exercise executing screens
internal val isometricAutoStopLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.stop_button), fontSize = 14.sp)
}

internal val isometricManualStopLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.stop_button), fontSize = 14.sp)
}

/**
 * The RowScope receiver lets this fill a Button content slot directly.
 */
internal val dynamicAutoStopLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.stop_button), fontSize = 14.sp)
}

/**
 * The text comes from resources, so the label follows the device locale.
 */
internal val dynamicManualStopLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.stop_button), fontSize = 14.sp)
}

// ========================================
// Single-exercise executing steps
// ========================================

/** Seconds per rep of the pace when the exercise sets none. */
private const val DEFAULT_REP_SECONDS = 2

/** A short beep: a countdown second, a paced rep or an isometric interval. */
internal fun ToneGenerator?.playTick() {
    this?.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
}

/** A longer double beep: a countdown, a set or a rest is over. */
internal fun ToneGenerator?.playDone() {
    this?.startTone(ToneGenerator.TONE_PROP_BEEP2, 500)
}

/**
 * Runs a torch cue when the flash notification is on. The cue starts at once and finishes even
 * when the step that started it goes away, so the torch is never left on.
 */
internal fun CoroutineScope.flashCue(
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    cue: suspend FlashController.() -> Unit
) {
    if (!isFlashEnabled || flashController == null) return
    launch(start = CoroutineStart.UNDISPATCHED) { withContext(NonCancellable) { flashController.cue() } }
}

/** The exercise's name and the set now running (or next), with its side for a unilateral one. */
@Composable
internal fun SingleSetHeader(session: WorkoutSession, setIndex: Int) {
    val colors = LocalAppColors.current
    val set = session.sets[setIndex]
    Text(session.exercise.name, color = colors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
    Text(
        text = if (set.side == null) {
            stringResource(R.string.workout_set_progress, set.setNumber, session.totalSets)
        } else {
            stringResource(
                R.string.workout_set_progress_side, set.setNumber, session.totalSets,
                stringResource(if (set.side == "Left") R.string.side_left else R.string.side_right)
            )
        },
        color = colors.textSecondary,
        fontSize = 16.sp
    )
}

/** Marks the set done with [value] and hands the session on. */
private fun WorkoutSession.finishSet(setIndex: Int, value: Int): WorkoutSession = apply {
    sets[setIndex].actualValue = value
    sets[setIndex].isCompleted = true
}

/**
 * Before the remaining sets are skipped: the set keeps what was done of it so far, or is skipped
 * itself when nothing was.
 */
private fun WorkoutSession.stopAt(setIndex: Int, value: Int): WorkoutSession =
    if (value > 0) finishSet(setIndex, value) else apply { sets[setIndex].isSkipped = true }

/**
 * The running set: its header, the big count against the target, [extra] below it, the stop
 * button, and retry (when [onRetry] is given) and skip of the remaining sets.
 */
@Composable
private fun SingleExecutingLayout(
    session: WorkoutSession,
    setIndex: Int,
    value: Int,
    reached: Boolean,
    stopLabel: @Composable RowScope.() -> Unit,
    onStop: () -> Unit,
    onRetry: (() -> Unit)?,
    onSkip: () -> Unit,
    extra: @Composable () -> Unit = {}
) {
    val colors = LocalAppColors.current
    val unit = stringResource(if (session.exercise.type == "Isometric") R.string.unit_seconds else R.string.unit_reps)
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        SingleSetHeader(session, setIndex)
        Text(
            text = value.toString(),
            color = if (reached) green400 else colors.textPrimary,
            fontSize = 96.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            stringResource(R.string.workout_target_value, session.sets[setIndex].targetValue, unit),
            color = colors.textSecondary,
            fontSize = 16.sp
        )
        extra()
        Spacer(Modifier.height(8.dp))
        Button(
            onClick = onStop,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = red600),
            content = stopLabel
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            if (onRetry != null) {
                OutlinedButton(onClick = onRetry) {
                    Text(stringResource(R.string.retry_set_button), color = colors.textSecondary, fontSize = 14.sp)
                }
            }
            TextButton(onClick = onSkip, content = skipButtonLabel)
        }
    }
}

/**
 * An isometric hold counted up in seconds. The target gives the done tone and flash; with
 * [autoFinish] the set then ends by itself, otherwise it runs on until Stop.
 */
@Composable
private fun IsometricSet(
    session: WorkoutSession,
    setIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isIntervalSoundEnabled: Boolean,
    intervalSoundSec: Int,
    autoFinish: Boolean,
    stopLabel: @Composable RowScope.() -> Unit,
    onSetDone: (WorkoutSession) -> Unit,
    onSetAutoFinished: (WorkoutSession) -> Unit,
    onRemainingSkipped: (WorkoutSession) -> Unit,
    onRetrySet: () -> Unit
) {
    val target = session.sets[setIndex].targetValue
    var seconds by remember(setIndex) { mutableIntStateOf(0) }
    LaunchedEffect(setIndex) {
        while (true) {
            delay(1000)
            seconds++
            if (seconds == target) {
                toneGenerator.playDone()
                flashCue(flashController, isFlashEnabled) { flashSetComplete() }
                if (autoFinish) {
                    onSetAutoFinished(session.finishSet(setIndex, seconds))
                    return@LaunchedEffect
                }
            } else if (isIntervalSoundEnabled && intervalSoundSec > 0 && seconds % intervalSoundSec == 0) {
                toneGenerator.playTick()
                flashCue(flashController, isFlashEnabled) { flashShort() }
            }
        }
    }
    SingleExecutingLayout(
        session = session,
        setIndex = setIndex,
        value = seconds,
        reached = seconds >= target,
        stopLabel = stopLabel,
        onStop = { onSetDone(session.finishSet(setIndex, seconds)) },
        onRetry = onRetrySet,
        onSkip = { onRemainingSkipped(session.stopAt(setIndex, seconds)) }
    )
}

/**
 * A dynamic set counted at the exercise's rep pace (repDuration seconds a rep), with a beep a rep
 * when the count sound is on. The target gives the done tone and flash; with [autoFinish] the set
 * then ends by itself, otherwise the count goes on until Stop.
 */
@Composable
private fun PacedDynamicSet(
    session: WorkoutSession,
    setIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isDynamicCountSoundEnabled: Boolean,
    autoFinish: Boolean,
    stopLabel: @Composable RowScope.() -> Unit,
    onSetDone: (WorkoutSession) -> Unit,
    onSetAutoFinished: (WorkoutSession) -> Unit,
    onRemainingSkipped: (WorkoutSession) -> Unit,
    onRetrySet: () -> Unit
) {
    val target = session.sets[setIndex].targetValue
    val paceMillis = (session.repDuration ?: DEFAULT_REP_SECONDS).coerceAtLeast(1) * 1000L
    var reps by remember(setIndex) { mutableIntStateOf(0) }
    LaunchedEffect(setIndex) {
        while (true) {
            delay(paceMillis)
            reps++
            if (reps == target) {
                toneGenerator.playDone()
                flashCue(flashController, isFlashEnabled) { flashSetComplete() }
                if (autoFinish) {
                    onSetAutoFinished(session.finishSet(setIndex, reps))
                    return@LaunchedEffect
                }
            } else if (isDynamicCountSoundEnabled) {
                toneGenerator.playTick()
            }
        }
    }
    SingleExecutingLayout(
        session = session,
        setIndex = setIndex,
        value = reps,
        reached = reps >= target,
        stopLabel = stopLabel,
        onStop = { onSetDone(session.finishSet(setIndex, reps)) },
        onRetry = onRetrySet,
        onSkip = { onRemainingSkipped(session.stopAt(setIndex, reps)) },
        extra = { RepPaceIndicator(total = target, current = reps, dimmed = reps >= target) }
    )
}

/** Isometric set in auto mode: it ends by itself at the target. */
@Composable
fun SingleExecutingStepIsometricAuto(
    session: WorkoutSession,
    setIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isIntervalSoundEnabled: Boolean,
    intervalSoundSec: Int,
    onSetDone: (WorkoutSession) -> Unit,
    onSetAutoFinished: (WorkoutSession) -> Unit,
    onRemainingSkipped: (WorkoutSession) -> Unit,
    onRetrySet: () -> Unit
) = IsometricSet(
    session, setIndex, toneGenerator, flashController, isFlashEnabled, isIntervalSoundEnabled,
    intervalSoundSec, autoFinish = true, stopLabel = isometricAutoStopLabel,
    onSetDone, onSetAutoFinished, onRemainingSkipped, onRetrySet
)

/** Isometric set in manual mode: the hold runs on past the target until Stop. */
@Composable
fun SingleExecutingStepIsometricManual(
    session: WorkoutSession,
    setIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isIntervalSoundEnabled: Boolean,
    intervalSoundSec: Int,
    onSetDone: (WorkoutSession) -> Unit,
    onSetAutoFinished: (WorkoutSession) -> Unit,
    onRemainingSkipped: (WorkoutSession) -> Unit,
    onRetrySet: () -> Unit
) = IsometricSet(
    session, setIndex, toneGenerator, flashController, isFlashEnabled, isIntervalSoundEnabled,
    intervalSoundSec, autoFinish = false, stopLabel = isometricManualStopLabel,
    onSetDone, onSetAutoFinished, onRemainingSkipped, onRetrySet
)

/**
 * Dynamic set without a pace: the target is shown and Done records it; the results step can
 * change the value.
 */
@Composable
fun SingleExecutingStepDynamicSimple(
    session: WorkoutSession,
    setIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    onSetDone: (WorkoutSession) -> Unit,
    onSetAutoFinished: (WorkoutSession) -> Unit,
    onRemainingSkipped: (WorkoutSession) -> Unit,
    onRetrySet: () -> Unit
) {
    val target = session.sets[setIndex].targetValue
    SingleExecutingLayout(
        session = session,
        setIndex = setIndex,
        value = target,
        reached = false,
        stopLabel = { Text(stringResource(R.string.workout_done), fontSize = 14.sp) },
        onStop = {
            toneGenerator.playDone()
            onSetDone(session.finishSet(setIndex, target))
        },
        onRetry = null,
        onSkip = { onRemainingSkipped(session.stopAt(setIndex, 0)) }
    )
}

/** Dynamic set in auto mode: counted at the rep pace, it ends by itself at the target. */
@Composable
fun SingleExecutingStepDynamicAuto(
    session: WorkoutSession,
    setIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isDynamicCountSoundEnabled: Boolean,
    onSetDone: (WorkoutSession) -> Unit,
    onSetAutoFinished: (WorkoutSession) -> Unit,
    onRemainingSkipped: (WorkoutSession) -> Unit,
    onRetrySet: () -> Unit
) = PacedDynamicSet(
    session, setIndex, toneGenerator, flashController, isFlashEnabled, isDynamicCountSoundEnabled,
    autoFinish = true, stopLabel = dynamicAutoStopLabel,
    onSetDone, onSetAutoFinished, onRemainingSkipped, onRetrySet
)

/** Dynamic set in manual mode: counted at the rep pace past the target until Stop. */
@Composable
fun SingleExecutingStepDynamicManual(
    session: WorkoutSession,
    setIndex: Int,
    toneGenerator: ToneGenerator?,
    flashController: FlashController?,
    isFlashEnabled: Boolean,
    isDynamicCountSoundEnabled: Boolean,
    onSetDone: (WorkoutSession) -> Unit,
    onSetAutoFinished: (WorkoutSession) -> Unit,
    onRemainingSkipped: (WorkoutSession) -> Unit,
    onRetrySet: () -> Unit
) = PacedDynamicSet(
    session, setIndex, toneGenerator, flashController, isFlashEnabled, isDynamicCountSoundEnabled,
    autoFinish = false, stopLabel = dynamicManualStopLabel,
    onSetDone, onSetAutoFinished, onRemainingSkipped, onRetrySet
)
