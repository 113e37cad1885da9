/*
 * Builds the body shown when an exercise group is expanded. The function takes the group's
 * exercises, the set of selected ids, a toggle callback and theme colors. It returns a composable
 * lambda that accepts an AnimatedVisibilityScope without using it, so it can be passed where
 * animated content is expected. Each exercise becomes a checkbox row whose checked state comes
 * only from whether its id is in the set. A tap only reports the id to the callback, so the caller
 * owns selection and must recompose with an updated set before the box changes.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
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
import io.github.taltador.calisthenicsmemory.ui.theme.blue600
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.ui.theme.purple600

/**
 * Expanded content of an exercise group: one selectable row per exercise,
 * showing its name, tags and target.
 */
internal fun AddExerciseGroupItems(
    exercises: List<Exercise>,
    selectedExercises: Set<Long>,
    onExerciseToggle: (Long) -> Unit,
    appColors: AppColors
) = @Composable { _: AnimatedVisibilityScope ->
                // Colors for exercise row checkbox
                val checkboxCheckedColor = amber500
                // The checked color is a fixed theme constant, while the unchecked color is read
                // from the passed appColors.
                val checkboxUncheckedColor = appColors.textSecondary

                Column(
                    modifier = Modifier
                        .padding(start = 8.dp, end = 16.dp, top = 0.dp, bottom = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Rows follow list order, one per entry; an empty list leaves just the padded,
                    // empty Column. Two entries with the same id would share one checked state.
                    exercises.forEach { exercise ->
                        val isSelected = selectedExercises.contains(exercise.id)

                        // Top alignment keeps the checkbox level with the name line as the tag and
                        // target lines add height below it. The text column's 10.dp top padding
                        // shifts the name relative to the checkbox.
                        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            // onCheckedChange ignores the new boolean and passes only the id, so
                            // the callback itself must add or remove the id.
                            Checkbox(
                                    checked = isSelected,
                                    onCheckedChange = { onExerciseToggle(exercise.id) },
                                    colors = CheckboxDefaults.colors(
                                        checkedColor = checkboxCheckedColor,
                                        uncheckedColor = checkboxUncheckedColor
                                    )
                                )
                            Column(modifier = Modifier.padding(start = 4.dp, top = 10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                Text(
                            text = exercise.name,
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp,
                            color = appColors.textPrimary
                        )
                                // The tag row's members are all optional except the type label.
                                // Any tags that are absent simply take no space.
                                Row(modifier = Modifier.padding(top=2.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                                    if (exercise.isFavorite) {
                                        Text(
                                            text = "★",
                                            fontWeight = FontWeight.Bold,
                                            fontSize = 10.sp,
                                            color = Color(0xFFFFD700)
                                        )
                                    }
                                    // The level badge needs both targets set and a positive
                                    // sortOrder. For example, sortOrder 3 with targets shows
                                    // "Lv.3", while sortOrder 0 or a null target hides it.
                                    if (exercise.targetSets != null && exercise.targetValue != null && exercise.sortOrder > 0) {
                                        Text(
                                    text = "Lv.${exercise.sortOrder}",
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 10.sp,
                                    color = blue600
                                )
                                    }
                                // Only the exact, case-sensitive string "Dynamic" gets the dynamic
                                // label; every other type value falls back to the isometric label.
                                Text(
                            text = if (exercise.type == "Dynamic") stringResource(R.string.dynamic_type) else stringResource(R.string.isometric_type),
                            fontWeight = FontWeight.Bold,
                            fontSize = 10.sp,
                            color = appColors.textSecondary
                        )
                                    // The one-sided tag appears only for the exact value
                                    // "Unilateral"; any other laterality shows nothing.
                                    if (exercise.laterality == "Unilateral") {
                                        Text(
                                        text = stringResource(R.string.one_sided),
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 10.sp,
                                        color = purple600
                                    )
                                    }
                                }
                                // The target line uses the same null checks as the level badge but
                                // ignores sortOrder, so it can show without a badge.
                                if (exercise.targetSets != null && exercise.targetValue != null) {
                                    val isUnilateral = exercise.laterality == "Unilateral"
                                    val formatRes = if (isUnilateral) R.string.target_format_unilateral else R.string.target_format
                                    // The unit uses the same "Dynamic" test as the type tag, so
                                    // the unit always matches the label shown above.
                                    val unitRes = if (exercise.type == "Dynamic") R.string.unit_reps else R.string.unit_seconds
                                    val unitText = stringResource(unitRes)
                                        // Arguments go in as sets, value, unit. For example, 3
                                        // sets of 10 on a dynamic exercise passes (3, 10, reps
                                        // text), so both format resources must expect that order.
                                        Text(
                                    text = stringResource(formatRes, exercise.targetSets, exercise.targetValue, unitText),
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 10.sp,
                                    color = green400,
                                    modifier = Modifier.padding(top = 2.dp)
                                )
                                    }
                            }
                        }
                    }
                }
            }
