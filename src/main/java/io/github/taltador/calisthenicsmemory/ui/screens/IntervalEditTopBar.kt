/*
 * Draws the interval editor's top bar as a Surface hosting IntervalEditTopBarContent, which
 * receives the screen's flags, callbacks and state holders as they are.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Fixed 56dp orange bar that wraps the edit screen's content. Every argument, including the
 * MutableState holders, is passed through unchanged, so edits made in the content update the same
 * state the caller reads.
 */
@Composable
internal fun IntervalEditTopBar(hasUnsavedChanges: Boolean, onNavigateBack: () -> Unit, programId: Long?, coroutineScope: CoroutineScope, viewModel: TrainingViewModel, onSaved: () -> Unit, isValid: Boolean, showDiscardConfirmDialog: MutableState<Boolean>, workSeconds: MutableState<String>, restSeconds: MutableState<String>, rounds: MutableState<String>, roundRestSeconds: MutableState<String>, program: MutableState<IntervalProgram?>, name: MutableState<String>, originalProgramExercises: MutableState<List<IntervalProgramExercise>>, programExercises: MutableState<List<IntervalProgramExercise>>) {
    // Same 56dp orange Surface as the execution screen's bar, so both screens' bars match.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        color = orange600
    ) {
        // The arguments are positional and include four MutableState<String> holders in a row;
        // swapping two of them, such as workSeconds and restSeconds, would still compile but would
        // mix up the fields.
        IntervalEditTopBarContent(hasUnsavedChanges, onNavigateBack, programId, coroutineScope, viewModel, onSaved, isValid, showDiscardConfirmDialog, workSeconds, restSeconds, rounds, roundRestSeconds, program, name, originalProgramExercises, programExercises)
    }
}
