/*
 * Draws one collapsible group of an exercise picker. The card does not hold its open state itself;
 * it reads that state from expandedGroups. A tap on the header asks the view model to toggle the
 * group's key, which changes that set and recomposes the card. The caller supplies the group with
 * its exercises and decides what a tap on an exercise does. The card itself never closes after a
 * pick.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

/**
 * One group of the exercise picker: a header that opens or closes the group (through the view
 * model's expanded groups, key: the group name or "ungrouped"), and when open its exercises, each
 * passed to [onExerciseClick] on a tap.
 */
@Composable
fun ExerciseSelectorGroupCard(
    groupWithExercises: TrainingViewModel.GroupWithExercises,
    expandedGroups: State<Set<String>>,
    viewModel: TrainingViewModel,
    onExerciseClick: (Exercise) -> Unit
) {
    val colors = LocalAppColors.current
    // A null group name becomes the fixed key "ungrouped". This key must match what
    // toggleGroupExpansion receives and what expandedGroups holds for the ungrouped card.
    val key = groupWithExercises.groupName ?: "ungrouped"
    // Reading expandedGroups.value here subscribes this composable, so any change to the set
    // redraws the arrow and the exercise list.
    val isExpanded = key in expandedGroups.value
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = colors.cardBackgroundSecondary)
    ) {
        // The whole header row is the tap target. clickable comes before padding, so the padded
        // area responds to taps as well.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { viewModel.toggleGroupExpansion(key) }
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A down arrow when open and a right arrow when closed; the right arrow is
            // auto-mirrored so it flips in right-to-left layouts. It has no content description
            // because the group name beside it is read instead.
            Icon(
                if (isExpanded) Icons.Default.KeyboardArrowDown else Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = colors.textPrimary
            )
            // One reserved group name is shown as the localized favorite label, null is shown as
            // the no-group label, and every other name is shown as stored.
            Text(
                text = when (groupWithExercises.groupName) {
                    "\u2605FAVORITES" -> stringResource(R.string.favorite)
                    null -> stringResource(R.string.no_group)
                    else -> groupWithExercises.groupName
                },
                color = colors.textPrimary,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f).padding(start = 8.dp)
            )
            // The count comes from the full exercise list, so it shows even while the group is
            // closed.
            Text(
                stringResource(R.string.exercises_count, groupWithExercises.exercises.size),
                color = colors.textSecondary,
                fontSize = 12.sp
            )
        }
        // Exercise rows are composed only while the group is open; closing removes them from
        // composition rather than hiding them.
        if (isExpanded) {
            Column(modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 8.dp)) {
                // Each row passes its own Exercise to onExerciseClick; the card itself changes no
                // state on a pick.
                groupWithExercises.exercises.forEach { exercise ->
                    Text(
                        text = exercise.name,
                        color = colors.textPrimary,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onExerciseClick(exercise) }
                            .padding(horizontal = 8.dp, vertical = 10.dp)
                    )
                }
            }
        }
    }
}
