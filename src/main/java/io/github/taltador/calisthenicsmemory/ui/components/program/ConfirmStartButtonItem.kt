/*
 * Draws the full-width green button that starts the workout from the confirmation list; tapping it
 * just calls onStart.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.ui.theme.green600

@Composable
internal fun LazyItemScope.ConfirmStartButtonItem(onStart: () -> Unit) {
    Spacer(modifier = Modifier.height(8.dp))
    // Fixed 56 dp height and 16 dp corner radius. Only the container colour is overridden with
    // green600; the other button colours keep the Material defaults.
    Button(
        onClick = onStart,
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = green600)
    ) {
        // The label comes from a string resource, so it follows the app's locale, and its size is
        // set to 16 sp.
        Text(stringResource(R.string.program_start_workout), fontSize = 16.sp)
    }
}
