/*
 * Lets the user pick programs, interval programs and single exercises across three swipeable tabs,
 * preview the choice, and write it to a JSON document chosen through the system create-document
 * picker. The top composable owns all selection, count and export state and passes current values
 * down to three stateless tab composables, which report row taps through a toggle callback.
 * Per-program counts and the set of exercises pulled in by the chosen programs are loaded by
 * LaunchedEffects on the IO dispatcher and stored in remembered state. Export runs in order: the
 * bottom button opens the preview dialog, its confirm button launches the picker, and a returned
 * uri starts exportCommunityShare on IO while isExporting locks the controls.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Slate600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.exportCommunityShare
import io.github.taltador.calisthenicsmemory.viewmodel.getExerciseIdsForPrograms
import io.github.taltador.calisthenicsmemory.viewmodel.getIntervalProgramExerciseCount
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramExerciseCount
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramLoopCount
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds every piece of screen state itself; the tab composables below keep none, so switching
 * pages never loses a selection.
 */
@Composable
fun CommunityShareExportScreen(
    viewModel: TrainingViewModel,
    onBack: () -> Unit
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    // Used from the activity-result callback, which runs outside composition and so cannot use
    // LaunchedEffect; the scope is cancelled when this screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // collectAsState recomposes on each emission, and a new programs or intervalPrograms list also
    // restarts the LaunchedEffect keyed on it.
    val programs by viewModel.programs.collectAsState()
    val intervalPrograms by viewModel.intervalPrograms.collectAsState()
    val exercises by viewModel.exercises.collectAsState()
    val groups by viewModel.groups.collectAsState()

    // Selection state
    val selectedProgramIds = remember { mutableStateOf<Set<Long>>(emptySet()) }
    // Each selection set is immutable and is replaced by a new set on every toggle, so the state
    // holder sees a changed value and recomposes; entries are entity ids.
    val selectedIntervalProgramIds = remember { mutableStateOf<Set<Long>>(emptySet()) }
    // Only exercises the user picked by hand; exercises pulled in by selected programs live in
    // includedExerciseIds instead, and the two sets may overlap.
    val selectedExerciseIds = remember { mutableStateOf<Set<Long>>(emptySet()) }

    // Export dialog state
    val showPreviewDialog = remember { mutableStateOf(false) }
    // True only while the export coroutine runs; it disables the preview button, both dialog
    // buttons and outside-tap dismissal of the dialog.
    val isExporting = remember { mutableStateOf(false) }

    // Async-loaded counts
    val programExerciseCounts = remember { mutableStateOf<Map<Long, Int>>(emptyMap()) }
    // These maps stay empty until the first load finishes, so rows meanwhile show the ?: fallbacks
    // in the tab composables.
    val programLoopCounts = remember { mutableStateOf<Map<Long, Int>>(emptyMap()) }
    val intervalExerciseCounts = remember { mutableStateOf<Map<Long, Int>>(emptyMap()) }
    // Exercises pulled in by the selected programs and intervals
    val includedExerciseIds = remember { mutableStateOf<Set<Long>>(emptySet()) }
    // Load counts when programs/intervals change
    LaunchedEffect(programs) {
        // Snapshot state may be written from a background thread, so the results are assigned
        // directly inside the IO block.
        withContext(Dispatchers.IO) {
            // One count call per program per map, e.g. three programs give three exercise-count
            // calls and three loop-count calls; each map is built completely before it is
            // assigned, so the UI never sees a partial map.
            programExerciseCounts.value = programs.associate { it.id to viewModel.getProgramExerciseCount(it.id) }
            programLoopCounts.value = programs.associate { it.id to viewModel.getProgramLoopCount(it.id) }
        }
    }

    // Same pattern as the program counts, restarted whenever the interval list emits a new value.
    LaunchedEffect(intervalPrograms) {
        withContext(Dispatchers.IO) {
            intervalExerciseCounts.value = intervalPrograms.associate {
                it.id to viewModel.getIntervalProgramExerciseCount(it.id)
            }
        }
    }

    // Load included exercise IDs when selections change
    LaunchedEffect(selectedProgramIds.value, selectedIntervalProgramIds.value) {
        // Keyed on both program selection sets, so each toggle in the first two tabs cancels any
        // running lookup and starts a new one, and only the latest result is stored; exercise
        // toggles do not trigger it.
        withContext(Dispatchers.IO) {
            includedExerciseIds.value = viewModel.getExerciseIdsForPrograms(
                selectedProgramIds.value,
                selectedIntervalProgramIds.value
            )
        }
    }

    // File export
    val exportLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri != null) {
            // A null uri means the picker was cancelled, in which case nothing runs and the
            // preview dialog stays open.
            coroutineScope.launch {
                isExporting.value = true
                try {
                    withContext(Dispatchers.IO) {
                        // Reads the selection sets as they are when the picker returns, not as
                        // they were when the dialog opened.
                        viewModel.exportCommunityShare(
                            context,
                            uri,
                            selectedProgramIds.value,
                            selectedIntervalProgramIds.value,
                            selectedExerciseIds.value
                        )
                    }
                    // Reached only when the export call returns without throwing, so the dialog
                    // closes only after a completed export.
                    showPreviewDialog.value = false
                } finally {
                    // Clears the flag whether the export returned or threw, re-enabling the dialog
                    // buttons and the preview button.
                    isExporting.value = false
                }
            }
        }
    }

    // The order of these titles must match the page indices 0, 1 and 2 handled by the when in the
    // pager below.
    val tabs = listOf(
        stringResource(R.string.share_tab_programs),
        stringResource(R.string.share_tab_intervals),
        stringResource(R.string.share_tab_exercises)
    )
    // The page count is supplied as a lambda reading tabs.size, so it follows the tab list.
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    // A second scope used only for the tab-click scroll animations.
    val tabScope = rememberCoroutineScope()

    // Counts explicit picks only; auto-included exercises are not added. For example two programs,
    // no intervals and one exercise give 3, which enables the preview button.
    val totalSelected = selectedProgramIds.value.size + selectedIntervalProgramIds.value.size + selectedExerciseIds.value.size

    Scaffold(
        topBar = {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                color = Slate600
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White)
                    }
                    Text(
                        stringResource(R.string.share_export_title),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        },
        bottomBar = {
            BottomAppBar(containerColor = colors.cardBackground) {
                // Only opens the preview; the actual export starts from the dialog's confirm
                // button.
                Button(
                    onClick = { showPreviewDialog.value = true },
                    enabled = totalSelected > 0 && !isExporting.value,
                    colors = ButtonDefaults.buttonColors(containerColor = Amber500)
                ) {
                    Text(stringResource(R.string.share_export_preview_title))
                }
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // The indicator follows pagerState.currentPage, so swiping the pager moves it too, not
            // only tab taps.
            TabRow(
                selectedTabIndex = pagerState.currentPage,
                containerColor = colors.cardBackground,
                contentColor = Amber500
            ) {
                // A tap animates the pager to that page, and the resulting currentPage change
                // moves the selected tab.
                tabs.forEachIndexed { index, title ->
                    Tab(
                        selected = pagerState.currentPage == index,
                        onClick = { tabScope.launch { pagerState.animateScrollToPage(index) } },
                        text = { Text(title) }
                    )
                }
            }
            // Each page renders from the current selection values, and its toggle callback writes
            // back the new set into this composable's state.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                when (page) {
                    // The toggle callback removes the id when present and adds it otherwise,
                    // producing a new set each time.
                    0 -> ProgramsExportTab(
                        programs = programs,
                        selectedIds = selectedProgramIds.value,
                        exerciseCounts = programExerciseCounts.value,
                        loopCounts = programLoopCounts.value
                    ) { programId ->
                        selectedProgramIds.value = if (programId in selectedProgramIds.value) {
                            selectedProgramIds.value - programId
                        } else {
                            selectedProgramIds.value + programId
                        }
                    }
                    // Same toggle rule as the programs page, applied to the interval selection.
                    1 -> IntervalsExportTab(
                        programs = intervalPrograms,
                        selectedIds = selectedIntervalProgramIds.value,
                        exerciseCounts = intervalExerciseCounts.value
                    ) { programId ->
                        selectedIntervalProgramIds.value = if (programId in selectedIntervalProgramIds.value) {
                            selectedIntervalProgramIds.value - programId
                        } else {
                            selectedIntervalProgramIds.value + programId
                        }
                    }
                    else -> ExercisesExportTab(
                        exercises = exercises,
                        groups = groups,
                        selectedIds = selectedExerciseIds.value,
                        includedIds = includedExerciseIds.value
                    ) { exerciseId ->
                        selectedExerciseIds.value = if (exerciseId in selectedExerciseIds.value) {
                            // Toggling an exercise only edits the explicit set;
                            // includedExerciseIds is untouched, so removing a pick of an
                            // auto-included exercise leaves it shown as auto-included rather than
                            // unchecked.
                            selectedExerciseIds.value - exerciseId
                        } else {
                            selectedExerciseIds.value + exerciseId
                        }
                    }
                }
            }
        }
    }

    // Preview dialog
    if (showPreviewDialog.value) {
        // Recomputed on each recomposition while the dialog shows; filtering keeps the order of
        // the source lists.
        val selectedPrograms = programs.filter { it.id in selectedProgramIds.value }
        val selectedIntervals = intervalPrograms.filter { it.id in selectedIntervalProgramIds.value }
        // Exercises pulled in by the selected programs and intervals, counted once each.
        val autoIncluded = includedExerciseIds.value.size
        // Adds only explicit picks not already included, so nothing is counted twice: included
        // {1,2,3} and selected {3,4} give 3 + 1 = 4.
        val totalExerciseCount = autoIncluded + selectedExerciseIds.value.count { it !in includedExerciseIds.value }
        // The union of both sets, e.g. {1,2,3} and {3,4} give {1,2,3,4}; used only for the group
        // count below.
        val allExerciseIds = includedExerciseIds.value + selectedExerciseIds.value
        // Exercises with a null group are skipped and repeated group names collapse, e.g. groups
        // Push, Push, Pull and null give 2.
        val groupCount = exercises.filter { it.id in allExerciseIds }.mapNotNull { it.group }.distinct().size

        // Confirm suggests a file name made of share_, the current local time in
        // yyyy-MM-dd_HH-mm-ss form and .json, then hands over to the picker; back and outside taps
        // close the dialog only when no export is running.
        AlertDialog(
            onDismissRequest = {
                if (!isExporting.value) {
                    showPreviewDialog.value = false
                }
            },
            title = {
                Text(
                    stringResource(R.string.share_export_preview_title),
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each section is omitted entirely when nothing of that kind is selected.
                    if (selectedPrograms.isNotEmpty()) {
                        Text(
                            stringResource(R.string.share_preview_programs, selectedPrograms.size),
                            color = colors.textPrimary,
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp
                        )
                        selectedPrograms.forEach { p ->
                            Text("  • ${p.name}", color = colors.textSecondary, fontSize = 13.sp)
                        }
                    }
                    if (selectedIntervals.isNotEmpty()) {
                        Text(
                            stringResource(R.string.share_preview_intervals, selectedIntervals.size),
                            color = colors.textPrimary,
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp
                        )
                        selectedIntervals.forEach { p ->
                            Text("  • ${p.name}", color = colors.textSecondary, fontSize = 13.sp)
                        }
                    }
                    Spacer(Modifier.height(4.dp))
                    // The auto-included suffix is appended only when at least one exercise was
                    // pulled in by a program or interval.
                    Text(
                        stringResource(R.string.share_preview_total_exercises, totalExerciseCount) +
                            if (autoIncluded > 0) stringResource(R.string.share_preview_auto_included, autoIncluded) else "",
                        color = colors.textSecondary,
                        fontSize = 13.sp
                    )
                    Text(
                        stringResource(R.string.share_preview_groups, groupCount),
                        color = colors.textSecondary,
                        fontSize = 13.sp
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val timestamp = LocalDateTime.now()
                            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"))
                        exportLauncher.launch("share_$timestamp.json")
                    },
                    enabled = !isExporting.value,
                    colors = ButtonDefaults.buttonColors(containerColor = Amber500)
                ) {
                    // Shows a small spinner in place of the label while the export coroutine runs.
                    if (isExporting.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(stringResource(R.string.share_export_button))
                    }
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showPreviewDialog.value = false },
                    enabled = !isExporting.value
                ) {
                    // Uses the platform's own cancel string rather than an app resource.
                    Text(stringResource(android.R.string.cancel), color = colors.textSecondary)
                }
            },
            containerColor = colors.cardBackground
        )
    }
}

/**
 * Stateless list of programs with a checkbox per row; every tap goes back through onToggle, and
 * selection is drawn from selectedIds alone.
 */
@Composable
private fun ProgramsExportTab(
    programs: List<Program>,
    selectedIds: Set<Long>,
    exerciseCounts: Map<Long, Int>,
    loopCounts: Map<Long, Int>,
    onToggle: (Long) -> Unit
) {
    val colors = LocalAppColors.current
    // Returns before building the list, so an empty program list shows only the message.
    if (programs.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Text(stringResource(R.string.share_no_programs), modifier = Modifier.padding(16.dp), color = colors.textSecondary)
        }
        return
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Rows are keyed by program id, so a row keeps its identity when the list reorders.
        items(programs, key = { it.id }) { program ->
            val isSelected = program.id in selectedIds

            // Selected rows get a tinted fill, an amber border and no shadow; unselected rows get
            // the card colour and a 1 dp shadow.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onToggle(program.id) },
                shape = RoundedCornerShape(12.dp),
                color = if (isSelected) Amber500.copy(alpha = 0.1f) else colors.cardBackground,
                border = if (isSelected) BorderStroke(1.dp, Amber500) else null,
                shadowElevation = if (isSelected) 0.dp else 1.dp
            ) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The new checked value is ignored and the same toggle runs as for a card tap,
                    // so both paths agree.
                    Checkbox(
                        checked = isSelected,
                        onCheckedChange = { onToggle(program.id) },
                        colors = CheckboxDefaults.colors(checkedColor = Amber500)
                    )
                    Column(modifier = Modifier.weight(1f)) {
                        Text(program.name, fontWeight = FontWeight.Medium, fontSize = 15.sp, color = colors.textPrimary)
                        // While counts are still loading or an id is missing, the exercise count
                        // shows 0 and the loop count shows 1.
                        Text(
                            "${exerciseCounts[program.id] ?: 0} ${stringResource(R.string.share_programs)} · ${loopCounts[program.id] ?: 1} ${stringResource(R.string.share_loop_count_unit) }",
                            fontSize = 12.sp, color = colors.textSecondary
                        )
                    }
                }
            }
        }
    }
}

/**
 * Same layout and toggle handling as the programs tab, but each row shows only the interval's
 * exercise count.
 */
@Composable
private fun IntervalsExportTab(
    programs: List<IntervalProgram>,
    selectedIds: Set<Long>,
    exerciseCounts: Map<Long, Int>,
    onToggle: (Long) -> Unit
) {
    val colors = LocalAppColors.current
    if (programs.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Text(stringResource(R.string.share_no_intervals), modifier = Modifier.padding(16.dp), color = colors.textSecondary)
        }
        return
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        items(programs, key = { it.id }) { program ->
            val isSelected = program.id in selectedIds

            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onToggle(program.id) },
                shape = RoundedCornerShape(12.dp),
                color = if (isSelected) Amber500.copy(alpha = 0.1f) else colors.cardBackground,
                border = if (isSelected) BorderStroke(1.dp, Amber500) else null,
                shadowElevation = if (isSelected) 0.dp else 1.dp
            ) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(
                        checked = isSelected,
                        onCheckedChange = { onToggle(program.id) },
                        colors = CheckboxDefaults.colors(checkedColor = Amber500)
                    )
                    Column(modifier = Modifier.weight(1f)) {
                        Text(program.name, fontWeight = FontWeight.Medium, fontSize = 15.sp, color = colors.textPrimary)
                        // Shows 0 until the interval counts have loaded for this id.
                        Text(
                            "${exerciseCounts[program.id] ?: 0} ${stringResource(R.string.share_interval)}",
                            fontSize = 12.sp, color = colors.textSecondary
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows all exercises under group headers and marks each as explicitly selected, auto-included by
 * a chosen program or interval, or not included; taps toggle only the explicit selection.
 */
@Composable
private fun ExercisesExportTab(
    exercises: List<Exercise>,
    groups: List<ExerciseGroup>,
    selectedIds: Set<Long>,
    includedIds: Set<Long>,
    onToggle: (Long) -> Unit
) {
    val colors = LocalAppColors.current
    // Sorting and grouping are redone only when exercises or groups change, not on selection
    // changes.
    val grouped = remember(exercises, groups) {
        // Maps group name to display order; with duplicate names, associate keeps the last one.
        val groupOrder = groups.associate { it.name to it.displayOrder }
        // Exercises without a group, or whose group name is not in groups, sort as Int.MAX_VALUE
        // and so come last; ties sort by name. For example Push(0) and Pull(1) with exercises in
        // Pull, none and Push give Push, Pull, then ungrouped.
        val sorted = exercises.sortedWith(compareBy<Exercise> { it.group?.let { g -> groupOrder[g] } ?: Int.MAX_VALUE }.thenBy { it.name })
        // groupBy keeps first-appearance order, so groups come out in the sorted order; a null
        // group becomes the empty-string key.
        sorted.groupBy { it.group ?: "" }
    }

    // Shows the message instead of a list when there are no exercises.
    if (exercises.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Text(stringResource(R.string.share_no_exercises), modifier = Modifier.padding(16.dp), color = colors.textSecondary)
        }
        return
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Each group adds one header item followed by its exercise rows.
        for ((groupName, groupExercises) in grouped) {
            // Group header
            item(key = "group_header_${groupName}") {
                // The ungrouped section, keyed by the empty string, is titled with the exercises
                // tab name.
                Text(
                    groupName.ifEmpty { stringResource(R.string.share_tab_exercises) },
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp,
                    color = LocalAppColors.current.textSecondary,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)
                )
            }

            // Exercise ids are used as keys across all groups in the same list, so each id may
            // appear only once in it.
            items(groupExercises, key = { it.id }) { exercise ->
                val isIncluded = exercise.id in selectedIds || exercise.id in includedIds
                // Explicit selection takes precedence: an exercise that is both picked and
                // included counts as selected, not auto-included.
                val isAutoIncluded = exercise.id in includedIds && exercise.id !in selectedIds

                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onToggle(exercise.id) },
                    shape = RoundedCornerShape(8.dp),
                    color = when {
                        // Auto-included is tested first because those rows are also isIncluded and
                        // would otherwise get the selected styling.
                        isAutoIncluded -> colors.cardBackground.copy(alpha = 0.7f)
                        isIncluded -> Amber500.copy(alpha = 0.1f)
                        else -> colors.cardBackground
                    },
                    border = when {
                        isAutoIncluded -> null
                        isIncluded -> BorderStroke(1.dp, Amber500)
                        else -> null
                    }
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Disabled and without a handler, the checkbox only displays state; taps
                        // reach the Surface's clickable.
                        Checkbox(
                            checked = isIncluded,
                            onCheckedChange = null, // Handled by row click
                            colors = CheckboxDefaults.colors(checkedColor = Amber500.copy(alpha = 0.7f)),
                            enabled = false
                        )
                        Text(exercise.name, fontSize = 14.sp, color = colors.textPrimary, modifier = Modifier.weight(1f))
                        // Shows an auto-included badge for program-pulled exercises and a selected
                        // badge for explicit picks; excluded rows get no badge.
                        if (isAutoIncluded) {
                            Surface(
                                shape = RoundedCornerShape(4.dp),
                                color = Slate600.copy(alpha = 0.2f)
                            ) {
                                Text(
                                    stringResource(R.string.share_auto_included),
                                    fontSize = 10.sp,
                                    color = colors.textSecondary,
                                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
                                )
                            }
                        } else if (isIncluded) {
                            Surface(
                                shape = RoundedCornerShape(4.dp),
                                color = Amber500.copy(alpha = 0.2f)
                            ) {
                                Text(
                                    stringResource(R.string.share_selected),
                                    fontSize = 10.sp,
                                    color = Amber500,
                                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
