/*
 * Draws one exercise of the interval editor's reorderable list as a card showing a position
 * number, the exercise name and a drag icon. The caller owns all drag state: it passes isDragging
 * and elevation, and supplies the drag modifier as a composable lambda. That lambda is invoked
 * during composition, inside the Card's modifier chain. The row only reads exercise.name, so any
 * other Exercise fields have no effect here.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600

/**
 * One exercise row of the interval editor: its 1-based position, its name and a drag handle
 * icon. The whole card carries [dragHandleModifier], so a long press anywhere on it starts the
 * drag.
 */
@Composable
internal fun IntervalExerciseRowItem(
    number: Int,
    exercise: Exercise,
    isDragging: Boolean,
    elevation: Dp,
    dragHandleModifier: @Composable () -> Modifier
) {
    // Read once per composition from the theme's composition local; the container, name and icon
    // colours below all come from it.
    val appColors = LocalAppColors.current
    // dragHandleModifier() is called here, after fillMaxWidth, so the gesture covers the full card
    // width. While isDragging is true the container switches to cardBackgroundSecondary. elevation
    // is used exactly as the caller passes it.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .then(dragHandleModifier()),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isDragging) appColors.cardBackgroundSecondary else appColors.cardBackground
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation)
    ) {
        // The inner padding (12 dp at the sides, 14 dp top and bottom) sits inside the card
        // background, and CenterVertically lines the number, name and icon up on one axis.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fixed 28 dp width keeps every name starting at the same x, so rows 9 and 10 line
            // up even though one number has two digits. The text is centred within that slot.
            Text(
                text = "$number",
                modifier = Modifier.width(28.dp),
                color = orange600,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // weight(1f) gives the name all the width left between the number slot and the icon,
            // which pushes the icon to the end edge.
            Text(
                text = exercise.name,
                modifier = Modifier.weight(1f),
                color = appColors.textPrimary,
                fontSize = 15.sp
            )
            // A null contentDescription makes the icon decorative, so accessibility services give
            // it no label of its own.
            Icon(Icons.Default.DragHandle, contentDescription = null, tint = appColors.textSecondary)
        }
    }
}
