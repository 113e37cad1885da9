/*
 * Lets the user pick exercises, groups, programs and interval programs to add as to-do tasks, from
 * four tabs in a horizontal pager under a tab row. Each tab leaves out ids already on the list and
 * shows a short note when nothing is left to pick. The picks live in four sets of ids owned by
 * AddItemsDialogContent. AddItemsDialogPagerContent builds the pages from these sets, and the tab
 * list functions read them to draw their checkboxes. Add sends all four sets to addTodoTasks in
 * one call and then closes the dialog.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.addTodoTasks

/**
 * The "add tasks" dialog: four tabs (exercises, groups, programs, interval programs) to pick items
 * from; items already on the list are left out. Add appends the picked items as tasks.
 */
@Composable
internal fun AddItemsDialogContent(
    viewModel: TrainingViewModel,
    existingExerciseIds: Set<Long>,
    existingGroupIds: Set<Long>,
    existingProgramIds: Set<Long>,
    existingIntervalIds: Set<Long>,
    intervalExerciseCounts: Map<Long, Int>,
    onDismiss: () -> Unit
) {
    val appColors = LocalAppColors.current
    // The collected flows track the view model, so a list that changes while the dialog is open
    // recomposes its tab.
    val exercises by viewModel.exercises.collectAsState()
    val groups by viewModel.groups.collectAsState()
    val programs by viewModel.programs.collectAsState()
    val intervalPrograms by viewModel.intervalPrograms.collectAsState()
    // Each kind of pick has its own set of ids, kept across recompositions while the dialog is
    // composed. The MutableState objects are handed to the pager content.
    val selectedExercises = remember { mutableStateOf(emptySet<Long>()) }
    val selectedGroups = remember { mutableStateOf(emptySet<Long>()) }
    val selectedPrograms = remember { mutableStateOf(emptySet<Long>()) }
    val selectedIntervals = remember { mutableStateOf(emptySet<Long>()) }
    // Same order as the pages of AddItemsDialogPagerContent.
    val tabTitles = listOf(
        stringResource(R.string.todo_tab_exercises), stringResource(R.string.todo_tab_groups),
        stringResource(R.string.todo_tab_programs), stringResource(R.string.todo_tab_intervals)
    )
    // The page count is the number of titles, so the pager always has exactly one page per tab
    // title.
    val pagerState = rememberPagerState { tabTitles.size }
    // The scope is tied to this dialog's composition and handed to the tab row.
    val coroutineScope = rememberCoroutineScope()
    // Reading all four states here recomposes the dialog whenever any set changes. Add is enabled
    // as soon as one set is non-empty, for example a single program picked while the other three
    // sets are empty.
    val hasSelection = listOf(selectedExercises, selectedGroups, selectedPrograms, selectedIntervals).any { it.value.isNotEmpty() }

    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = appColors.cardBackground,
        title = { Text(stringResource(R.string.todo_add_tasks), color = appColors.textPrimary) },
        text = {
            Column {
                // The tab row runs inside the BoxWithConstraints scope, so it can read the width
                // available to the dialog.
                BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                    AddItemsDialogTabRowContent(tabTitles, pagerState, appColors, coroutineScope).invoke(this)
                }
                // The pager content is built once per composition with every list and selection
                // state, and each page then asks it for that page's content.
                val pagerContent = AddItemsDialogPagerContent(
                    viewModel = viewModel,
                    exercises = exercises, existingExerciseIds = existingExerciseIds,
                    groups = groups, existingGroupIds = existingGroupIds,
                    programs = programs, existingProgramIds = existingProgramIds,
                    intervalPrograms = intervalPrograms, existingIntervalIds = existingIntervalIds,
                    intervalExerciseCounts = intervalExerciseCounts,
                    selectedExercises = selectedExercises, selectedGroups = selectedGroups,
                    selectedPrograms = selectedPrograms, selectedIntervals = selectedIntervals
                )
                // The fixed height keeps every page the same size, whatever the length of its
                // list.
                HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().height(360.dp).padding(top = 8.dp)) { page ->
                    pagerContent.invoke(this, page)
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    viewModel.addTodoTasks(selectedExercises.value, selectedGroups.value, selectedPrograms.value, selectedIntervals.value)
                    onDismiss()
                },
                enabled = hasSelection
            ) { AddItemsConfirmText(hasSelection, appColors).invoke(this) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { AddItemsCancelText(appColors).invoke(this) }
        }
    )
}

/** Exercises not yet on the list, by group as the grouped lists show them; a group's box picks them all. */
@Composable
internal fun ExercisesTabContent(
    viewModel: TrainingViewModel,
    exercises: List<Exercise>,
    existingExerciseIds: Set<Long>,
    selectedExercises: Set<Long>,
    onToggleExercise: (Long) -> Unit
) {
    val appColors = LocalAppColors.current
    // Sections come from the view model's grouped data, not from the exercises parameter.
    val hierarchicalData by viewModel.hierarchicalData.collectAsState()
    // Each section pairs a group name with its exercises not yet on the list, and a group left
    // with none is dropped. For example, a group of three exercises with two already added gives a
    // section of one.
    val sections = hierarchicalData
        .map { it.groupName to it.exercises.filter { e -> e.id !in existingExerciseIds } }
        .filter { it.second.isNotEmpty() }
    // Expansion is keyed by group name, which may be null. Every group starts collapsed.
    var expandedGroups by remember { mutableStateOf(emptySet<String?>()) }
    // The tab shows the "all added" note and stops when every exercise is already on the list.
    if (sections.isEmpty()) {
        EmptyTabText(stringResource(R.string.todo_all_added), appColors)
        return
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null group name is keyed as the empty string.
        items(sections, key = { it.first ?: "" }) { (groupName, groupExercises) ->
            val ids = groupExercises.map { it.id }
            // ids is never empty, because empty sections were filtered out, so allSelected means
            // every shown exercise of this group is picked.
            val allSelected = selectedExercises.containsAll(ids)
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = appColors.cardBackgroundSecondary)
            ) {
                // Group toggle example: for ids 1, 2 and 3 with only 2 selected, allSelected is
                // false, so 1 and 3 are toggled and all three end up selected. When all three are
                // selected, all three are toggled off.
                AddExerciseGroupContent(
                    onExpandToggle = {
                        expandedGroups = if (groupName in expandedGroups) expandedGroups - groupName else expandedGroups + groupName
                    },
                    isExpanded = groupName in expandedGroups,
                    allSelected = allSelected,
                    // Selects the whole group, or clears it when all of it is selected.
                    onGroupToggle = { list -> list.filter { (it in selectedExercises) == allSelected }.forEach(onToggleExercise) },
                    exerciseIds = ids,
                    appColors = appColors,
                    groupName = groupName,
                    exercises = groupExercises,
                    selectedExercises = selectedExercises,
                    onExerciseToggle = onToggleExercise
                ).invoke(this)
            }
        }
    }
}

/** Groups not yet on the list, each expandable to show its exercises. */
@Composable
internal fun GroupsTabContent(
    groups: List<ExerciseGroup>,
    exercises: List<Exercise>,
    existingGroupIds: Set<Long>,
    selectedGroups: Set<Long>,
    onToggleGroup: (Long) -> Unit
) {
    // Groups already on the list are hidden. Group cards start collapsed.
    val appColors = LocalAppColors.current
    val shown = groups.filter { it.id !in existingGroupIds }
    // The expanded ids stay as a MutableState because GroupCardContent receives the state itself
    // and reads it, not just a snapshot.
    val expandedGroupIds = remember { mutableStateOf(emptySet<Long>()) }
    if (shown.isEmpty()) {
        EmptyTabText(stringResource(R.string.todo_nothing_to_add), appColors)
        return
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(shown, key = { it.id }) { group ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = appColors.cardBackgroundSecondary)
            ) {
                // A group's exercises are matched on the exercise's group name equal to the
                // group's name, not on the group id.
                GroupCardContent(
                    isExpanded = group.id in expandedGroupIds.value,
                    group = group,
                    groupExercises = exercises.filter { it.group == group.name },
                    appColors = appColors,
                    expandedGroupIds = expandedGroupIds,
                    selectedIds = selectedGroups,
                    onToggle = onToggleGroup
                ).invoke(this)
            }
        }
    }
}

/** Programs not yet on the list. */
@Composable
internal fun ProgramsTabContent(
    programs: List<Program>,
    existingProgramIds: Set<Long>,
    selectedPrograms: Set<Long>,
    onToggleProgram: (Long) -> Unit
) {
    // Programs already on the list are hidden, and an empty result shows the "nothing to add" note
    // instead of a list.
    val appColors = LocalAppColors.current
    val shown = programs.filter { it.id !in existingProgramIds }
    if (shown.isEmpty()) {
        EmptyTabText(stringResource(R.string.todo_nothing_to_add), appColors)
        return
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(shown, key = { it.id }) { program ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = appColors.cardBackgroundSecondary)
            ) {
                Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The checkbox state comes from the caller's set, and a click only reports the
                    // id, so the box changes only when the caller updates that set.
                    Checkbox(
                        checked = program.id in selectedPrograms,
                        onCheckedChange = { onToggleProgram(program.id) },
                        colors = CheckboxDefaults.colors(checkedColor = amber500, uncheckedColor = appColors.textSecondary)
                    )
                    Text(program.name, color = appColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/** Interval programs not yet on the list, with their summaries. */
@Composable
internal fun IntervalsTabContent(
    intervalPrograms: List<IntervalProgram>,
    existingIntervalIds: Set<Long>,
    selectedIntervals: Set<Long>,
    intervalExerciseCounts: Map<Long, Int>,
    onToggleInterval: (Long) -> Unit
) {
    // Interval programs already on the list are hidden before the list is built.
    val appColors = LocalAppColors.current
    val shown = intervalPrograms.filter { it.id !in existingIntervalIds }
    if (shown.isEmpty()) {
        EmptyTabText(stringResource(R.string.todo_nothing_to_add), appColors)
        return
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Items are addressed by index with the program id as key. Each item gets the whole shown
        // list and the map of exercise counts per interval id.
        items(shown.size, key = { shown[it].id }) { index ->
            IntervalsTabItemContent(shown, appColors, selectedIntervals, onToggleInterval, intervalExerciseCounts).invoke(this, index)
        }
    }
}

/** The note a tab shows when it has nothing to pick. */
@Composable
private fun EmptyTabText(text: String, appColors: AppColors) {
    // Shared by every tab for its empty state.
    Text(text, color = appColors.textSecondary, fontSize = 14.sp, modifier = Modifier.padding(16.dp))
}
