/*
 * Lays out the interval program editor's top bar as a single row with a back icon, a title that
 * fills the free width and a save text button. All editor state comes in through the constructor
 * and is passed unchanged to two top-level handlers. The back handler gets the unsaved-changes
 * flag, the navigate callback and the discard dialog state. The save handler gets the coroutine
 * scope, the view model, the saved callback and every form state. Because hasUnsavedChanges,
 * isValid and programId are plain values, new values only appear when a new instance is built.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import kotlinx.coroutines.CoroutineScope

// Top bar row: back button, screen title and save button.
internal class IntervalEditTopBarActions(
    private val hasUnsavedChanges: Boolean,
    private val onNavigateBack: () -> Unit,
    private val programId: Long?,
    private val coroutineScope: CoroutineScope,
    private val viewModel: TrainingViewModel,
    private val onSaved: () -> Unit,
    private val isValid: Boolean,
    private val showDiscardConfirmDialog: MutableState<Boolean>,
    private val workSeconds: MutableState<String>,
    private val restSeconds: MutableState<String>,
    private val rounds: MutableState<String>,
    private val roundRestSeconds: MutableState<String>,
    private val program: MutableState<IntervalProgram?>,
    private val name: MutableState<String>,
    private val originalProgramExercises: MutableState<List<IntervalProgramExercise>>,
    private val programExercises: MutableState<List<IntervalProgramExercise>>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C218@9165L1462:IntervalEditScreen.kt#t3vg07")
        // Skipping depends only on the caller's flags and the composer; none of the many fields is
        // compared.
        if (changed and 0x3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress())
            traceEventStart(-1334252680, changed, -1, "io.github.taltador.calisthenicsmemory.ui.screens.IntervalEditScreen.<anonymous>.<anonymous> (IntervalEditScreen.kt:218)")
        composer.content {
        // The row fills the whole bar, and vertical centring lines the icon, title and button up
        // on one axis.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Back goes through intervalEditScreenHandleBackPress, which is given
            // showDiscardConfirmDialog and hasUnsavedChanges along with onNavigateBack, rather
            // than calling onNavigateBack directly.
            IconButton(
                onClick = {
                    intervalEditScreenHandleBackPress(
                    hasUnsavedChanges = hasUnsavedChanges,
                    onNavigateBack = onNavigateBack,
                    showDiscardConfirmDialog = showDiscardConfirmDialog,
                )
                },
                content = IntervalEditIcons.backArrow,
            )
            // A null programId selects the new-program title and any id selects the edit title.
            // Weight 1 gives the title all the space between icon and button, which pushes save to
            // the row's end.
            Text(
                text = stringResource(if (programId == null) R.string.new_interval_program else R.string.edit_interval_program),
                modifier = Modifier.weight(1.0f),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            // Save is clickable only while isValid. The click hands the scope, view model,
            // callback, the four timing strings, name, program, and both originalProgramExercises
            // and programExercises to intervalEditScreenSaveProgram. The label is built from the
            // same isValid, so its dimming matches the disabled state.
            TextButton(
                onClick = {
                    intervalEditScreenSaveProgram(
                    coroutineScope = coroutineScope,
                    programId = programId,
                    viewModel = viewModel,
                    onSaved = onSaved,
                    workSeconds = workSeconds,
                    restSeconds = restSeconds,
                    rounds = rounds,
                    roundRestSeconds = roundRestSeconds,
                    program = program,
                    name = name,
                    originalProgramExercises = originalProgramExercises,
                    programExercises = programExercises,
                )
                },
                enabled = isValid,
                content = composableAs(rememberComposableLambda(-641761993, true, IntervalEditSaveButtonText(isValid))),
            )
        }
        }
        // Ends the trace section opened above, and only when tracing is active.
        if (isTraceInProgress()) traceEventEnd()
    }
}
