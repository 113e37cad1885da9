/*
 * Lists the interval programs from the view model as tappable cards, each with a summary line of
 * exercise count, work seconds, rest seconds and rounds. The program list comes from a state flow,
 * but exercise counts are loaded separately into a state map whenever that list changes. The
 * summary therefore shows 0 exercises until a program's count arrives. An empty list shows a
 * single message in place of the list. All navigation leaves through the three callbacks, and the
 * screen itself keeps no state besides the count map.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.getIntervalProgramExerciseCount

/**
 * The interval programs. Tapping a program opens it for a run, its pencil opens the editor, and
 * the plus in the top bar creates a new one (onNavigateToEdit(null)).
 */
@Composable
fun IntervalListScreen(
    viewModel: TrainingViewModel,
    onBack: () -> Unit,
    onNavigateToEdit: (Long?) -> Unit,
    onNavigateToExecute: (Long) -> Unit
) {
    // Theme colours for the empty message, the cards and their texts.
    val appColors = LocalAppColors.current
    // The no-argument collectAsState reads a StateFlow's current value, so the first frame already
    // has a list, and every new emission recomposes the screen.
    val intervalPrograms by viewModel.intervalPrograms.collectAsState()
    // remember keeps the map across recompositions, and mutableStateMapOf makes each write
    // recompose the summary that reads it. Entries for removed programs stay in the map but are
    // never looked up, because lookups use only listed ids.
    val exerciseCounts = remember { mutableStateMapOf<Long, Int>() }

    // Keyed on the list, so a new emission cancels any running load and starts over. Counts are
    // fetched one program at a time, in list order.
    LaunchedEffect(intervalPrograms) {
        // Each count is stored under its program id, so a rerun overwrites the earlier value
        // rather than adding a duplicate.
        intervalPrograms.forEach { exerciseCounts[it.id] = viewModel.getIntervalProgramExerciseCount(it.id) }
    }

    // The transparent container lets whatever is drawn behind the screen show through.
    // paddingValues from the top bar are applied in both the empty and the list branch.
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            Surface(modifier = Modifier.fillMaxWidth().height(56.dp), color = orange600) {
                // The row fills the 56 dp orange surface, with 4 dp at the sides so the icon
                // buttons sit near the edges.
                Row(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Back is handled entirely by the caller's onBack.
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back), tint = Color.White)
                    }
                    // weight(1f) lets the title take the middle and pushes the add button to the
                    // far end.
                    Text(
                        text = stringResource(R.string.screen_interval_list),
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The same edit callback the pencil uses, but with a null id instead of a
                    // program id.
                    IconButton(onClick = { onNavigateToEdit(null) }) {
                        Icon(Icons.Default.Add, contentDescription = stringResource(R.string.new_interval_program), tint = Color.White)
                    }
                }
            }
        }
    ) { paddingValues ->
        if (intervalPrograms.isEmpty()) {
            // The scaffold padding is applied first, so the extra 16 dp is measured from below the
            // top bar.
            Text(
                text = stringResource(R.string.interval_list_empty),
                modifier = Modifier.padding(paddingValues).padding(16.dp),
                color = appColors.textSecondary
            )
        } else {
            // The scaffold padding keeps the list under the top bar. spacedBy adds 12 dp between
            // cards, not before the first card.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(paddingValues).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keying by program id ties each item's composition to its program rather than to
                // its position, so inserts and removals do not shift state between programs.
                items(intervalPrograms, key = { it.id }) { program ->
                    Card(
                        onClick = { onNavigateToExecute(program.id) },
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
                    ) {
                        // The end padding is 4 dp against 16 dp at the start, because the edit
                        // IconButton's own size already leaves space around its icon.
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, bottom = 12.dp, end = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) gives the name and summary all width left of the edit
                            // button, so long names wrap instead of pushing the button out.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = program.name,
                                    color = appColors.textPrimary,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // The format arguments are, in order, the exercise count, the work
                                // seconds, the rest seconds and the rounds. Until the count effect
                                // has filled in this id, the count falls back to 0: a program with
                                // 5 exercises reads 0 exercises at first, then 5 once loaded.
                                Text(
                                    text = stringResource(
                                        R.string.interval_summary_format,
                                        exerciseCounts[program.id] ?: 0,
                                        program.workSeconds,
                                        program.restSeconds,
                                        program.rounds
                                    ),
                                    color = appColors.textSecondary,
                                    fontSize = 13.sp
                                )
                            }
                            // The button handles its own tap, so pressing the pencil opens the
                            // editor and does not also trigger the card's run navigation.
                            IconButton(onClick = { onNavigateToEdit(program.id) }) {
                                Icon(Icons.Default.Edit, contentDescription = stringResource(R.string.edit), tint = appColors.textSecondary)
                            }
                        }
                    }
                }
            }
        }
    }
}
