/*
 * Adds an 8 dp spacer and a full-width, 48 dp filled save button, colored by the caller's status
 * color, that hands the current comment text to onSave.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.R

@Composable
internal fun LazyItemScope.IntervalSaveButton(
    statusColor: Color,
    onSave: (String?) -> Unit,
    comment: MutableState<String>
) {
    Spacer(modifier = Modifier.height(8.dp))
    // The click lambda is remembered per onSave and reads comment.value only when clicked, so it
    // sends the latest typed text. It always passes a non-null String, possibly empty, even though
    // onSave accepts null.
    Button(
        onClick = remember(onSave) { { onSave(comment.value) } },
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        colors = ButtonDefaults.buttonColors(containerColor = statusColor),
        shape = RoundedCornerShape(12.dp)
    ) {
        Text(
            stringResource(R.string.save_record),
            fontWeight = FontWeight.Bold
        )
    }
}
