package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.TodoTask
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500
import io.github.taltador.calisthenicsmemory.ui.theme.amber600
import io.github.taltador.calisthenicsmemory.ui.theme.green600
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import io.github.taltador.calisthenicsmemory.ui.theme.red600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.deleteTodoTask
import io.github.taltador.calisthenicsmemory.viewmodel.getExerciseIdsRecordedToday
import io.github.taltador.calisthenicsmemory.viewmodel.getIntervalProgramExerciseCount
import io.github.taltador.calisthenicsmemory.viewmodel.reorderTodoTasks
import io.github.taltador.calisthenicsmemory.viewmodel.todoTasks
import io.github.taltador.calisthenicsmemory.viewmodel.updateTodoTaskRepeatDays
import sh.calvin.reorderable.ReorderableColumn
import java.time.DayOfWeek
import java.time.format.TextStyle

/**
 * Today's tasks: exercises, groups, programs and interval programs, in the user's order. "+" adds
 * tasks, dragging the handle reorders them, a left swipe deletes one after a confirmation and a
 * long press sets its repeat days. Starting an exercise asks Record or Workout; programs and
 * interval programs open their run. A task whose item is gone is dimmed and cannot start.
 */
@Composable
fun ToDoScreen(
    viewModel: TrainingViewModel,
    onBack: () -> Unit,
    onStartRecord: (Long) -> Unit,
    onStartWorkout: (Long) -> Unit,
    onStartProgram: (Long) -> Unit,
    onStartIntervalProgram: (Long) -> Unit
) {
    val appColors = LocalAppColors.current
    // The flow is created once inside remember, so recomposition keeps collecting the same flow
    // instead of starting a new one. Until it first emits, tasks is the empty initial list and the
    // empty message shows.
    val tasks by remember { viewModel.todoTasks() }.collectAsState(initial = emptyList())
    val exercises by viewModel.exercises.collectAsState()
    val groups by viewModel.groups.collectAsState()
    val programs by viewModel.programs.collectAsState()
    val intervalPrograms by viewModel.intervalPrograms.collectAsState()

    // Each map is rebuilt only when its list changes, so lookups by referenceId stay cheap on
    // every recomposition.
    val exerciseMap = remember(exercises) { exercises.associateBy { it.id } }
    val groupMap = remember(groups) { groups.associateBy { it.id } }
    // Exercises refer to their group by name.
    val groupExercisesMap = remember(groups, exercises) {
        // For example, a group with id 1 named "Push" and exercises a (group "Push", order 2) and
        // b (group "Push", order 1) give 1 to [b, a]. Exercises whose group string matches no
        // group name appear in no list. Two groups with the same name would get the same list.
        groups.associate { group -> group.id to exercises.filter { it.group == group.name }.sortedBy { it.displayOrder } }
    }
    val programMap = remember(programs) { programs.associateBy { it.id } }
    val intervalProgramMap = remember(intervalPrograms) { intervalPrograms.associateBy { it.id } }

    // A group's exercise counts as done once it has a set recorded today.
    val groupExerciseCompletions = remember { mutableStateMapOf<Long, Set<Long>>() }
    // Keyed on groupExercisesMap, so today's records are read on first composition and again
    // whenever groups or exercises change, not after each recorded set. Entries are written group
    // by group and never removed.
    LaunchedEffect(groupExercisesMap) {
        // Each group's set keeps only its own exercise ids that also appear here, so its size is
        // the done count for that group.
        val doneToday = viewModel.getExerciseIdsRecordedToday()
        groupExercisesMap.forEach { (groupId, list) ->
            groupExerciseCompletions[groupId] = list.map { it.id }.filter { it in doneToday }.toSet()
        }
    }
    // Filled per interval program by the effect below. A program without an entry yet is shown
    // with 0 exercises through the ?: 0 fallback in ActiveTaskContent.
    val intervalExerciseCounts = remember { mutableStateMapOf<Long, Int>() }
    // Re-runs whenever the interval program list changes and overwrites the count for each program
    // in it.
    LaunchedEffect(intervalPrograms) {
        intervalPrograms.forEach { intervalExerciseCounts[it.id] = viewModel.getIntervalProgramExerciseCount(it.id) }
    }

    // These are MutableState holders rather than delegated vars, so they can be handed to the
    // column content, which sets them. A non-null task means its dialog is open; null means
    // closed.
    val deleteConfirmTaskState = remember { mutableStateOf<TodoTask?>(null) }
    val repeatDialogTaskState = remember { mutableStateOf<TodoTask?>(null) }
    // Only the "+" button in the top bar sets this, and the add dialog's onDismiss clears it.
    var showAddDialog by remember { mutableStateOf(false) }

    // The transparent container lets whatever is drawn behind the screen show through; only the
    // top bar is filled, with amber600.
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            Surface(modifier = Modifier.fillMaxWidth().height(56.dp), color = amber600) {
                Row(modifier = Modifier.padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = Color.White)
                    }
                    // weight(1f) takes the remaining width, pushing the add button to the end of
                    // the bar.
                    Text(
                        stringResource(R.string.screen_todo),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = { showAddDialog = true }) {
                        Icon(Icons.Default.Add, stringResource(R.string.todo_add_tasks), tint = Color.White)
                    }
                }
            }
        }
    ) { padding ->
        if (tasks.isEmpty()) {
            // Also shown while the flow has not yet emitted, because tasks starts empty.
            Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.todo_empty), color = appColors.textSecondary)
            }
        } else {
            // Built once per composition outside the item lambda, then invoked for each item with
            // the column's item scope as receiver, plus that item's index, task and drag flag.
            val columnContent = ReorderableTaskColumnContent(
                deleteConfirmTaskState = deleteConfirmTaskState, appColors = appColors,
                exerciseMap = exerciseMap, groupMap = groupMap, groupExercisesMap = groupExercisesMap,
                groupExerciseCompletions = groupExerciseCompletions, programMap = programMap,
                intervalProgramMap = intervalProgramMap, intervalExerciseCounts = intervalExerciseCounts,
                onNavigateToRecord = onStartRecord, onNavigateToWorkout = onStartWorkout,
                onNavigateToProgramPreview = onStartProgram, onNavigateToIntervalPreview = onStartIntervalProgram,
                repeatDialogTaskState = repeatDialogTaskState
            )
            // onSettle receives the positions where a drag started and ended. reorderTodoTasks
            // gets the list as currently shown together with both indexes. The scaffold padding
            // comes before the scroll, so the top bar never overlaps the list, and the inner 16dp
            // sits inside the scroll and scrolls with the cards.
            ReorderableColumn(
                list = tasks,
                onSettle = { fromIndex, toIndex -> viewModel.reorderTodoTasks(tasks, fromIndex, toIndex) },
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) { index, task, isDragging ->
                columnContent.invoke(this, index, task, isDragging)
            }
        }
    }

    // Existing reference ids are split by type string because ids of different kinds can be equal.
    // For example, tasks EXERCISE 5 and GROUP 5 give {5} both as exercise ids and as group ids.
    if (showAddDialog) {
        AddItemsDialogContent(
            viewModel = viewModel,
            existingExerciseIds = tasks.filter { it.type == "EXERCISE" }.map { it.referenceId }.toSet(),
            existingGroupIds = tasks.filter { it.type == "GROUP" }.map { it.referenceId }.toSet(),
            existingProgramIds = tasks.filter { it.type == "PROGRAM" }.map { it.referenceId }.toSet(),
            existingIntervalIds = tasks.filter { it.type == "INTERVAL" }.map { it.referenceId }.toSet(),
            intervalExerciseCounts = intervalExerciseCounts,
            onDismiss = { showAddDialog = false }
        )
    }

    deleteConfirmTaskState.value?.let { task ->
        AlertDialog(
            onDismissRequest = { deleteConfirmTaskState.value = null },
            containerColor = appColors.cardBackground,
            title = { Text(stringResource(R.string.todo_delete_title), color = appColors.textPrimary) },
            confirmButton = {
                TextButton(onClick = { viewModel.deleteTodoTask(task); deleteConfirmTaskState.value = null }) {
                    Text(stringResource(R.string.delete), color = appColors.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { deleteConfirmTaskState.value = null }) {
                    Text(stringResource(R.string.cancel), color = appColors.textSecondary)
                }
            }
        )
    }

    // Save calls updateTodoTaskRepeatDays and then RepeatDaysDialog calls onDismiss, which clears
    // the holder and closes the dialog.
    repeatDialogTaskState.value?.let { task ->
        RepeatDaysDialog(
            task = task,
            appColors = appColors,
            onSave = { days -> viewModel.updateTodoTaskRepeatDays(task, days) },
            onDismiss = { repeatDialogTaskState.value = null }
        )
    }
}

/** Checkboxes for the seven weekdays; saves them as ISO day numbers joined by commas. */
@Composable
private fun RepeatDaysDialog(task: TodoTask, appColors: AppColors, onSave: (String) -> Unit, onDismiss: () -> Unit) {
    // Keyed on task, so opening the dialog for another task restarts the ticks from that task's
    // stored string instead of keeping the previous selection.
    var days by remember(task) { mutableStateOf(parseRepeatDays(task.repeatDays)) }
    // On save the ticked days are sorted Monday first and joined by their ISO numbers. Ticking
    // Friday then Monday saves "1,5". With nothing ticked, the saved string parses back to no
    // days.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = appColors.cardBackground,
        title = { Text(stringResource(R.string.todo_repeat_title), color = appColors.textPrimary) },
        text = {
            Column {
                // Rows always run Monday to Sunday in enum order, whatever the locale's first day
                // of the week.
                DayOfWeek.entries.forEach { day ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(
                            checked = day in days,
                            onCheckedChange = { days = if (day in days) days - day else days + day },
                            colors = CheckboxDefaults.colors(checkedColor = amber500, uncheckedColor = appColors.textSecondary)
                        )
                        // Uses the first locale of the current configuration, so day names follow
                        // the device language.
                        Text(day.getDisplayName(TextStyle.FULL, LocalConfiguration.current.locales[0]), color = appColors.textPrimary)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(days.sorted().joinToString(",") { it.value.toString() }); onDismiss() }) {
                Text(stringResource(R.string.save), color = amber500)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel), color = appColors.textSecondary) }
        }
    )
}

/** The days in a stored repeat-days value; parts that are no ISO day number are skipped. */
internal fun parseRepeatDays(repeatDays: String): Set<DayOfWeek> =
    repeatDays.split(",").mapNotNull { it.trim().toIntOrNull()?.takeIf { n -> n in 1..7 }?.let(DayOfWeek::of) }.toSet()

/** The task's repeat days as short weekday names; nothing for a one-off task. */
@Composable
internal fun RepeatDaysLabel(repeatDays: String) {
    // For example, "3, 1,x,9" trims each part, keeps 3 and 1, and drops "x" (not a number) and 9
    // (out of 1..7). That gives Wednesday and Monday, which are then sorted to Monday then
    // Wednesday.
    val days = parseRepeatDays(repeatDays)
    // Returning early leaves no text and no top padding under a task without repeat days.
    if (days.isEmpty()) return
    val locale = LocalConfiguration.current.locales[0]
    Text(
        text = stringResource(
            R.string.todo_repeat_label,
            days.sorted().joinToString(" ") { it.getDisplayName(TextStyle.SHORT, locale) }
        ),
        color = LocalAppColors.current.textSecondary,
        fontSize = 11.sp,
        modifier = Modifier.padding(top = 2.dp)
    )
}

/** The red delete background revealed by a left swipe. */
internal fun SwipeBackgroundContent(appColors: AppColors): @Composable RowScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(red600, RoundedCornerShape(12.dp))
            .padding(horizontal = 20.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        // The icon is placed at the centre of the end edge, 20dp in from it. It sits on a red
        // background whose 12dp corners match the card shape.
        Icon(Icons.Default.Delete, stringResource(R.string.delete), tint = appColors.textPrimary)
    }
}

/**
 * One task as a card: the exercise, group, program or interval card for its type. onRepeat (a long
 * press) opens the repeat-days dialog.
 */
@Composable
internal fun ActiveTaskContent(
    task: TodoTask,
    exerciseMap: Map<Long, Exercise>,
    groupMap: Map<Long, ExerciseGroup>,
    groupExercisesMap: Map<Long, List<Exercise>>,
    groupExerciseCompletions: SnapshotStateMap<Long, Set<Long>>,
    programMap: Map<Long, Program>,
    intervalProgramMap: Map<Long, IntervalProgram>,
    intervalExerciseCounts: SnapshotStateMap<Long, Int>,
    isDragging: Boolean,
    elevation: Dp,
    dragHandleModifier: Modifier,
    onNavigateToRecord: (Long) -> Unit,
    onNavigateToWorkout: (Long) -> Unit,
    onNavigateToProgramPreview: (Long) -> Unit,
    onNavigateToIntervalPreview: (Long) -> Unit,
    onRepeat: () -> Unit
) {
    val appColors = LocalAppColors.current
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = appColors.cardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation)
    ) {
        // Both lookups run for every task, but a result is only used when the type string matches,
        // so a shared id between a group and an interval program does no harm.
        val group = groupMap[task.referenceId]
        val intervalProgram = intervalProgramMap[task.referenceId]
        // Exercise and program tasks always reach their own card, which dims itself when the item
        // is missing. A missing group or interval program, or an unknown type string, falls
        // through to the dimmed row with no start button.
        when {
            task.type == "EXERCISE" -> ExerciseTaskCard(
                exercise = exerciseMap[task.referenceId], repeatDays = task.repeatDays, appColors = appColors,
                isDragging = isDragging, dragHandleModifier = dragHandleModifier, onLongClick = onRepeat,
                onNavigateToRecord = onNavigateToRecord, onNavigateToWorkout = onNavigateToWorkout
            )
            task.type == "GROUP" && group != null -> {
                // A group with no exercises gets an empty list, and then no start button through
                // showStartButton.
                val groupExercises = groupExercisesMap[group.id].orEmpty()
                // For example, a group of 4 exercises with 2 of their ids in this set shows
                // completedCount 2 and totalCount 4.
                val completed = groupExerciseCompletions[group.id].orEmpty()
                // Keyed on task.id, so each card keeps its own expanded state. Because the state
                // is remembered inside this branch, it resets if the task stops resolving to a
                // group.
                val isExpanded = remember(task.id) { mutableStateOf(false) }
                with(
                    GroupTaskCardContent(
                        showStartButton = groupExercises.isNotEmpty(), groupExercises = groupExercises,
                        appColors = appColors, isDragging = isDragging, dragHandleModifier = dragHandleModifier,
                        onLongClick = onRepeat, isExpanded = isExpanded, group = group, repeatDays = task.repeatDays,
                        completedCount = groupExercises.count { it.id in completed }, totalCount = groupExercises.size,
                        completedExerciseIds = completed, onNavigateToRecord = onNavigateToRecord,
                        onNavigateToWorkout = onNavigateToWorkout
                    )
                ) { invoke() }
            }
            task.type == "PROGRAM" -> ProgramTaskCard(
                program = programMap[task.referenceId], repeatDays = task.repeatDays, appColors = appColors,
                isDragging = isDragging, dragHandleModifier = dragHandleModifier, onLongClick = onRepeat,
                onNavigate = onNavigateToProgramPreview
            )
            // The start button is always offered here, since this branch is only reached when the
            // interval program exists.
            task.type == "INTERVAL" && intervalProgram != null -> IntervalTaskCardContent(
                showStartButton = true, isDragging = isDragging, appColors = appColors,
                dragHandleModifier = dragHandleModifier, onLongClick = onRepeat,
                onNavigate = { onNavigateToIntervalPreview(intervalProgram.id) }, intervalProgram = intervalProgram,
                exerciseCount = intervalExerciseCounts[intervalProgram.id] ?: 0, repeatDays = task.repeatDays
            )
            else -> TaskCardRow(
                name = null, kind = null, repeatDays = task.repeatDays, appColors = appColors, isDragging = isDragging,
                dragHandleModifier = dragHandleModifier, onLongClick = onRepeat, onStart = null, startLabel = {}
            )
        }
    }
}

/** An exercise task: Start asks whether to record the sets or run them as a workout. */
@Composable
private fun ExerciseTaskCard(
    exercise: Exercise?,
    repeatDays: String,
    appColors: AppColors,
    isDragging: Boolean,
    dragHandleModifier: Modifier,
    onLongClick: () -> Unit,
    onNavigateToRecord: (Long) -> Unit,
    onNavigateToWorkout: (Long) -> Unit
) {
    // Local to each exercise card, so the mode dialog belongs to this card's exercise.
    var showModeDialog by remember { mutableStateOf(false) }
    // When the exercise is missing, onStart is null, so the row is dimmed, has no button, and the
    // dialog can never open.
    TaskCardRow(
        name = exercise?.name, kind = stringResource(R.string.todo_tab_exercises) to green600, repeatDays = repeatDays,
        appColors = appColors, isDragging = isDragging, dragHandleModifier = dragHandleModifier,
        onLongClick = onLongClick, onStart = exercise?.let { { showModeDialog = true } },
        startLabel = { ExerciseTaskCardButtonContent(appColors).invoke(this) }
    )
    // The check on exercise lets the dialog body use exercise without null checks.
    if (showModeDialog && exercise != null) {
        // There is no confirm button. Each choice closes the dialog, then navigates with the
        // exercise id, and Cancel only closes it.
        AlertDialog(
            onDismissRequest = { showModeDialog = false },
            containerColor = appColors.cardBackground,
            title = { Text(exercise.name, color = appColors.textPrimary, fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(
                        onClick = { showModeDialog = false; onNavigateToRecord(exercise.id) },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = amber500)
                    ) { ActiveTaskRecordLabel(appColors) }
                    Button(
                        onClick = { showModeDialog = false; onNavigateToWorkout(exercise.id) },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = orange600)
                    ) { ActiveTaskWorkoutLabel(appColors) }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showModeDialog = false }) { ActiveTaskCancelLabel(appColors) } }
        )
    }
}

/** A program task: Start opens the program's run. */
@Composable
private fun ProgramTaskCard(
    program: Program?,
    repeatDays: String,
    appColors: AppColors,
    isDragging: Boolean,
    dragHandleModifier: Modifier,
    onLongClick: () -> Unit,
    onNavigate: (Long) -> Unit
) {
    // When the program is missing, onStart is null, giving the dimmed row without a button.
    // Otherwise Start passes the program's id to onNavigate.
    TaskCardRow(
        name = program?.name, kind = stringResource(R.string.todo_tab_programs) to orange600, repeatDays = repeatDays,
        appColors = appColors, isDragging = isDragging, dragHandleModifier = dragHandleModifier,
        onLongClick = onLongClick, onStart = program?.let { { onNavigate(it.id) } },
        startLabel = { ProgramTaskCardStartButtonContent(appColors).invoke(this) }
    )
}

/**
 * The row the exercise and program cards share: drag handle, name, kind label, repeat days and a
 * start button. Without onStart (the item was deleted) the row is dimmed and has no button.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun TaskCardRow(
    name: String?,
    kind: Pair<String, Color>?,
    repeatDays: String,
    appColors: AppColors,
    isDragging: Boolean,
    dragHandleModifier: Modifier,
    onLongClick: () -> Unit,
    onStart: (() -> Unit)?,
    startLabel: @Composable RowScope.() -> Unit
) {
    // The whole row, drag handle included, drops to 40% opacity when there is nothing to start.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .alpha(if (onStart != null) 1f else 0.4f),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The caller's drag modifier is applied to this icon alone, so dragging starts from the
        // handle rather than from the whole row. The tint brightens while the card is dragged.
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = stringResource(R.string.todo_drag_to_reorder),
            modifier = Modifier.size(24.dp).then(dragHandleModifier),
            tint = if (isDragging) appColors.textPrimary else appColors.textSecondary
        )
        // combinedClickable requires an onClick, given here as a no-op. A tap on the name area
        // does nothing, and a long press calls onLongClick.
        Column(modifier = Modifier.weight(1f).combinedClickable(onClick = {}, onLongClick = onLongClick)) {
            Text(
                text = name ?: stringResource(R.string.todo_item_deleted),
                color = appColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            // A deleted item shows only the "deleted" text without a kind label, while its repeat
            // days below are still listed.
            if (name != null && kind != null) {
                Text(kind.first, color = kind.second, fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 2.dp))
            }
            RepeatDaysLabel(repeatDays)
        }
        // The caller's startLabel becomes the button's content, so each card type supplies its own
        // label.
        if (onStart != null) {
            Button(
                onClick = onStart,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = amber500),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                modifier = Modifier.height(32.dp),
                content = startLabel
            )
        }
    }
}

/** The group card's expand arrow, following isExpanded. */
internal fun expandIconContent(appColors: AppColors, isExpanded: MutableState<Boolean>): @Composable () -> Unit = {
    Icon(
        if (isExpanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
        contentDescription = null,
        tint = appColors.textSecondary
    )
}

/** The label of the start button beside each exercise of a group task. */
internal fun startButtonContent(appColors: AppColors): @Composable RowScope.() -> Unit = {
    ExerciseTaskCardButtonContent(appColors).invoke(this)
}

/** Cancel for the Record-or-Workout dialog of a group's exercise. */
internal fun dialogDismissContent(showDialog: MutableState<Boolean>, appColors: AppColors): @Composable () -> Unit = {
    TextButton(onClick = { showDialog.value = false }) {
        // Cancel only sets the caller's flag to false; nothing is navigated.
        Text(stringResource(R.string.cancel), color = appColors.textSecondary)
    }
}

/** The exercise's name as the dialog title. */
internal fun dialogTitleContent(exercise: Exercise, appColors: AppColors): @Composable () -> Unit = {
    Text(exercise.name, color = appColors.textPrimary, fontWeight = FontWeight.Bold)
}

/** The two choices for a group's exercise: record the sets, or run them as a workout. */
internal fun dialogTextContent(
    onNavigateToRecord: (Long) -> Unit,
    exercise: Exercise,
    onNavigateToWorkout: (Long) -> Unit,
    showDialog: MutableState<Boolean>,
    appColors: AppColors
): @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each choice clears the flag before navigating with the exercise's id, in the same order
        // and colours as the single-exercise dialog in ExerciseTaskCard.
        Button(
            onClick = { showDialog.value = false; onNavigateToRecord(exercise.id) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = amber500)
        ) { with(TodoModeRecordLabel(appColors)) { invoke() } }
        // Workout uses orange600, matching the Workout button of ExerciseTaskCard's dialog.
        Button(
            onClick = { showDialog.value = false; onNavigateToWorkout(exercise.id) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = orange600)
        ) { with(TodoModeWorkoutLabel(appColors)) { invoke() } }
    }
}
