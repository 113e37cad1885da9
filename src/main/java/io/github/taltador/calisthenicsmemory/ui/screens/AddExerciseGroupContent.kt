package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500

/**
 * Header row for one group. exercises only supplies the count, while exerciseIds is passed to
 * onGroupToggle. The caller must keep both lists for the same group. The checkbox ignores its new
 * value and always sends the whole id list, so the caller decides from allSelected whether to
 * select or clear them.
 */
@Composable
internal fun AddExerciseGroupContent(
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
        // weight(1f) gives the label row the spare width, which keeps the checkbox at the right
        // edge.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                if (isExpanded) Icons.Default.KeyboardArrowDown else Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = appColors.textPrimary
            )
            // A null groupName falls back to the no_group label.
            Text(
                groupName ?: stringResource(R.string.no_group),
                color = appColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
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
