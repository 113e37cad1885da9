/*
 * Shows challenge progress per exercise for the chosen period. ChallengeView keeps only exercises
 * that have both a set target and a value target, then narrows them to the filter. It pairs each
 * with the status from calculateChallengeStatus, recomputed only when the exercises, records,
 * filter or period change. Each pair becomes one card whose label and colour follow the status
 * result.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.ui.theme.red600

/**
 * Each exercise with a challenge target (only the filtered one when a filter is set): its level,
 * its target, how far the best session of the period reached it and when it was last met. Tapping
 * a card filters by that exercise.
 */
@Composable
internal fun ChallengeView(
    exercises: List<Exercise>,
    records: List<TrainingRecord>,
    selectedExerciseFilter: Exercise?,
    selectedPeriod: Period,
    onExerciseSelected: (Exercise) -> Unit
) {
    val appColors = LocalAppColors.current
    // Both targets must be set because the card later reads them with !!, and this filter keeps
    // those reads from failing; with a filter set, at most one exercise remains.
    val challenges = remember(exercises, records, selectedExerciseFilter, selectedPeriod) {
        exercises
            .filter { it.targetSets != null && it.targetValue != null }
            .filter { selectedExerciseFilter == null || it.id == selectedExerciseFilter.id }
            .map { it to calculateChallengeStatus(it, records, selectedPeriod) }
    }
    // With no exercise that has targets, or a filter on one without them, the empty message is
    // shown and no list is drawn.
    if (challenges.isEmpty()) {
        ViewEmptyMessage(R.string.view_challenge_none)
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Keyed by exercise id, so each card keeps its identity when the list changes.
        items(challenges, key = { it.first.id }) { (exercise, status) ->
            val (label, color) = when (status.status) {
                ChallengeResult.Perfect -> R.string.view_challenge_perfect to green400
                ChallengeResult.Good -> R.string.view_challenge_good to amber500
                ChallengeResult.NearlyThere -> R.string.view_challenge_nearly_there to orange600
                ChallengeResult.NeedWork -> R.string.view_challenge_need_work to red600
                ChallengeResult.NoRecord -> R.string.view_challenge_no_record to appColors.textTertiary
            }
            // Any type other than "Dynamic" is shown in seconds.
            val unit = stringResource(if (exercise.type == "Dynamic") R.string.unit_reps else R.string.unit_seconds)
            Card(
                onClick = { onExerciseSelected(exercise) },
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
            ) {
                Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text(exercise.name, color = appColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text(stringResource(R.string.level_display, status.level), color = appColors.textSecondary, fontSize = 13.sp)
                        // Unilateral exercises use their own target format; the !! reads hold
                        // because of the filter above.
                        Text(
                            stringResource(
                                if (exercise.laterality == "Unilateral") R.string.target_format_unilateral else R.string.target_format,
                                exercise.targetSets!!, exercise.targetValue!!, unit
                            ),
                            color = appColors.textTertiary,
                            fontSize = 13.sp
                        )
                    }
                    Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text(stringResource(label), color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        // The rate line is left out for NoRecord; every other result shows
                        // achievementRate in the result's colour.
                        if (status.status != ChallengeResult.NoRecord) {
                            Text(stringResource(R.string.view_challenge_rate, status.achievementRate), color = color, fontSize = 13.sp)
                        }
                        // The last-achieved line appears only when a date is present.
                        status.lastAchievedDate?.let {
                            Text(stringResource(R.string.view_challenge_last_achieved, it), color = appColors.textTertiary, fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}
