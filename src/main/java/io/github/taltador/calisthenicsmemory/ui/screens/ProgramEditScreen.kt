/*
 * Edits a workout program in local Compose state and writes it to the database only when the user
 * saves. For an existing program, loading fills both the working lists and snapshot copies, and
 * hasChanges compares the two to decide whether leaving needs a discard prompt. Loose exercises
 * and loops share one top-level sortOrder sequence, merged into listItems for display, while
 * exercises inside a loop number among themselves. Dialogs and card callbacks replace the working
 * lists, and new rows get temporary clock-based ids. On save, a new program is created and then
 * its loops and exercises are inserted; an existing program is diffed against the snapshots to
 * delete, add and update rows, with temporary loop ids mapped to database ids.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.data.WorkoutPreferences
import io.github.taltador.calisthenicsmemory.ui.components.program.AddExerciseToProgramDialog
import io.github.taltador.calisthenicsmemory.ui.components.program.ExerciseSettingsDialog
import io.github.taltador.calisthenicsmemory.ui.components.program.LoopSettingsDialog
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramExerciseEditCard
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramListItem
import io.github.taltador.calisthenicsmemory.ui.components.program.ProgramLoopCard
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.addProgramExerciseSync
import io.github.taltador.calisthenicsmemory.viewmodel.addProgramLoop
import io.github.taltador.calisthenicsmemory.viewmodel.createProgramAndGetId
import io.github.taltador.calisthenicsmemory.viewmodel.deleteProgram
import io.github.taltador.calisthenicsmemory.viewmodel.deleteProgramExercise
import io.github.taltador.calisthenicsmemory.viewmodel.deleteProgramLoop
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramById
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramExercisesSync
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramLoopsSync
import io.github.taltador.calisthenicsmemory.viewmodel.updateProgram
import io.github.taltador.calisthenicsmemory.viewmodel.updateProgramExercise
import io.github.taltador.calisthenicsmemory.viewmodel.updateProgramLoop
import kotlinx.coroutines.launch

/**
 * A null programId means a new program. onSave runs after the save coroutine has issued its
 * writes. onBack runs after a confirmed discard, after a delete, or directly when nothing has
 * changed.
 */
@Composable
fun ProgramEditScreen(
    viewModel: TrainingViewModel,
    programId: Long?,
    onBack: () -> Unit,
    onSave: () -> Unit
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    // Runs the save writes and the scroll after adding an exercise. Both are tied to this
    // composition.
    val scope = rememberCoroutineScope()
    val exercises by viewModel.exercises.collectAsState()
    val prefs = remember { WorkoutPreferences(context) }
    // The LazyColumn below uses this state, and the add-exercise dialog reads its layout info to
    // scroll to the end.
    val listState = rememberLazyListState()

    // Holds the loaded program row. It is used only by the edit-mode save, which copies it with
    // the new name.
    var program by remember { mutableStateOf<Program?>(null) }
    // The working list of all exercises, loose and in loops. Every edit replaces the list rather
    // than mutating it, so equality checks against the snapshot stay meaningful.
    var programExercises by remember { mutableStateOf<List<ProgramExercise>>(emptyList()) }
    var programLoops by remember { mutableStateOf<List<ProgramLoop>>(emptyList()) }
    // Starts true only when an id is given, so a new program shows the empty state at once. The
    // LaunchedEffect clears it after loading.
    var isLoading by remember { mutableStateOf(programId != null) }
    var name by remember { mutableStateOf("") }

    // ループごとの展開状態を管理
    var expandedLoopIds by remember { mutableStateOf<Set<Long>>(emptySet()) }

    // ダイアログ状態
    var showAddExerciseDialog by remember { mutableStateOf(false) }
    // When non-null, this opens ExerciseSettingsDialog for that entry. Both loose and loop
    // exercises can set it.
    var editingExercise by remember { mutableStateOf<ProgramExercise?>(null) }
    // Opens the confirmation for deleting the whole program. That delete goes to the database
    // immediately instead of waiting for save.
    var showDeleteConfirmDialog by remember { mutableStateOf(false) }
    // Set by handleBackPress when unsaved edits exist.
    var showDiscardConfirmDialog by remember { mutableStateOf(false) }
    // When non-null, this opens LoopSettingsDialog in edit mode for that loop.
    var editingLoop by remember { mutableStateOf<ProgramLoop?>(null) }
    // Opens LoopSettingsDialog with no loop, which creates a new one.
    var showAddLoopDialog by remember { mutableStateOf(false) }
    var selectedLoop by remember { mutableStateOf<ProgramLoop?>(null) }
    // 種目の追加先ループ
    var addingToLoop by remember { mutableStateOf<ProgramLoop?>(null) }

    // 変更検出用の元データ（保存時の初期状態）
    var originalName by remember { mutableStateOf("") }
    // Snapshot taken once at load. Save uses it to find deleted, new and changed exercises by id.
    var originalProgramExercises by remember { mutableStateOf<List<ProgramExercise>>(emptyList()) }
    // Snapshot of the loaded loops, used the same way for loop deletes, inserts and updates.
    var originalProgramLoops by remember { mutableStateOf<List<ProgramLoop>>(emptyList()) }

    // 変更があるかどうかを判定
    val hasChanges = if (programId == null) {
        // A new program counts as changed once it has any non-blank name or any content. For
        // example, a name of only spaces with no rows leaves without a prompt.
        name.isNotBlank() || programExercises.isNotEmpty() || programLoops.isNotEmpty()
    } else {
        // List equality compares element by element, so any field change counts as a change,
        // including a sortOrder change from reordering.
        name != originalName ||
        programExercises != originalProgramExercises ||
        programLoops != originalProgramLoops
    }

    // 戻る処理（変更があれば確認ダイアログを表示）
    fun handleBackPress() {
        // The top bar's back button and the system back button both call this, so both share the
        // same discard check.
        if (hasChanges) {
            showDiscardConfirmDialog = true
        } else {
            onBack()
        }
    }

    // システム戻るボタン対応
    BackHandler {
        // Routes the system back gesture through the same check instead of leaving the screen
        // directly.
        handleBackPress()
    }

    // プログラム読み込み
    LaunchedEffect(programId) {
        // Keyed on programId, so the load reruns only if the id changes. A null id skips loading
        // and keeps the empty initial state.
        if (programId != null) {
            // If no program is found, name and originalName stay empty, but the exercises and
            // loops still load.
            program = viewModel.getProgramById(programId)
            program?.let { name = it.name; originalName = it.name }
            programExercises = viewModel.getProgramExercisesSync(programId)
            // The snapshot shares the loaded list instance. Later edits assign new lists, so the
            // snapshot keeps the loaded contents.
            originalProgramExercises = programExercises
            programLoops = viewModel.getProgramLoopsSync(programId)
            originalProgramLoops = programLoops
            // 既存ループをデフォルトで展開状態にする
            expandedLoopIds = programLoops.map { it.id }.toSet()
            // Reached only in the non-null branch. A new program never had isLoading set to true.
            isLoading = false
        }
    }

    // exerciseId → Exercise のマップ
    val exerciseMap = remember(exercises) {
        // Lets rows resolve exerciseId to an Exercise. It is rebuilt only when the exercise flow
        // emits a new list.
        exercises.associateBy { it.id }
    }

    // ループ外種目とループをsortOrder順で統合したリストを作成
    val listItems = remember(programExercises, programLoops) {
        // Only exercises without a loop belong to the top level. Loop members are passed to their
        // ProgramLoopCard instead.
        val looseExercises = programExercises
            .filter { it.loopId == null }
            .map { ProgramListItem.ExerciseItem(it) }
        val loops = programLoops.map { ProgramListItem.LoopItem(it) }

        (looseExercises + loops).sortedBy { it.sortOrder }
    }

    // The end of the top-level list: a new or moved-out exercise and a new loop go there.
    val nextTopLevelSortOrder = (listItems.maxOfOrNull { it.sortOrder } ?: -1) + 1

    // Moves a top-level row (a loose exercise or a loop) one place up (-1) or down (+1) and
    // renumbers the top level 0..n-1; exercises inside loops keep their order.
    fun moveListItem(item: ProgramListItem, offset: Int) {
        // Looks the row up in the current merged list. A row that has vanished gives -1 and the
        // move is ignored.
        val from = listItems.indexOf(item)
        // Moves past either end do nothing. For example, moving the first row up gives index -1,
        // which is outside the indices.
        if (from < 0 || from + offset !in listItems.indices) return
        // Example: for [A, B, C], moving C up gives from 2 and target 1. removeAt(2) returns C and
        // inserting it at 1 gives [A, C, B].
        val reordered = listItems.toMutableList().apply { add(from + offset, removeAt(from)) }
        // Each top-level exercise's new position becomes its sortOrder. In the example, C gets 1
        // and B gets 2.
        val exerciseOrder = reordered.withIndex()
            .mapNotNull { (i, it) -> (it as? ProgramListItem.ExerciseItem)?.let { e -> e.programExercise.id to i } }.toMap()
        // Loops are renumbered from the same index sequence, so loops and loose exercises stay
        // interleaved in one order.
        val loopOrder = reordered.withIndex()
            .mapNotNull { (i, it) -> (it as? ProgramListItem.LoopItem)?.let { l -> l.loop.id to i } }.toMap()
        // Exercises inside loops are not in the map and keep their sortOrder.
        programExercises = programExercises.map { ex -> exerciseOrder[ex.id]?.let { ex.copy(sortOrder = it) } ?: ex }
        programLoops = programLoops.map { l -> loopOrder[l.id]?.let { l.copy(sortOrder = it) } ?: l }
    }

    // 保存ボタンの有効状態
    val canSave = name.isNotBlank() && programExercises.isNotEmpty()

    // The top bar carries the save logic. The body shows the name row and then a loading
    // indicator, an empty state or the merged list.
    Scaffold(
        topBar = {
            ProgramEditTopBar(
                isEditMode = programId != null,
                canSave = canSave,
                onBack = { handleBackPress() },
                onSave = {
                    scope.launch {
                        // New-program save: create the program, insert its loops, then insert
                        // exercises with translated loop ids.
                        if (programId == null) {
                            // 新規作成モード
                            val newProgramId = viewModel.createProgramAndGetId(name)
                            // When creation yields no id, no loops or exercises are written, and
                            // onSave below still runs.
                            if (newProgramId != null) {
                                // まずloopsを追加してIDマッピングを作成
                                val loopIdMapping = mutableMapOf<Long, Long>() // 一時ID → 実際のID
                                // Loops are inserted before exercises so that exercises can point
                                // at the real loop ids.
                                programLoops.forEach { loop ->
                                    val actualLoopId = viewModel.addProgramLoop(
                                        newProgramId,
                                        loop.rounds,
                                        loop.restBetweenRounds,
                                        loop.sortOrder
                                    )
                                    // A loop whose insert returns null is not mapped. Its
                                    // exercises then get a null loopId from the lookup below and
                                    // are saved at the top level.
                                    if (actualLoopId != null) {
                                        loopIdMapping[loop.id] = actualLoopId
                                    }
                                }

                                // exercisesを追加（loopIdは実際のIDにマッピング）
                                programExercises.forEach { ex ->
                                    val actualLoopId = ex.loopId?.let { loopIdMapping[it] }
                                    // Each exercise keeps the sortOrder shown on screen, so
                                    // top-level and in-loop numbering carry over unchanged.
                                    viewModel.addProgramExerciseSync(
                                        newProgramId,
                                        ex.exerciseId,
                                        ex.sets,
                                        ex.targetValue,
                                        ex.intervalSeconds,
                                        actualLoopId,
                                        ex.sortOrder  // sortOrderを保持
                                    )
                                }
                            }
                            // Called once all inserts in this coroutine have been requested.
                            onSave()
                        } else {
                            // 編集モード
                            // プログラム名を更新
                            program?.let {
                                // Skipped when the load found no program. The rows below are still
                                // written against programId.
                                viewModel.updateProgram(it.copy(name = name))
                            }

                            // 削除されたループを処理し、IDマッピングを作成
                            val loopIdMapping = mutableMapOf<Long, Long>() // 一時ID → 実際のID
                            // Ids present at load. Anything missing now was removed on screen and
                            // is deleted below.
                            val originalLoopIds = originalProgramLoops.map { it.id }.toSet()
                            // Ids present now. Any id not among the loaded ones is a temporary id
                            // from this session.
                            val currentLoopIds = programLoops.map { it.id }.toSet()

                            (originalLoopIds - currentLoopIds).forEach { deletedId ->
                                originalProgramLoops.find { it.id == deletedId }?.let { loop ->
                                    viewModel.deleteProgramLoop(loop)
                                }
                            }

                            // 新規ループを先に追加してIDマッピングを作成
                            programLoops.filter { it.id !in originalLoopIds }.forEach { newLoop ->
                                val actualLoopId = viewModel.addProgramLoop(
                                    programId,
                                    newLoop.rounds,
                                    newLoop.restBetweenRounds,
                                    newLoop.sortOrder
                                )
                                // As in new mode, a failed loop insert leaves the temporary id
                                // unmapped, and its exercises fall back to a null loopId.
                                if (actualLoopId != null) {
                                    loopIdMapping[newLoop.id] = actualLoopId
                                }
                            }

                            // 既存ループの更新
                            programLoops.filter { it.id in originalLoopIds }.forEach { loop ->
                                val original = originalProgramLoops.find { it.id == loop.id }
                                // Only loops that differ from their loaded version are written, so
                                // a save without loop edits issues no loop updates.
                                if (original != null && loop != original) {
                                    viewModel.updateProgramLoop(loop)
                                }
                                // Existing loops map to themselves, so every loopId, new or old,
                                // goes through one lookup.
                                loopIdMapping[loop.id] = loop.id // 既存IDはそのまま
                            }

                            // 削除された種目を処理
                            val originalExIds = originalProgramExercises.map { it.id }.toSet()
                            // Exercise ids present now. Temporary ids from added entries are not
                            // in originalExIds.
                            val currentExIds = programExercises.map { it.id }.toSet()

                            (originalExIds - currentExIds).forEach { deletedId ->
                                originalProgramExercises.find { it.id == deletedId }?.let { ex ->
                                    viewModel.deleteProgramExercise(ex)
                                }
                            }

                            // 新規種目を追加
                            programExercises.filter { it.id !in originalExIds }.forEach { ex ->
                                val actualLoopId = ex.loopId?.let { loopIdMapping[it] }
                                // Inserts entries added this session. Their temporary ids are
                                // discarded, and the database assigns new ones.
                                viewModel.addProgramExerciseSync(
                                    programId,
                                    ex.exerciseId,
                                    ex.sets,
                                    ex.targetValue,
                                    ex.intervalSeconds,
                                    actualLoopId,
                                    ex.sortOrder  // sortOrderを保持
                                )
                            }

                            // 既存種目を更新（loopIdを実際のIDにマッピング）
                            programExercises.filter { it.id in originalExIds }.forEach { ex ->
                                val original = originalProgramExercises.find { it.id == ex.id }
                                // An existing exercise moved into a loop created this session
                                // still holds that loop's temporary id. The mapping swaps in the
                                // database id.
                                val actualLoopId = ex.loopId?.let { loopIdMapping[it] }
                                // An exercise whose loopId is not in the mapping ends up with a
                                // null loopId here.
                                val exWithMappedLoopId = ex.copy(loopId = actualLoopId)
                                // The comparison is made after mapping, so an exercise whose only
                                // difference is a translated id still counts as changed, and an
                                // untouched one is skipped.
                                if (original != null && exWithMappedLoopId != original) {
                                    viewModel.updateProgramExercise(exWithMappedLoopId)
                                }
                            }

                            // Called after the deletes, inserts and updates have been issued in
                            // order.
                            onSave()
                        }
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // プログラム名入力と追加・削除操作
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each keystroke updates name, which recomputes hasChanges and canSave on the next
                // composition.
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text(stringResource(R.string.program_name)) },
                    singleLine = true,
                    modifier = Modifier.weight(1f)
                )
                // Opens the dialog that appends an exercise to the end of the top level.
                IconButton(onClick = { showAddExerciseDialog = true }) {
                    Icon(Icons.Default.Add, contentDescription = stringResource(R.string.add_exercise), tint = colors.accent)
                }
                // Opens the dialog that creates a new loop at the end of the top level.
                IconButton(onClick = { showAddLoopDialog = true }) {
                    Icon(Icons.Default.Repeat, contentDescription = stringResource(R.string.add_loop), tint = colors.accent)
                }
                // Offered only for an existing program, since a new one has no database row yet.
                if (programId != null) {
                    IconButton(onClick = { showDeleteConfirmDialog = true }) {
                        Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.delete_program), tint = colors.error)
                    }
                }
            }

            // Shown until the LaunchedEffect finishes. Only an existing program can reach this
            // state.
            if (isLoading) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = colors.accent)
                }
            } else if (listItems.isEmpty()) {
                // 空の状態
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        modifier = Modifier.padding(32.dp)
                    ) {
                        Icon(
                            Icons.Default.FitnessCenter,
                            contentDescription = null,
                            modifier = Modifier.size(64.dp),
                            tint = colors.textTertiary
                        )
                        Text(
                            stringResource(R.string.empty_no_exercises_in_program),
                            color = colors.textSecondary,
                            fontWeight = FontWeight.Medium
                        )
                        Text(
                            stringResource(R.string.empty_tap_add_exercise_to_start),
                            color = colors.textTertiary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            } else {
                // Shows listItems in top-level order. Loop members are drawn inside their loop
                // card.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    state = listState,
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 100.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Exercise ids and loop ids may hold equal values, so the prefixes keep the
                    // keys distinct within the list.
                    items(listItems, key = {
                        when (it) {
                            is ProgramListItem.ExerciseItem -> "ex_${it.programExercise.id}"
                            is ProgramListItem.LoopItem -> "loop_${it.loop.id}"
                        }
                    }) { item ->
                        when (item) {
                            is ProgramListItem.ExerciseItem -> {
                                val programExercise = item.programExercise
                                // May be null if the exercise is no longer in the view model's
                                // list.
                                val exercise = exerciseMap[programExercise.exerciseId]
                                // Passed to the card for its own use and recomputed for each row
                                // on each composition.
                                val looseExercises = programExercises.filter { it.loopId == null }

                                // A row whose exercise cannot be resolved draws nothing but stays
                                // in listItems, so it still counts for the first and last checks
                                // and for moves.
                                if (exercise != null) {
                                    // isFirst and isLast report whether this row is at either end
                                    // of the top level.
                                    ProgramExerciseEditCard(
                                        programExercise = programExercise,
                                        exercise = exercise,
                                        looseExercises = looseExercises,
                                        isFirst = listItems.first() == item,
                                        isLast = listItems.last() == item,
                                        isInLoop = false,
                                        onClick = { editingExercise = programExercise },
                                        onMoveUp = { moveListItem(item, -1) },
                                        onMoveDown = { moveListItem(item, 1) },
                                        onMoveToLoop = { targetLoopId ->
                                            val updated = programExercises.map { ex ->
                                                if (ex.id == programExercise.id) {
                                                    // Sets the new loopId. The next step then gives
                                                    // every exercise a sortOrder equal to its index in
                                                    // programExercises, across loops and the top level.
                                                    // For example, the third entry gets 2.
                                                    ex.copy(loopId = targetLoopId)
                                                } else ex
                                            }.mapIndexed { index, ex -> ex.copy(sortOrder = index) }
                                            programExercises = updated
                                        }
                                    )
                                }
                            }
                            is ProgramListItem.LoopItem -> {
                                // Each loop card gets its members sorted by their in-loop
                                // sortOrder.
                                val loop = item.loop
                                val isExpanded = loop.id in expandedLoopIds
                                // The color comes from the key the loop reports, parsed by the
                                // theme colors.
                                val ledColor = colors.parseProgramLoopLedColor(loop.getLedColorKey())

                                // Card callbacks edit only local state. Deleting here drops the
                                // loop and its members, and save turns that into database deletes.
                                ProgramLoopCard(
                                    loop = loop,
                                    isExpanded = isExpanded,
                                    ledColor = ledColor,
                                    exercises = programExercises.filter { it.loopId == loop.id }.sortedBy { it.sortOrder },
                                    exerciseMap = exerciseMap,
                                    allLoops = programLoops,
                                    allExercises = programExercises,
                                    showDropdownMenu = false, // プログラム側ではループ操作メニューを表示しない
                                    onExpandToggle = {
                                        expandedLoopIds = if (isExpanded) {
                                            // Collapses the loop by removing its id from the set.
                                            expandedLoopIds - loop.id
                                        } else {
                                            // Expands the loop. The set also survives reordering,
                                            // since it is keyed by id.
                                            expandedLoopIds + loop.id
                                        }
                                    },
                                    onEditSettings = { editingLoop = loop },
                                    onAddExercise = { addingToLoop = loop },
                                    onDelete = {
                                        // ループと種目を削除
                                        programExercises = programExercises.filter { it.loopId != loop.id }
                                        programLoops = programLoops.filter { it.id != loop.id }
                                    },
                                    onMoveUp = { moveListItem(item, -1) },
                                    onMoveDown = { moveListItem(item, 1) },
                                    onEditExercise = { exercise -> editingExercise = exercise },
                                    onMoveExercise = { programExercise, offset ->
                                        // Renumbers the loop's exercises 0..n-1 in their new order.
                                        val members = programExercises.filter { it.loopId == loop.id }.sortedBy { it.sortOrder }.toMutableList()
                                        val from = members.indexOf(programExercise)
                                        if (from < 0 || from + offset !in members.indices) return@ProgramLoopCard
                                        members.add(from + offset, members.removeAt(from))
                                        val order = members.withIndex().associate { (i, ex) -> ex.id to i }
                                        programExercises = programExercises.map { ex -> order[ex.id]?.let { ex.copy(sortOrder = it) } ?: ex }
                                    },
                                    onMoveToLoop = { programExercise, targetLoopId ->
                                        // The exercise goes to the end of the top level, or of
                                        // its new loop.
                                        val sortOrder = if (targetLoopId == null) nextTopLevelSortOrder
                                            else programExercises.count { it.loopId == targetLoopId }
                                        programExercises = programExercises.map { ex ->
                                            if (ex.id == programExercise.id) {
                                                // The target decides sortOrder. A loop that already
                                                // has 2 members gives 2, and leaving for the top
                                                // level when the highest top-level order is 4 gives
                                                // 5.
                                                ex.copy(loopId = targetLoopId, sortOrder = sortOrder)
                                            } else ex
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Add Exercise dialog
    if (showAddExerciseDialog) {
        // New entries get the current time as a temporary ID, and programId 0 when the program is
        // new. Save replaces both with database values. The exercise goes to the end of the top
        // level.
        AddExerciseToProgramDialog(
            viewModel = viewModel,
            exercises = exercises,
            onDismiss = {
                showAddExerciseDialog = false
            },
            onAddExercise = { selectedExercise, sets, targetValue, intervalSeconds ->
                val newExercise = ProgramExercise(
                    id = System.currentTimeMillis(), // 一時ID
                    programId = programId ?: 0L,
                    exerciseId = selectedExercise.id,
                    sortOrder = nextTopLevelSortOrder,
                    sets = sets,
                    targetValue = targetValue,
                    intervalSeconds = intervalSeconds
                )
                programExercises = programExercises + newExercise
                // Dialogを閉じる
                showAddExerciseDialog = false
                // 新しく追加した種目までスクロール
                scope.launch {
                    // Scrolls toward the end, using the item count from the list's current layout
                    // info.
                    listState.animateScrollToItem(listState.layoutInfo.totalItemsCount)
                }
            }
        )
    }

    // Edit Exercise dialog
    editingExercise?.let { programEx ->
        exerciseMap[programEx.exerciseId]?.let { exercise ->
            ExerciseSettingsDialog(
                programExercise = programEx,
                exercise = exercise,
                allLoops = programLoops,
                onDismiss = { editingExercise = null },
                onDelete = {
                    // The save diff deletes the row once it has left programExercises.
                    programExercises = programExercises.filter { it.id != programEx.id }
                    editingExercise = null
                },
                onSave = { updated ->
                    // ループ外→ループ内に移動したかどうかを判定
                    val movedToLoop = updated.loopId != null && updated.loopId != programEx.loopId

                    // ループ内に入った場合、そのループ内での連番を設定
                    val finalUpdated = if (movedToLoop) {
                        // An exercise entering a loop goes to the end of that loop. Its sortOrder
                        // is the count of other exercises already in the target loop; for example,
                        // two there gives 2. One leaving its loop goes to the end of the top
                        // level. Any other edit keeps the sortOrder the dialog returned.
                        val loopSortOrder = programExercises
                            .count { it.loopId == updated.loopId && it.id != updated.id }
                        // Example: moving into a loop that already holds 3 other exercises gives
                        // sortOrder 3. The count leaves out this exercise itself.
                        updated.copy(sortOrder = loopSortOrder)
                    } else if (updated.loopId == null && programEx.loopId != null) {
                        // The exercise leaves its loop for the top level, so it takes the next
                        // top-level position after the current last row.
                        updated.copy(sortOrder = nextTopLevelSortOrder)
                    } else {
                        // Covers edits without a loop change and moves between loops that the
                        // branch above did not match.
                        updated
                    }

                    programExercises = programExercises.map {
                        // Replaces the entry by id, so its position in programExercises is
                        // unchanged.
                        if (it.id == finalUpdated.id) finalUpdated else it
                    }
                    editingExercise = null
                }
            )
        }
    }


    // Delete Confirm dialog
    if (showDeleteConfirmDialog) {
        // Confirming calls deleteProgram right away and leaves through onBack. Any unsaved edits
        // are dropped without the discard prompt.
        AlertDialog(
            onDismissRequest = { showDeleteConfirmDialog = false },
            title = {
                Text(
                    stringResource(R.string.delete_program),
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Text(
                    stringResource(R.string.delete_program_warning, name),
                    color = colors.textTertiary
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        programId?.let { viewModel.deleteProgram(it) }
                        showDeleteConfirmDialog = false
                        onBack()
                    }
                ) {
                    Text(stringResource(R.string.common_delete), color = colors.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirmDialog = false }) {
                    Text(stringResource(R.string.common_cancel), color = colors.textSecondary)
                }
            },
            containerColor = colors.cardBackground
        )
    }

    // Add Loop dialog
    if (showAddLoopDialog) {
        // A new loop goes to the end of the top level. Its temporary ID also comes from the
        // clock.
        LoopSettingsDialog(
            loop = null, // null = 新規作成
            onDismiss = { showAddLoopDialog = false },
            onSave = { rounds, restBetweenRounds ->
                val newLoop = ProgramLoop(
                    id = System.currentTimeMillis(),
                    programId = programId ?: 0L,
                    sortOrder = nextTopLevelSortOrder,
                    rounds = rounds,
                    restBetweenRounds = restBetweenRounds
                )
                programLoops = programLoops + newLoop
                // 新しく追加したループは展開状態にする
                expandedLoopIds = expandedLoopIds + newLoop.id
                showAddLoopDialog = false
            }
        )
    }

    // Edit Loop dialog
    editingLoop?.let { loopToEdit ->
        LoopSettingsDialog(
            loop = loopToEdit,
            onDismiss = { editingLoop = null },
            onSave = { rounds, restBetweenRounds ->
                programLoops = programLoops.map {
                    // Only rounds and rest change. The loop keeps its id and sortOrder, so its
                    // members and its place in the list stay put.
                    if (it.id == loopToEdit.id) it.copy(rounds = rounds, restBetweenRounds = restBetweenRounds)
                    else it
                }
                editingLoop = null
            },
            onDelete = {
                // ループとその中の種目を削除
                programExercises = programExercises.filter { it.loopId != loopToEdit.id }
                programLoops = programLoops.filter { it.id != loopToEdit.id }
                editingLoop = null
            }
        )
    }

    // Discard Confirm dialog
    if (showDiscardConfirmDialog) {
        // Confirming leaves through onBack without writing anything, and the working lists are
        // dropped.
        AlertDialog(
            onDismissRequest = { showDiscardConfirmDialog = false },
            title = {
                Text(
                    stringResource(R.string.discard_changes_title),
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Text(
                    stringResource(R.string.discard_changes_message),
                    color = colors.textTertiary
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDiscardConfirmDialog = false
                        onBack()
                    }
                ) {
                    Text(stringResource(R.string.discard_changes), color = colors.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDiscardConfirmDialog = false }) {
                    Text(stringResource(R.string.common_cancel), color = colors.textSecondary)
                }
            },
            containerColor = colors.cardBackground
        )
    }

    // Add Exercise to Loop dialog
    addingToLoop?.let { loop ->
        AddExerciseToProgramDialog(
            viewModel = viewModel,
            exercises = exercises,
            onDismiss = { addingToLoop = null },
            onAddExercise = { selectedExercise, sets, targetValue, intervalSeconds ->
                // ループ内での連番
                val loopSortOrder = programExercises.count { it.loopId == loop.id }
                val newExercise = ProgramExercise(
                    id = System.currentTimeMillis(), // 一時ID
                    programId = programId ?: 0L,
                    exerciseId = selectedExercise.id,
                    sortOrder = loopSortOrder,
                    sets = sets,
                    targetValue = targetValue,
                    intervalSeconds = intervalSeconds,
                    loopId = loop.id
                )
                programExercises = programExercises + newExercise
                addingToLoop = null
            }
        )
    }

}
