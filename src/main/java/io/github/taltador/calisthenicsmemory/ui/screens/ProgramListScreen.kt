package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.SavedWorkoutState
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramExerciseCount

/**
 * The saved programs. "+" creates one (onNavigateToEdit with null), the pencil edits one, Start
 * runs it. The program of a saved unfinished run also shows Resume, which continues that run.
 */
@Composable
fun ProgramListScreen(
    viewModel: TrainingViewModel,
    onBack: () -> Unit,
    onNavigateToEdit: (Long?) -> Unit,
    onNavigateToExecute: (Long) -> Unit,
    onResumeProgram: (Long) -> Unit
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val programs by viewModel.programs.collectAsState()
    // Read once each time the list opens; a run is saved or cleared only on the execution screen.
    val savedProgramId = remember {
        SavedWorkoutState(context).let { if (it.hasSavedState()) it.getSavedProgramId() else null }
    }
    var exerciseCounts by remember { mutableStateOf<Map<Long, Int>>(emptyMap()) }
    LaunchedEffect(programs) {
        exerciseCounts = programs.associate { it.id to viewModel.getProgramExerciseCount(it.id) }
    }

    Scaffold(
        topBar = {
            Surface(modifier = Modifier.fillMaxWidth().height(56.dp), color = orange600) {
                Row(modifier = Modifier.padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = Color.White)
                    }
                    Text(
                        stringResource(R.string.screen_program_list),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = { onNavigateToEdit(null) }) {
                        Icon(Icons.Default.Add, stringResource(R.string.new_program), tint = Color.White)
                    }
                }
            }
        }
    ) { padding ->
        if (programs.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.program_list_empty), color = colors.textSecondary, fontWeight = FontWeight.Medium)
                    Text(stringResource(R.string.program_list_empty_hint), color = colors.textTertiary, fontSize = 14.sp)
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(programs, key = { it.id }) { program ->
                    val hasSavedRun = program.id == savedProgramId
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = colors.cardBackground)
                    ) {
                        Row(
                            modifier = Modifier.padding(start = 16.dp, end = 8.dp, top = 8.dp, bottom = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(program.name, color = colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                                exerciseCounts[program.id]?.let {
                                    Text(stringResource(R.string.exercises_count, it), color = colors.textSecondary, fontSize = 14.sp)
                                }
                                if (hasSavedRun) {
                                    Text(stringResource(R.string.program_resume_note), color = colors.accent, fontSize = 12.sp)
                                }
                            }
                            IconButton(onClick = { onNavigateToEdit(program.id) }) {
                                Icon(Icons.Default.Edit, stringResource(R.string.edit), tint = colors.textSecondary)
                            }
                            if (hasSavedRun) {
                                OutlinedButton(onClick = { onResumeProgram(program.id) }) {
                                    Text(stringResource(R.string.program_resume))
                                }
                            }
                            Button(
                                onClick = { onNavigateToExecute(program.id) },
                                colors = ButtonDefaults.buttonColors(containerColor = orange600),
                                modifier = Modifier.padding(start = 4.dp)
                            ) {
                                Text(stringResource(R.string.program_start), color = Color.White)
                            }
                        }
                    }
                }
            }
        }
    }
}
