/*
 * Draws a full-width, 56 dp orange bar and fills it with ProgramEditTopBarRow, forwarding every
 * argument unchanged. It has no logic of its own. Flags, callbacks, the coroutine scope, the view
 * model, and the editable and original program states all pass straight through, whatever the row
 * then does with them.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * The MutableState arguments are references shared with the caller, not copies, so any write made
 * through them reaches the whole screen. Loops and exercises each arrive as an original and a
 * current pair.
 */
@Composable
    fun ProgramEditTopBarSurface(
        hasUnsavedChanges: Boolean,
        onNavigateBack: () -> Unit,
        programId: Long?,
        coroutineScope: CoroutineScope,
        viewModel: TrainingViewModel,
        onSaved: () -> Unit,
        isValid: Boolean,
        showDiscardConfirmDialog: MutableState<Boolean>,
        program: MutableState<Program?>,
        name: MutableState<String>,
        originalProgramLoops: MutableState<List<ProgramLoop>>,
        programLoops: MutableState<List<ProgramLoop>>,
        originalProgramExercises: MutableState<List<ProgramExercise>>,
        programExercises: MutableState<List<ProgramExercise>>
    ) {
        // Height and color are fixed here rather than in the row. The named arguments keep each of
        // the several same-typed list states matched to its intended parameter.
        Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                color = orange600
            ) { ProgramEditTopBarRow(hasUnsavedChanges = hasUnsavedChanges, onNavigateBack = onNavigateBack, programId = programId, coroutineScope = coroutineScope, viewModel = viewModel, onSaved = onSaved, isValid = isValid, showDiscardConfirmDialog = showDiscardConfirmDialog, program = program, name = name, originalProgramLoops = originalProgramLoops, programLoops = programLoops, originalProgramExercises = originalProgramExercises, programExercises = programExercises) }
    }
