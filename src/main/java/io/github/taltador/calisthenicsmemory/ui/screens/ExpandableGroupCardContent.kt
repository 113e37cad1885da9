/*
 * Renders the header row of a collapsible exercise group card in Jetpack Compose. The caller owns
 * the expanded and dragging state and the callbacks; this composable only reads that state and
 * forwards menu clicks. A drag handle appears only when a handle modifier factory is supplied, and
 * the menu button only when the group has a name.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

/**
 * Group header row: drag handle (if draggable), expand/collapse indicator, group name and
 * exercise count, plus the group menu button (only for real user groups).
 */
@Composable
internal fun ExpandableGroupCardContent(
    group: TrainingViewModel.GroupWithExercises,
    onGroupMenuClick: () -> Unit,
    dragHandle: (@Composable () -> Modifier)?,
    isDragging: Boolean,
    appColors: AppColors,
    isExpanded: Boolean
) {
    // The outer row pushes the title block and the menu button to opposite ends, and the title
    // block takes weight 1 so a long name squeezes the title block rather than the button.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Group name with expand/collapse indicator
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Drag handle
            if (dragHandle != null) {
                // dragHandle() is called during composition and its modifier is chained after
                // size, so the caller's gesture modifier acts on the 24dp icon; the tint switches
                // to the primary color while isDragging is true.
                Icon(
                    imageVector = Icons.Default.Menu,
                    contentDescription = stringResource(R.string.todo_drag_to_reorder),
                    modifier = Modifier.size(24.dp).then(dragHandle()),
                    tint = if (isDragging) appColors.textPrimary else appColors.textSecondary
                )
            }

            // The arrow points down when expanded and right otherwise; a null contentDescription
            // marks it as decorative.
            Icon(
                imageVector = if (isExpanded) Icons.Default.KeyboardArrowDown else Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = appColors.textPrimary
            )

            // A null name means ungrouped exercises and shows the localized no-group label, the
            // fixed marker name shows the localized favorite label, and any other name is shown as
            // is.
            val groupDisplayName = when (group.groupName) {
                "\u2605FAVORITES" -> stringResource(R.string.favorite)
                null -> stringResource(R.string.no_group)
                else -> group.groupName
            }

            Text(
                text = groupDisplayName,
                color = appColors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )

            // The count is the size of the exercises list, so a group of 3 exercises formats
            // R.string.exercises_count with 3.
            Text(
                text = stringResource(R.string.exercises_count, group.exercises.size),
                color = appColors.textSecondary,
                fontSize = 14.sp
            )
        }

        // Group menu button (only for real groups, not NoGroup)
        if (group.groupName != null) {
            // Only a null name is excluded, so the favorites group also gets the menu; 24dp
            // matches the drag handle's size.
            IconButton(
                onClick = onGroupMenuClick,
                modifier = Modifier.size(24.dp)
            ) {
                ExpandableGroupCardMenuIcon(appColors)
            }
        }
    }
}
