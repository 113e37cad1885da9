/*
 * Holds each dialog title and button label as a composable lambda in a field, ready to pass
 * straight to a title or button slot. Each string resource is read only when its lambda is
 * composed, not when the object is created.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R

// Titles and button labels of the dialogs in ProgramSettingsDialogs.kt; the last one is the
// content of the delete button (icon, spacer and label).
internal object ProgramEditDialogLabels {
    /**
     * The cancel and save fields repeat the same strings but are separate values, so one dialog's
     * label can change without touching the others.
     */
    val addExerciseCancelLabel: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.cancel))
    }

    val addExerciseAddLabel: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.add))
    }

    val addExerciseTitle: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.program_exercise_dialog_title))
    }

    val exerciseSettingsCancelLabel: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.cancel))
    }

    val exerciseSettingsSaveLabel: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.save))
    }

    val loopSettingsCancelLabel: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.cancel))
    }

    val loopSettingsSaveLabel: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.save))
    }

    /**
     * The RowScope receiver limits this to row content, such as a button's content slot. The icon
     * gets no content description because the label beside it already names the action.
     */
    val deleteButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.delete)
        )
    }
}
