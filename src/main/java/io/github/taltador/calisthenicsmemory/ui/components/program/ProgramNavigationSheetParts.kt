/*
 * Builds the run's navigation bottom sheet. ProgramNavigationSheet counts completed sets and works
 * out the progress fraction. It passes these and the callbacks to a content block that it builds
 * first, then invokes inside a ModalBottomSheet. NavigationSetsList walks session.sets in order
 * and cuts it into NavigationDisplayItem entries: one per run of consecutive sets of a standalone
 * exercise, and one per loop round. It renders those entries in a LazyColumn. Exercise and round
 * cards draw one NavigationSetRow per set and find each set's position in session.sets by
 * reference, so Jump and Redo pass on the global index.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionSession
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramWorkoutSet
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.ui.theme.green600

/**
 * One entry of the set list: a standalone exercise's sets, or one round of a loop.
 */
sealed class NavigationDisplayItem {
    /**
     * Sets of one standalone exercise, in run order. exerciseIndex indexes session.exercises, and
     * sets is the list that the grouping in NavigationSetsList built for this entry.
     */
    data class StandaloneExercise(
        val exerciseIndex: Int,
        val programExercise: ProgramExercise,
        val exercise: Exercise,
        val sets: List<ProgramWorkoutSet>
    ) : NavigationDisplayItem()

    /**
     * Sets of one loop round, in run order, possibly from several exercises. roundNumber and
     * totalRounds are copied from the first set of the round.
     */
    data class LoopRound(val roundNumber: Int, val totalRounds: Int, val sets: List<ProgramWorkoutSet>) : NavigationDisplayItem()
}

/**
 * The set list of a run as a bottom sheet: progress, every set to jump to or redo, and finish,
 * save and exit, or exit (not from the result).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProgramNavigationSheet(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    isOnResultScreen: Boolean,
    onDismiss: () -> Unit,
    onNavigateToSet: (Int) -> Unit,
    onUncompleteSet: (Int) -> Unit,
    onComplete: () -> Unit,
    onSaveAndExit: () -> Unit,
    onExit: () -> Unit
) {
    // Only sets whose isCompleted is true count toward progress. With 3 of 12 done, the fraction
    // passed on is 3 / 12 = 0.25.
    val completedSets = session.sets.count { it.isCompleted }
    val totalSets = session.sets.size
    // The totalSets check keeps an empty session at 0f instead of dividing 0 by 0.
    val content = ProgramNavigationSheetContent(
        onDismiss = onDismiss,
        completedSets = completedSets,
        totalSets = totalSets,
        progress = if (totalSets > 0) completedSets.toFloat() / totalSets else 0f,
        session = session,
        currentSetIndex = currentSetIndex,
        onJumpToSet = onNavigateToSet,
        onRedoSet = onUncompleteSet,
        isFromResult = isOnResultScreen,
        onFinish = onComplete,
        onSaveAndExit = onSaveAndExit,
        onDiscard = onExit
    )
    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-open
    // stop.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = LocalAppColors.current.cardBackground,
        dragHandle = ProgramNavigationSheetSlots.dragHandle
    ) {
        // The content is built before the sheet and only invoked here, with the sheet's column
        // scope as receiver.
        content.invoke(this)
    }
}

/**
 * CURRENT when the current set is one of [sets], COMPLETED when all are done, SKIPPED when all
 * were skipped, otherwise PENDING.
 */
fun getExerciseStatus(sets: List<ProgramWorkoutSet>, allSets: List<ProgramWorkoutSet>, currentSetIndex: Int): SetStatus {
    // getOrNull turns an out-of-range currentSetIndex into no current set instead of throwing.
    val current = allSets.getOrNull(currentSetIndex)
    return when {
        // Identity, not equality, is checked, so only the very object at currentSetIndex marks the
        // group current, even when another set holds equal values. CURRENT wins over every other
        // status.
        current != null && sets.any { it === current } -> SetStatus.CURRENT
        // SKIPPED is tested before COMPLETED, so a group meeting both tests reads SKIPPED.
        // isNotEmpty keeps an empty list from matching either, since all is true on an empty list.
        sets.isNotEmpty() && sets.all { it.isSkipped } -> SetStatus.SKIPPED
        sets.isNotEmpty() && sets.all { it.isCompleted } -> SetStatus.COMPLETED
        else -> SetStatus.PENDING
    }
}

@Composable
fun NavigationSheetHeader(onDismiss: () -> Unit) {
    // The title takes the spare width through weight(1f), which pushes the close button to the
    // right edge.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            stringResource(R.string.nav_title),
            color = LocalAppColors.current.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f)
        )
        IconButton(onClick = onDismiss) {
            // The close icon uses the cancel string as its spoken description.
            Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.cancel), tint = LocalAppColors.current.textSecondary)
        }
    }
}

@Composable
fun NavigationProgressSection(completedSets: Int, totalSets: Int, progress: Float) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        // progress should lie in 0..1. It is passed as a lambda, so the indicator reads it when it
        // draws.
        Text(stringResource(R.string.nav_progress, completedSets, totalSets), color = LocalAppColors.current.textSecondary, fontSize = 14.sp)
        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth().padding(top = 4.dp), color = green400)
    }
}

/**
 * The run in display order: consecutive sets of one standalone exercise form one entry, each
 * round of a loop another.
 */
@Composable
fun NavigationSetsList(
    session: ProgramExecutionSession,
    currentSetIndex: Int,
    onJumpToSet: (Int) -> Unit,
    onRedoSet: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // displayItems is rebuilt from session.sets on every recomposition; nothing here is
    // remembered.
    val displayItems = mutableListOf<NavigationDisplayItem>()
    var group = mutableListOf<ProgramWorkoutSet>()
    // closeGroup turns the pending group into one display item and then starts a fresh list, so
    // each item keeps the list it was built with. An empty group adds nothing, which covers an
    // empty session.
    fun closeGroup() {
        val first = group.firstOrNull() ?: return
        displayItems += if (first.loopId == null) {
            // A standalone entry takes its ProgramExercise and Exercise from session.exercises at
            // the first set's exerciseIndex, so that index must be in range.
            val (pe, exercise) = session.exercises[first.exerciseIndex]
            NavigationDisplayItem.StandaloneExercise(first.exerciseIndex, pe, exercise, group)
        } else {
            NavigationDisplayItem.LoopRound(first.roundNumber, first.totalRounds, group)
        }
        group = mutableListOf()
    }
    session.sets.forEach { set ->
        val last = group.lastOrNull()
        // A set joins the open group only when its loopId matches and, in addition, its
        // exerciseIndex matches (standalone sets) or its roundNumber matches (loop sets). For
        // example, standalone sets of exercise 0, 0 followed by loop sets of round 1, 1, 2, 2 give
        // three entries: exercise 0, round 1 and round 2.
        val sameGroup = last != null && last.loopId == set.loopId &&
            (if (set.loopId == null) last.exerciseIndex == set.exerciseIndex else last.roundNumber == set.roundNumber)
        if (!sameGroup) closeGroup()
        group += set
    }
    // The last group has no following set to close it, so it is closed after the loop.
    closeGroup()
    // Maps each exercise index to its 1-based number: 0 to 1, 1 to 2, and so on.
    val exerciseDisplayNumbers = session.exercises.indices.associateWith { it + 1 }
    val itemContent = NavigationItemContent(displayItems, session, currentSetIndex, exerciseDisplayNumbers, onJumpToSet, onRedoSet)
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are addressed by position only, with no keys.
        items(displayItems.size) { index -> itemContent.invoke(this, index) }
    }
}

/** One set row: its label and value, and Redo for a done set or Jump for one still to do. */
@Composable
private fun NavigationSetRow(
    label: String,
    set: ProgramWorkoutSet,
    globalIndex: Int,
    currentSetIndex: Int,
    onJumpToSet: (Int) -> Unit,
    onRedoSet: (Int) -> Unit
) {
    val colors = LocalAppColors.current
    // The current set is found by comparing global indexes and gets the amber label.
    val isCurrent = globalIndex == currentSetIndex
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = if (isCurrent) Amber500 else colors.textSecondary, fontSize = 14.sp, modifier = Modifier.weight(1f))
        // A completed set shows its actualValue in green; any other set shows its targetValue in
        // the tertiary colour.
        Text(
            text = if (set.isCompleted) set.actualValue.toString() else set.targetValue.toString(),
            color = if (set.isCompleted) green400 else colors.textTertiary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 8.dp)
        )
        // A completed set offers Redo even when it is current. A pending set that is not current
        // offers Jump. The current pending set gets no button.
        when {
            set.isCompleted -> TextButton(onClick = { onRedoSet(globalIndex) }, content = ProgramNavigationSheetSlots.redoLabel)
            !isCurrent -> TextButton(onClick = { onJumpToSet(globalIndex) }, content = ProgramNavigationSheetSlots.jumpLabel)
        }
    }
}

/**
 * Appends the localized side only when side is exactly "Right" or "Left"; any other value adds
 * nothing. With right = "R", a Right set gives " · R".
 */
private fun sideSuffix(set: ProgramWorkoutSet, right: String, left: String) =
    when (set.side) { "Right" -> " · $right"; "Left" -> " · $left"; else -> "" }

@Composable
fun NavigationExerciseCard(
    exerciseNumber: Int,
    exerciseName: String,
    exerciseType: String,
    status: SetStatus,
    sets: List<ProgramWorkoutSet>,
    allSets: List<ProgramWorkoutSet>,
    currentSetIndex: Int,
    totalExerciseSets: Int,
    isUnilateral: Boolean,
    onJumpToSet: (Int) -> Unit,
    onRedoSet: (Int) -> Unit
) {
    val colors = LocalAppColors.current
    // The side labels are read once per card, not once per row.
    val right = stringResource(R.string.side_right)
    val left = stringResource(R.string.side_left)
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = colors.cardBackgroundSecondary)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                "$exerciseNumber. $exerciseName",
                color = if (status == SetStatus.CURRENT) Amber500 else colors.textPrimary,
                fontWeight = FontWeight.SemiBold
            )
            // Each row reads as its set number out of totalExerciseSets, plus the side only when
            // isUnilateral. The row's index comes from searching allSets by reference, and Jump
            // and Redo pass that index on.
            sets.forEach { set ->
                NavigationSetRow(
                    stringResource(R.string.workout_set_progress, set.setNumber, totalExerciseSets) +
                        if (isUnilateral) sideSuffix(set, right, left) else "",
                    set, allSets.indexOfFirst { it === set }, currentSetIndex, onJumpToSet, onRedoSet
                )
            }
        }
    }
}

@Composable
fun NavigationRoundCard(
    roundNumber: Int,
    totalRounds: Int,
    sets: List<ProgramWorkoutSet>,
    allSets: List<ProgramWorkoutSet>,
    exercises: List<Pair<ProgramExercise, Exercise>>,
    currentSetIndex: Int,
    onJumpToSet: (Int) -> Unit,
    onRedoSet: (Int) -> Unit
) {
    val colors = LocalAppColors.current
    val right = stringResource(R.string.side_right)
    val left = stringResource(R.string.side_left)
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = colors.cardBackgroundSecondary)) {
        Column(modifier = Modifier.padding(12.dp)) {
            // Round headers are always amber, whatever the status of the round.
            Text(stringResource(R.string.program_round_progress, roundNumber, totalRounds), color = Amber500, fontWeight = FontWeight.SemiBold)
            // Round rows name the exercise found at the set's exerciseIndex and add the set
            // number. The side suffix is always added, with no isUnilateral check, so a side shows
            // whenever a set carries one.
            sets.forEach { set ->
                NavigationSetRow(
                    exercises[set.exerciseIndex].second.name + " · " + stringResource(R.string.set_number, set.setNumber) +
                        sideSuffix(set, right, left),
                    set, allSets.indexOfFirst { it === set }, currentSetIndex, onJumpToSet, onRedoSet
                )
            }
        }
    }
}

@Composable
fun NavigationSheetFooter(onFinish: () -> Unit, onSaveAndExit: () -> Unit, onDiscard: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Finish, save and exit, and exit are stacked in that order, and exit is drawn in the
        // error colour.
        Button(
            onClick = onFinish,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            colors = ButtonDefaults.buttonColors(containerColor = green600)
        ) { Text(stringResource(R.string.nav_finish)) }
        OutlinedButton(onClick = onSaveAndExit, modifier = Modifier.fillMaxWidth().height(48.dp)) {
            Text(stringResource(R.string.nav_save_and_exit), color = LocalAppColors.current.textPrimary)
        }
        TextButton(onClick = onDiscard, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.nav_exit), color = LocalAppColors.current.error)
        }
    }
}
