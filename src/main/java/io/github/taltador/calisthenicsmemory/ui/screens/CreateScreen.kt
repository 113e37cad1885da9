package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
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
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.blue600

/**
 * Fixed 56dp blue bar; it holds no state of its own and forwards everything to the row.
 */
@Composable
private fun UnifiedAddDialogSurface(
    onDismiss: () -> kotlin.Unit,
    exercise: io.github.taltador.calisthenicsmemory.data.Exercise?,
    onSave: () -> kotlin.Unit,
    isFormValid: Boolean,
    creationType: MutableState<String>,
    isFavorite: MutableState<kotlin.Boolean>,
) {
    Surface(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(56.dp),
        color = blue600,
    ) {
        UnifiedAddDialogRow(onDismiss, exercise, onSave, isFormValid, creationType, isFavorite)
    }
}

@Composable
private fun UnifiedAddDialogRow(
    onDismiss: () -> kotlin.Unit,
    exercise: io.github.taltador.calisthenicsmemory.data.Exercise?,
    onSave: () -> kotlin.Unit,
    isFormValid: Boolean,
    creationType: MutableState<String>,
    isFavorite: MutableState<kotlin.Boolean>,
) {
    // The title takes the remaining width through weight(1f), pushing the star and save buttons to
    // the trailing edge.
    Row(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onDismiss) {
            Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
        }
        // An existing exercise always gets the edit title, whatever creationType holds; any
        // creationType other than "group" falls back to the add title.
        Text(
            text =
                stringResource(
                    if (exercise != null) {
                        R.string.edit_exercise_title
                    } else if (creationType.value == "group") {
                        R.string.create_group_title
                    } else {
                        R.string.add_exercise_title
                    },
                ),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        // Favorite toggle is only offered when creating or editing a single exercise
        if (creationType.value == "exercise") {
            // Writes straight into the passed MutableState, so the toggled value is visible to
            // whoever holds that state; the star is yellow when set and half-transparent white
            // otherwise.
            IconButton(onClick = { isFavorite.value = !isFavorite.value }) {
                Icon(
                    Icons.Filled.Star,
                    contentDescription = null,
                    tint = if (isFavorite.value) Color.Yellow else Color.White.copy(alpha = 0.5f),
                )
            }
        }
        TextButton(onClick = onSave, enabled = isFormValid) {
            // The text colour is set explicitly, so it is dimmed by hand to match the disabled
            // state rather than relying on the button's own disabled colour.
            Text(
                text = stringResource(R.string.save),
                color = if (isFormValid) Color.White else Color.White.copy(alpha = 0.5f),
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
