/*
 * Draws the two kinds of card in the Create list: a header for each group and a card for each
 * exercise under it. Both take their colours from the AppColors passed in and leave all behaviour
 * to the caller's tap and long-press lambdas, so neither keeps any state of its own. The header's
 * trailing slot is filled by the caller. The exercise card reads only fields of the Exercise plus
 * the category names handed to it.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.blue600
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.ui.theme.purple600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

/**
 * Header of one section of the Create list: the expand arrow, the group's name ("★FAVORITES" and
 * the ungrouped section by their labels) and its exercise count, then [menuContent] at the end.
 * A tap runs [onClick] and a long press [onLongClick].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun GroupHeader(
    group: TrainingViewModel.GroupWithExercises,
    isExpanded: Boolean,
    appColors: AppColors,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    menuContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp
) {
    // Elevation defaults to 0 dp, so the header lies flat unless the caller passes more.
    // fillMaxWidth is appended to the incoming modifier, so the header always fills the parent's
    // width.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = appColors.cardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation)
    ) {
        // Only end padding here, because the clickable inner row pads itself on all sides. This
        // padding just keeps the menu content off the card's right edge.
        Row(
            modifier = Modifier.fillMaxWidth().padding(end = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The menu content (and a drag handle in it) sits outside the clickable part, so that
            // pressing the handle neither toggles the group nor opens its menu.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .combinedClickable(onClick = onClick, onLongClick = onLongClick)
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A down arrow when expanded and a right arrow when collapsed. The auto-mirrored
                // right arrow flips in right-to-left layouts, and the icon has no content
                // description of its own.
                Icon(
                    imageVector = if (isExpanded) Icons.Default.KeyboardArrowDown else Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    tint = appColors.textPrimary
                )
                // Weight 1f lets a long name take the free width and pushes the count to the end
                // of the row.
                Text(
                    text = when (group.groupName) {
                        "★FAVORITES" -> stringResource(R.string.favorite)
                        // A null name marks the ungrouped section. Every other name apart from the
                        // favorites key is shown exactly as stored.
                        null -> stringResource(R.string.no_group)
                        else -> group.groupName
                    },
                    modifier = Modifier.weight(1f),
                    color = appColors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // The count is the size of the exercise list, so an empty group shows 0 through
                // the same format string.
                Text(
                    text = stringResource(R.string.exercises_count, group.exercises.size),
                    color = appColors.textSecondary,
                    fontSize = 14.sp
                )
            }
            // Drawn last, so it sits at the right end of the row after the weighted clickable area
            // has taken the rest of the width.
            menuContent()
        }
    }
}

/**
 * One exercise in the Create list: its name, tags (favorite, level, type, one side), target and
 * description, plus any [categories]. A tap runs [onClick] and a long press [onLongClick].
 * [showRecord] is false in the Create list, the only caller; the card draws nothing for it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ExerciseCard(
    exercise: Exercise,
    categories: List<String>,
    appColors: AppColors,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    @Suppress("UNUSED_PARAMETER") showRecord: Boolean
) {
    // Uses the secondary background, which sets exercises apart from the group header's
    // cardBackground. No elevation is given, so the Card default applies.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = appColors.cardBackgroundSecondary)
    ) {
        // The click modifier comes before the padding, so the padded margin is part of the touch
        // area too.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .combinedClickable(onClick = onClick, onLongClick = onLongClick)
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(text = exercise.name, color = appColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                if (exercise.isFavorite) {
                    // A fixed gold colour rather than one from AppColors, so the star looks the
                    // same in every theme.
                    Text(text = "★", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color(0xFFFFD700))
                }
                // The level tag needs both target fields set and a sortOrder above zero. For
                // example, sortOrder 3 shows as Lv.3, while sortOrder 0 or a missing target shows
                // no tag.
                if (exercise.targetSets != null && exercise.targetValue != null && exercise.sortOrder > 0) {
                    Text(text = "Lv.${exercise.sortOrder}", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = blue600)
                }
                // Any type other than exactly "Dynamic" is labelled isometric, including an
                // unexpected value.
                Text(
                    text = stringResource(if (exercise.type == "Dynamic") R.string.dynamic_type else R.string.isometric_type),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = appColors.textSecondary
                )
                if (exercise.laterality == "Unilateral") {
                    Text(text = stringResource(R.string.one_sided), fontSize = 12.sp, fontWeight = FontWeight.Bold, color = purple600)
                }
                // Categories follow the built-in tags in the same row, in the order given; an
                // empty list adds nothing.
                categories.forEach { Text(text = it, fontSize = 12.sp, color = appColors.textSecondary) }
            }
            // Uses the same two null checks as the level tag but without the sortOrder condition,
            // so a target shows even at sortOrder 0.
            if (exercise.targetSets != null && exercise.targetValue != null) {
                // Reps for dynamic exercises and seconds for everything else, matching the type
                // tag above.
                val unit = stringResource(if (exercise.type == "Dynamic") R.string.unit_reps else R.string.unit_seconds)
                // The arguments go in as sets, value, unit; for example, 3, 10 and the reps label
                // for a dynamic exercise. The unilateral format is picked by the same exact
                // "Unilateral" match as the one-sided tag.
                Text(
                    text = stringResource(
                        if (exercise.laterality == "Unilateral") R.string.target_format_unilateral else R.string.target_format,
                        exercise.targetSets,
                        exercise.targetValue,
                        unit
                    ),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = green400
                )
            }
            // The description line appears only when the description is non-null.
            exercise.description?.let { Text(text = it, fontSize = 12.sp, color = appColors.textSecondary) }
        }
    }
}
