/*
 * Renders one loop block of the program editor and, when it is expanded, the loop's exercises as
 * nested edit cards. It only reads its arguments and reports every action through callbacks.
 * Loop-level moves, edits and deletes go out directly, while exercise-level actions are wrapped so
 * each one carries the exercise it applies to. The only state it holds is whether its overflow
 * menu is open.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600

/**
 * A loop of the program editor: its number (its place in [allLoops]), rounds and rest, with an
 * LED dot in [ledColor]. Its buttons move the loop up or down, open its settings ("edit") and
 * delete it; with [showDropdownMenu] the last two sit in a menu instead. When expanded it lists
 * [exercises] (the loop's own, in order) and offers "add exercise to loop".
 *
 * @param allExercises every exercise of the program, loose and in loops
 * @param onMoveToLoop moves one of the loop's exercises to another loop, or out of loops with null
 * @param onMoveExercise moves one of the loop's exercises one place up (-1) or down (+1) in the loop
 */
@Composable
fun ProgramLoopCard(
    loop: ProgramLoop,
    isExpanded: Boolean,
    ledColor: Color,
    exercises: List<ProgramExercise>,
    exerciseMap: Map<Long, Exercise>,
    allLoops: List<ProgramLoop>,
    allExercises: List<ProgramExercise>,
    showDropdownMenu: Boolean = false,
    onExpandToggle: () -> Unit,
    onEditSettings: () -> Unit,
    onAddExercise: () -> Unit,
    onDelete: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onEditExercise: (ProgramExercise) -> Unit,
    onMoveToLoop: (ProgramExercise, Long?) -> Unit,
    onMoveExercise: (ProgramExercise, Int) -> Unit
) {
    val colors = LocalAppColors.current
    // The menu flag is local to this card and is remembered across recompositions; it starts
    // closed.
    var menuOpen by remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = colors.cardBackground)
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.size(12.dp).background(ledColor, CircleShape))
                Spacer(modifier = Modifier.width(8.dp))
                Column(modifier = Modifier.weight(1f)) {
                    // The title number is the loop's position in allLoops plus one, matched by id,
                    // so the third loop there shows 3. A loop missing from allLoops gets -1 from
                    // indexOfFirst and so shows 0.
                    Text(
                        stringResource(R.string.loop_title, allLoops.indexOfFirst { it.id == loop.id } + 1),
                        color = colors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The summary shows the loop's rounds and its rest between rounds.
                    Text(
                        stringResource(R.string.loop_summary_format, loop.rounds, loop.restBetweenRounds),
                        color = colors.textSecondary,
                        fontSize = 14.sp
                    )
                }
                // Expanding only changes the icon here; the caller owns isExpanded and must flip
                // it in onExpandToggle.
                IconButton(onClick = onExpandToggle) {
                    Icon(
                        if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                        stringResource(if (isExpanded) R.string.loop_collapse else R.string.loop_expand),
                        tint = colors.textSecondary
                    )
                }
                // In menu mode the overflow button replaces both the edit text button and the
                // delete icon in the row below.
                if (showDropdownMenu) {
                    Box {
                        IconButton(onClick = { menuOpen = true }) {
                            Icon(Icons.Default.MoreVert, stringResource(R.string.loop_settings), tint = colors.textSecondary)
                        }
                        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.edit)) },
                                leadingIcon = { Icon(Icons.Default.Edit, null) },
                                onClick = { menuOpen = false; onEditSettings() }
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.delete_loop)) },
                                leadingIcon = { Icon(Icons.Default.Delete, null) },
                                onClick = { menuOpen = false; onDelete() }
                            )
                        }
                    }
                }
            }
            // The move buttons are always enabled, unlike the first and last checks on exercise
            // cards; what a move at either end does is left to the handlers.
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (!showDropdownMenu) {
                    TextButton(onClick = onEditSettings, content = ProgramLoopCardLabels.editLabel)
                }
                Spacer(modifier = Modifier.weight(1f))
                IconButton(onClick = onMoveUp) {
                    Icon(Icons.Default.ArrowUpward, stringResource(R.string.move_up), tint = colors.textSecondary)
                }
                IconButton(onClick = onMoveDown) {
                    Icon(Icons.Default.ArrowDownward, stringResource(R.string.move_down), tint = colors.textSecondary)
                }
                if (!showDropdownMenu) {
                    IconButton(onClick = onDelete) {
                        Icon(Icons.Default.Delete, stringResource(R.string.delete_loop), tint = colors.error)
                    }
                }
            }
            // A collapsed loop shows neither its exercises nor the add button.
            if (isExpanded) {
                exercises.forEach { pe ->
                    val exercise = exerciseMap[pe.exerciseId] ?: return@forEach
                    ProgramExerciseEditCard(
                        programExercise = pe,
                        exercise = exercise,
                        looseExercises = allExercises.filter { it.loopId == null },
                        isFirst = pe == exercises.first(),
                        isLast = pe == exercises.last(),
                        isInLoop = true,
                        onClick = { onEditExercise(pe) },
                        onMoveUp = { onMoveExercise(pe, -1) },
                        onMoveDown = { onMoveExercise(pe, 1) },
                        onMoveToLoop = { targetLoopId -> onMoveToLoop(pe, targetLoopId) }
                    )
                }
                // The add button always comes after the loop's last exercise.
                OutlinedButton(
                    onClick = onAddExercise,
                    modifier = Modifier.fillMaxWidth(),
                    content = ProgramLoopCardLabels.addExerciseToLoopContent
                )
            }
        }
    }
}
