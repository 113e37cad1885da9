/*
 * Supplies the loop card's button contents as composable lambdas with a RowScope receiver, so each
 * plugs into a button's row-shaped content slot. Their strings are read only when composed.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.orange600

// ProgramLoopCard.kt button contents: the "edit" text button label and
// the "add exercise to loop" button (Icon 16.dp + Spacer 4.dp + Text 12.sp).
internal object ProgramLoopCardLabels {
    /**
     * The text colour is fixed to orange600 instead of coming from the enclosing button's content
     * colour. The 12 sp size matches the add-exercise label.
     */
    val editLabel: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = androidx.compose.ui.res.stringResource(R.string.edit),
            fontSize = 12.sp,
            color = orange600
        )
    }

    /**
     * The 16 dp icon is scaled to sit beside 12 sp text. It has no content description because the
     * text after it names the action.
     */
    val addExerciseToLoopContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.add_exercise_to_loop),
            fontSize = 12.sp
        )
    }
}
