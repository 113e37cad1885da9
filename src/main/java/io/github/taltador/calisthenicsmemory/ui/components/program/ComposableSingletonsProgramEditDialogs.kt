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

// Composable lambdas lifted out of ProgramEditDialogs.kt; the last one is the
// content of the delete button (icon, spacer and label).
internal object `ComposableSingletons$ProgramEditDialogsKt` {
    /**
     * Each val is created once when this object loads, so every caller passing it gets the same
     * lambda instance instead of a new one per recomposition.
     */
    val lambda_1: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.cancel))
    }

    val lambda_2: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.add))
    }

    val lambda_3: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.program_exercise_dialog_title))
    }

    val lambda_4: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.cancel))
    }

    val lambda_5: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.save))
    }

    val lambda_6: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.cancel))
    }

    val lambda_7: @Composable () -> Unit = {
        androidx.compose.material3.Text(text = stringResource(R.string.save))
    }

    /**
     * The RowScope receiver means this can only fill a Row-based slot such as a button's content.
     * The icon has no content description because the label beside it names the action.
     */
    val lambda_8: @Composable RowScope.() -> Unit = {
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
