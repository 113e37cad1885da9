/*
 * Fills the interval editor's add-exercise button with a plus icon, an 8dp gap and the localized
 * label, laid out in that order.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R

/** Content of the editor's add-exercise button: a plus and its label. */
@Composable
internal fun IntervalAddButtonLabel() {
    // No content description, since the text beside the icon already names the action for screen
    // readers.
    Icon(Icons.Default.Add, contentDescription = null)
    Spacer(modifier = Modifier.width(8.dp))
    Text(stringResource(R.string.add_exercise))
}
