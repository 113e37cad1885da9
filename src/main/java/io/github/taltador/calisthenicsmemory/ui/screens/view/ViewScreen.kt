package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.IntervalRecord
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.green600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.getAllIntervalRecords
import io.github.taltador.calisthenicsmemory.viewmodel.getAllRecords
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.LocalDate

/**
 * The training history: calendar, list, graph and challenge tabs over the records, narrowed by an
 * exercise filter and a period, with the dialogs that edit or delete sets, sessions and interval
 * records.
 */
@Composable
fun ViewScreen(viewModel: TrainingViewModel, onBack: () -> Unit) {
    val appColors = LocalAppColors.current
    val exercises = viewModel.exercises.collectAsState()
    val records = remember(viewModel) { viewModel.getAllRecords() }.collectAsState(initial = emptyList())
    val intervalRecords = remember(viewModel) { viewModel.getAllIntervalRecords() }.collectAsState(initial = emptyList())
    val pagerState = rememberPagerState { ViewMode.entries.size }
    val coroutineScope = rememberCoroutineScope()

    val selectedExerciseFilter = remember { mutableStateOf<Exercise?>(null) }
    val showFilterBottomSheet = remember { mutableStateOf(false) }
    val selectedPeriod = remember { mutableStateOf(Period.OneMonth) }
    val editingRecord = remember { mutableStateOf<TrainingRecord?>(null) }
    val editValueRight = remember { mutableStateOf("") }
    val editValueLeft = remember { mutableStateOf("") }
    val editValue = remember { mutableStateOf("") }
    val showSessionEditDialog = remember { mutableStateOf<SessionInfo?>(null) }
    val showDeleteDialog = remember { mutableStateOf<SessionInfo?>(null) }
    val showIntervalEditDialog = remember { mutableStateOf<IntervalRecord?>(null) }
    val showIntervalDeleteDialog = remember { mutableStateOf<IntervalRecord?>(null) }

    val filteredItems = remember(records.value, intervalRecords.value, selectedExerciseFilter.value, selectedPeriod.value) {
        buildRecordItems(records.value, intervalRecords.value, selectedExerciseFilter.value, selectedPeriod.value)
    }

    Scaffold(
        topBar = { ViewScreenTopBar(onBack) },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { paddingValues ->
        // Called directly: as a lambda argument its invoke would not be found at run time.
        ViewScreenContent(
            appColors, pagerState, coroutineScope, selectedExerciseFilter, showFilterBottomSheet,
            selectedPeriod, filteredItems, exercises, editingRecord, editValueRight, editValueLeft,
            editValue, showSessionEditDialog, showDeleteDialog, showIntervalEditDialog,
            showIntervalDeleteDialog, records
        ).invoke(paddingValues)
    }

    if (showFilterBottomSheet.value) {
        ViewFilterBottomSheet(viewModel, appColors, selectedExerciseFilter, showFilterBottomSheet)
    }
    ViewScreenDialogs(
        viewModel, appColors, exercises.value, editingRecord, editValueRight, editValueLeft, editValue,
        showSessionEditDialog, showDeleteDialog, showIntervalEditDialog, showIntervalDeleteDialog
    )
}

/**
 * The items the calendar and the list show: the sessions (sets sharing exercise, date and time) of
 * the filtered exercise, plus the interval records when no exercise is chosen, all in the period,
 * the newest first.
 */
internal fun buildRecordItems(
    records: List<TrainingRecord>,
    intervalRecords: List<IntervalRecord>,
    exercise: Exercise?,
    period: Period,
    today: LocalDate = LocalDate.now()
): List<RecordItem> {
    val sessions = records
        .filter { (exercise == null || it.exerciseId == exercise.id) && period.includes(it.date, today) }
        .groupBy { Triple(it.exerciseId, it.date, it.time) }
        .map { (key, sets) ->
            RecordItem.Session(
                SessionInfo(key.first, key.second, key.third, sets.first().comment, sets.sortedBy { it.setNumber })
            )
        }
    val intervals = if (exercise != null) emptyList() else intervalRecords
        .filter { period.includes(it.date, today) }
        .map { RecordItem.Interval(it) }
    return (sessions + intervals).sortedWith(compareByDescending<RecordItem> { it.date }.thenByDescending { it.time })
}

@Composable
private fun ViewScreenTopBar(onBack: () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth().height(56.dp), color = green600) {
        Row(modifier = Modifier.padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back), tint = Color.White)
            }
            Text(
                text = stringResource(R.string.screen_view),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/** The tab row; a tab scrolls the pager that the tabs share with the page content. */
@Composable
internal fun ViewScreenTabs(
    tabs: List<String>,
    pagerState: PagerState,
    appColors: AppColors,
    coroutineScope: CoroutineScope
) {
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        containerColor = appColors.cardBackground,
        contentColor = green600
    ) {
        tabs.forEachIndexed { index, title ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                selectedContentColor = green600,
                unselectedContentColor = appColors.textTertiary
            ) {
                // Without the text tab's side padding, so four labels fit a narrow screen.
                Text(title, maxLines = 1, fontSize = 14.sp, modifier = Modifier.padding(vertical = 14.dp))
            }
        }
    }
}

/** The exercise filter (opens the bottom sheet; the cross clears it) and the period chips. */
@Composable
internal fun ViewScreenFilterBar(
    appColors: AppColors,
    selectedExerciseFilter: MutableState<Exercise?>,
    showFilterBottomSheet: MutableState<Boolean>,
    selectedPeriod: MutableState<Period>
) {
    Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedButton(onClick = { showFilterBottomSheet.value = true }, modifier = Modifier.weight(1f)) {
                Text(
                    text = selectedExerciseFilter.value?.name ?: stringResource(R.string.view_all_exercises),
                    color = appColors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                Icon(Icons.Filled.ArrowDropDown, contentDescription = null, tint = appColors.textSecondary)
            }
            if (selectedExerciseFilter.value != null) {
                IconButton(onClick = { selectedExerciseFilter.value = null }) {
                    Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.cd_clear), tint = appColors.textSecondary)
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Period.entries.forEach { period ->
                FilterChip(
                    selected = selectedPeriod.value == period,
                    onClick = { selectedPeriod.value = period },
                    label = { Text(stringResource(period.displayNameResId)) },
                    colors = FilterChipDefaults.filterChipColors(
                        labelColor = appColors.textSecondary,
                        selectedContainerColor = green600,
                        selectedLabelColor = Color.White
                    )
                )
            }
        }
    }
}

/** One page of the pager: the calendar, the list, the graph or the challenge. */
@Composable
internal fun PagerScope.ViewScreenPage(
    page: Int,
    filteredItems: List<RecordItem>,
    exercises: State<List<Exercise>>,
    selectedExerciseFilter: MutableState<Exercise?>,
    selectedPeriod: MutableState<Period>,
    editingRecord: MutableState<TrainingRecord?>,
    editValueRight: MutableState<String>,
    editValueLeft: MutableState<String>,
    editValue: MutableState<String>,
    showSessionEditDialog: MutableState<SessionInfo?>,
    showDeleteDialog: MutableState<SessionInfo?>,
    showIntervalEditDialog: MutableState<IntervalRecord?>,
    showIntervalDeleteDialog: MutableState<IntervalRecord?>,
    records: State<List<TrainingRecord>>
) = ViewScreenPagerContent(
    filteredItems, exercises, selectedExerciseFilter, selectedPeriod, editingRecord, editValueRight,
    editValueLeft, editValue, showSessionEditDialog, showDeleteDialog, showIntervalEditDialog,
    showIntervalDeleteDialog, records
)(this, page)

/** The exercises by group; choosing one (or all) sets the filter and closes the sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ViewFilterBottomSheet(
    viewModel: TrainingViewModel,
    appColors: AppColors,
    selectedExerciseFilter: MutableState<Exercise?>,
    showFilterBottomSheet: MutableState<Boolean>
) {
    val groups = viewModel.hierarchicalData.collectAsState()
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    val choose = { exercise: Exercise? ->
        selectedExerciseFilter.value = exercise
        scope.launch { sheetState.hide() }.invokeOnCompletion { showFilterBottomSheet.value = false }
    }
    ModalBottomSheet(
        onDismissRequest = { showFilterBottomSheet.value = false },
        sheetState = sheetState,
        containerColor = appColors.cardBackground
    ) {
        Text(
            text = stringResource(R.string.view_select_exercise),
            color = appColors.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            item { SheetRow(stringResource(R.string.view_all_exercises), null, appColors) { choose(null) } }
            groups.value.forEach { group ->
                item {
                    Text(
                        text = when (group.groupName) {
                            null -> stringResource(R.string.no_group)
                            "★FAVORITES" -> stringResource(R.string.favorite)
                            else -> group.groupName
                        },
                        color = appColors.textTertiary,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 4.dp)
                    )
                }
                items(group.exercises, key = { "${group.groupName}/${it.id}" }) { exercise ->
                    val hasLevel = exercise.targetSets != null && exercise.targetValue != null && exercise.sortOrder > 0
                    SheetRow(exercise.name, if (hasLevel) stringResource(R.string.level_display, exercise.sortOrder) else null, appColors) {
                        choose(exercise)
                    }
                }
            }
        }
    }
}

@Composable
private fun SheetRow(title: String, detail: String?, appColors: AppColors, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = appColors.textPrimary, fontSize = 16.sp, modifier = Modifier.weight(1f))
        if (detail != null) Text(detail, color = appColors.textTertiary, fontSize = 13.sp)
    }
}
