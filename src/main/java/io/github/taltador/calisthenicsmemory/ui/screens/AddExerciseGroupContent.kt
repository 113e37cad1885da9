/*
 * Builds one collapsible group in an exercise picker: a tappable header with an expand arrow, the
 * group name, an exercise count and a group-wide checkbox, then the group's items, which animate
 * in and out. No state is kept here. Expansion, the group checkbox and each item report back
 * through onExpandToggle, onGroupToggle and onExerciseToggle, and the caller must recompose with
 * new isExpanded, allSelected and selectedExercises values before any change shows.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500

/**
 * exercises is used only for its size. exerciseIds goes back to onGroupToggle unchanged, so the
 * caller decides whether a tap selects or clears them. allSelected comes from the caller and is
 * not worked out from the lists.
 */
@Composable
internal fun AddExerciseGroupHeader(
    groupName: String?,
    exercises: List<Exercise>,
    exerciseIds: List<Long>,
    isExpanded: Boolean,
    allSelected: Boolean,
    onGroupToggle: (List<Long>) -> Unit,
    appColors: AppColors
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the arrow, name and count all the width the checkbox leaves, so the
        // checkbox stays at the far end.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Points down when expanded and right when collapsed. With a null contentDescription,
            // accessibility services skip the icon.
            Icon(
                if (isExpanded) Icons.Default.KeyboardArrowDown else Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = appColors.textPrimary
            )
            // A null groupName falls back to the no_group label, the favorites marker to its label.
            Text(
                when (groupName) {
                    null -> stringResource(R.string.no_group)
                    "★FAVORITES" -> "★ " + stringResource(R.string.favorite)
                    else -> groupName
                },
                color = appColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Counts the exercises list, not exerciseIds, so three exercises show as "(3)".
            Text(
                "(${exercises.size})",
                color = appColors.textSecondary,
                fontSize = 14.sp
            )
        }
        // Toggles the selection of every exercise in this group at once
        Checkbox(
            checked = allSelected,
            onCheckedChange = { onGroupToggle(exerciseIds) },
            colors = CheckboxDefaults.colors(
                checkedColor = amber500,
                uncheckedColor = appColors.textSecondary
            )
        )
    }
}

/**
 * Holds every input as a constructor value. Callers build an instance and then invoke it from
 * composition with a ColumnScope.
 */
class AddExerciseGroupContent(private val onExpandToggle: () -> Unit, private val isExpanded: Boolean, private val allSelected: Boolean, private val onGroupToggle: (List<Long>) -> Unit, private val exerciseIds: List<Long>, private val appColors: AppColors, private val groupName: String?, private val exercises: List<Exercise>, private val selectedExercises: Set<Long>, private val onExerciseToggle: (Long) -> Unit) {
    @Composable

    operator fun invoke(cardScope: ColumnScope) {
        Column() {
            // The whole header is the tap target for onExpandToggle. The transparent color lets
            // the surrounding card's background show through.
            Surface(onClick = onExpandToggle, modifier = Modifier.fillMaxWidth(), color = Color.Transparent) {
                AddExerciseGroupHeader(appColors = appColors, allSelected = allSelected, exerciseIds = exerciseIds, isExpanded = isExpanded, groupName = groupName, exercises = exercises, onGroupToggle = onGroupToggle)
            }
            // While collapsed, the items leave the composition once the shrink animation ends.
            AnimatedVisibility(visible = isExpanded, enter = expandVertically(), exit = shrinkVertically()) {
                // Built and invoked at once, with this AnimatedVisibility content scope passed as
                // its argument.
                AddExerciseGroupItems(appColors = appColors, exercises = exercises, selectedExercises = selectedExercises, onExerciseToggle = onExerciseToggle)(this)
            }
        }
    }
}
