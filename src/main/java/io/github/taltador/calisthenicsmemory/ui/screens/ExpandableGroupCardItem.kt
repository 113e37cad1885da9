/*
 * Draws one exercise row of a reorderable group list: an optional drag-handle icon followed by a
 * card holding the exercise's content. The isDragging flag comes from the column's item lambda and
 * drives three things: an animated card elevation, the handle's tint and the card's background
 * alpha. The handle only appears outside the favorites group. Since it is the only element
 * carrying longPressDraggableHandle, rows without a handle cannot be dragged. Edit and delete
 * callbacks pass straight through to ExpandableGroupCardItemContent.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

import sh.calvin.reorderable.ReorderableScope

/**
 * Each instance captures one exercise and its dragging state. ReorderableItem invokes it as its
 * content.
 */
@Suppress("FunctionName")
internal class ExpandableGroupCardItem(
    private val isDragging: Boolean,
    private val isFavoriteGroup: Boolean,
    private val appColors: AppColors,
    private val exercise: Exercise,
    private val onExerciseEdit: (Exercise) -> Unit,
    private val onExerciseDelete: (Exercise) -> Unit,
) : @Composable ReorderableScope.() -> Unit {
    @Composable
    override operator fun invoke(scope: ReorderableScope) {
        // longPressDraggableHandle only exists inside ReorderableScope, so the body runs
        // with the scope as receiver.
        with(scope) {
            // Animates between 0 dp and 4 dp when isDragging flips, so the card lifts smoothly
            // instead of jumping. The animation state survives recomposition because it sits
            // inside the per-exercise key block.
            val elevation by animateDpAsState(
                targetValue = if (isDragging) 4.dp else 0.dp,
                label = "elevation",
            )

            // Exercise row with optional drag handle
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Drag handle (visible for all groups except favorites)
                if (!isFavoriteGroup) {
                    // Dragging starts only after a long press on this icon; presses on the card
                    // are left to its content, so edit and delete stay usable.
                    Icon(
                        imageVector = Icons.Default.Menu,
                        contentDescription = "Drag to reorder",
                        modifier = Modifier
                            .size(24.dp)
                            .longPressDraggableHandle(),
                        tint = if (isDragging) appColors.textPrimary else appColors.textSecondary
                    )
                    // The spacer sits inside the same branch as the handle. As a result, cards in
                    // the favorites group start at the row's left edge with no gap.
                    Spacer(modifier = Modifier.width(8.dp))
                }

                // Exercise card
                Card(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isDragging)
                            appColors.cardBackgroundSecondary.copy(alpha = 0.9f)
                        else
                            appColors.cardBackgroundSecondary
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = elevation)
                ) {
                    // The exercise and both callbacks are handed over unchanged, so edit and
                    // delete act on this row's exercise.
                    ExpandableGroupCardItemContent(exercise, onExerciseEdit, onExerciseDelete)
                }
            }
        }
    }
}
