/*
 * Lays out the program editor's top bar as one full-size row with a back arrow, a title and a Save
 * text button. Back clicks go to handleBackPress with the unsaved-changes flag and the
 * discard-dialog state. Save clicks pass the coroutine scope, view model, optional callback and
 * every original and edited state holder to saveProgram. The row only reads flags and forwards
 * state holders; it writes no state itself, and the caller owns all of them.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

import kotlinx.coroutines.CoroutineScope

@Composable
fun ProgramEditTopBarRow(
    hasUnsavedChanges: Boolean,
    onNavigateBack: () -> Unit,
    programId: Long?,
    coroutineScope: CoroutineScope,
    viewModel: TrainingViewModel,
    onSaved: (() -> Unit)?,
    isValid: Boolean,
    showDiscardConfirmDialog: MutableState<Boolean>,
    program: MutableState<Program?>,
    name: MutableState<String>,
    originalProgramLoops: MutableState<List<ProgramLoop>>,
    programLoops: MutableState<List<ProgramLoop>>,
    originalProgramExercises: MutableState<List<ProgramExercise>>,
    programExercises: MutableState<List<ProgramExercise>>
) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Back does not navigate directly: handleBackPress decides, given hasUnsavedChanges,
        // between calling onNavigateBack and using the discard-dialog flag.
        IconButton(onClick = {
            handleBackPress(hasUnsavedChanges, onNavigateBack, showDiscardConfirmDialog)
        }) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.back),
                tint = Color.White
            )
        }

        // weight(1f) gives the title all leftover width, which pushes the Save button to the right
        // end of the row.
        Text(
            text = stringResource(
                when {
                    // A null programId selects the new-program title; any id, including 0, selects
                    // the edit title.
                    programId == null -> R.string.new_program
                    else -> R.string.edit_program
                }
            ),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f)
        )

        // The button is disabled while isValid is false, so saveProgram runs from a click only
        // when the form is valid. The same flag dims the label below.
        TextButton(
            onClick = {
                saveProgram(
                    coroutineScope,
                    programId,
                    viewModel,
                    onSaved,
                    program,
                    name,
                    originalProgramLoops,
                    programLoops,
                    originalProgramExercises,
                    programExercises
                )
            },
            enabled = isValid
        ) {
            ProgramEditSaveLabel(isValid)
        }
    }
}
