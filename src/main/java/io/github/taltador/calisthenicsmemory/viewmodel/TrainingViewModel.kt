package io.github.taltador.calisthenicsmemory.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import io.github.taltador.calisthenicsmemory.data.AppDatabase
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class TrainingViewModel(application: Application) : AndroidViewModel(application) {

    // ========================================
    // Database and DAOs
    // ========================================

    /** The process-wide database; every view model shares it. */
    internal val database = AppDatabase.getDatabase(application)

    internal val exerciseDao = database.exerciseDao()
    internal val groupDao = database.exerciseGroupDao()
    internal val recordDao = database.trainingRecordDao()
    internal val programDao = database.programDao()
    internal val programExerciseDao = database.programExerciseDao()
    internal val programLoopDao = database.programLoopDao()
    internal val intervalProgramDao = database.intervalProgramDao()
    internal val intervalProgramExerciseDao = database.intervalProgramExerciseDao()
    internal val intervalRecordDao = database.intervalRecordDao()
    internal val todoTaskDao = database.todoTaskDao()

    // ========================================
    // Lists observed by the screens
    // ========================================

    // Collected eagerly from creation on, so value holds the current rows even before a screen
    // subscribes. Each starts as an empty list until the first query returns.
    val exercises: StateFlow<List<Exercise>> = exerciseDao.getAllExercises()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val groups: StateFlow<List<ExerciseGroup>> = groupDao.getAllGroups()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val programs: StateFlow<List<Program>> = programDao.getAllPrograms()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val intervalPrograms: StateFlow<List<IntervalProgram>> = intervalProgramDao.getAllPrograms()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // ========================================
    // Snackbar
    // ========================================

    /** The message to show, or null when none is pending. */
    internal val _snackbarMessage = MutableStateFlow<UiMessage?>(null)
    val snackbarMessage: StateFlow<UiMessage?> = _snackbarMessage.asStateFlow()

    fun showSnackbar(message: UiMessage) {
        _snackbarMessage.value = message
    }

    /** Called once the message has been shown. */
    fun clearSnackbarMessage() {
        _snackbarMessage.value = null
    }

    // ========================================
    // Exercises by group
    // ========================================

    /** One section of the grouped exercise lists: a group's name (null: ungrouped) and its exercises. */
    data class GroupWithExercises(val groupName: String?, val exercises: List<Exercise>)

    /**
     * Group names in the order the user dragged the groups to on Create, not yet saved; empty when
     * no drag is pending. moveGroup writes it and saveGroupOrder() stores it as displayOrder.
     */
    internal val groupOrder = MutableStateFlow<List<String>>(emptyList())

    /**
     * The exercises by group, as the grouped lists show them: "★FAVORITES" first when any exercise
     * is a favourite, then the groups by displayOrder (or as dragged), then the ungrouped exercises.
     */
    val hierarchicalData: StateFlow<List<GroupWithExercises>> = combine(exercises, groups, groupOrder) { exercises, groups, order ->
        val sorted = exercises.sortedWith(ExerciseDisplayOrderComparator())
        buildList {
            sorted.filter { it.isFavorite }.takeIf { it.isNotEmpty() }?.let { add(GroupWithExercises("★FAVORITES", it)) }
            groups.inUserOrder(order).forEach { group ->
                add(GroupWithExercises(group.name, sorted.filter { it.group == group.name }))
            }
            sorted.filter { it.group == null }.takeIf { it.isNotEmpty() }?.let { add(GroupWithExercises(null, it)) }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // ========================================
    // Community Share export
    // ========================================

    /**
     * Builds the Community Share JSON for the user's MY designs.
     */
    suspend fun exportCommunityShare(
        selectedExerciseIds: Set<Long>,
        selectedProgramIds: Set<Long>,
        selectedIntervalProgramIds: Set<Long>
    ): String = withContext(Dispatchers.IO) {
        try {
            // 1. Gather data based on selection
            val exercisesToExport = mutableSetOf<Long>()
            // A set, so an exercise that is selected directly and also used by one or more
            // programs is exported only once.
            exercisesToExport.addAll(selectedExerciseIds)

            // Programs (structured: exercises + loops)
            val exportedPrograms = mutableListOf<ShareProgram>()
            selectedProgramIds.forEach { programId ->
                val program = programDao.getProgramById(programId) ?: return@forEach
                val programExercises = programExerciseDao.getExercisesForProgramSync(programId)
                val programLoops = programLoopDao.getLoopsForProgramSync(programId)

                programExercises.forEach { ex ->
                    exercisesToExport.add(ex.exerciseId)
                }

                // Build loop.id -> sequential number mapping (PK never shared)
                val loopIdToSeq = programLoops.mapIndexed { index, loop -> loop.id to (index + 1) }.toMap()

                // loopNumber is the loop's 1-based position in programLoops, the same value
                // written as that loop's sequenceNumber. With loop ids 7 and 9, exercises in loop
                // 9 get loopNumber 2. Exercises outside any loop get null.
                exportedPrograms.add(ShareProgram(
                    name = program.name,
                    exercises = programExercises.map { pe ->
                        val exercise = exerciseDao.getExerciseById(pe.exerciseId)
                        // If the exercise row is missing, the entry is still written with an empty
                        // name and type. The exercise list built below has no entry for it,
                        // because missing ids are skipped there.
                        ShareProgramExercise(
                            exerciseName = exercise?.name ?: "",
                            exerciseType = exercise?.type ?: "",
                            sortOrder = pe.sortOrder,
                            sets = pe.sets,
                            targetValue = pe.targetValue,
                            intervalSeconds = pe.intervalSeconds,
                            loopNumber = pe.loopId?.let { loopId -> loopIdToSeq[loopId] }
                        )
                    },
                    loops = programLoops.mapIndexed { index, loop ->
                        ShareProgramLoop(
                            sequenceNumber = index + 1,
                            sortOrder = loop.sortOrder,
                            rounds = loop.rounds,
                            restBetweenRounds = loop.restBetweenRounds
                        )
                    }
                ))
            }

            // Interval programs (exercises as ShareIntervalProgramExercise)
            val exportedIntervalPrograms = mutableListOf<ShareIntervalProgram>()
            selectedIntervalProgramIds.forEach { intervalProgramId ->
                val program = intervalProgramDao.getProgramById(intervalProgramId) ?: return@forEach
                val programExercises = intervalProgramExerciseDao.getExercisesForProgramSync(intervalProgramId)

                programExercises.forEach { ex ->
                    exercisesToExport.add(ex.exerciseId)
                }

                exportedIntervalPrograms.add(ShareIntervalProgram(
                    name = program.name,
                    workSeconds = program.workSeconds,
                    restSeconds = program.restSeconds,
                    rounds = program.rounds,
                    roundRestSeconds = program.roundRestSeconds,
                    exercises = programExercises.map { pe ->
                        val exercise = exerciseDao.getExerciseById(pe.exerciseId)
                        ShareIntervalProgramExercise(
                            exerciseName = exercise?.name ?: "",
                            exerciseType = exercise?.type ?: "",
                            sortOrder = pe.sortOrder
                        )
                    }
                ))
            }

            // 2. Build exercise map (keyed by exercise id) and collect group names
            val collectedGroups = mutableSetOf<String>()
            // Keyed by id, so each exercise appears once. Insertion order is kept: direct
            // selections come first, then exercises in the order programs reference them.
            val exportedExercises = mutableMapOf<Long, ShareExercise>()
            exercisesToExport.forEach { exerciseId ->
                val ex = exerciseDao.getExerciseById(exerciseId) ?: return@forEach
                exportedExercises[exerciseId] = ShareExercise(
                    name = ex.name,
                    type = ex.type,
                    group = ex.group,
                    sortOrder = ex.sortOrder,
                    laterality = ex.laterality,
                    targetSets = ex.targetSets,
                    targetValue = ex.targetValue,
                    restInterval = ex.restInterval,
                    repDuration = ex.repDuration,
                    distanceTrackingEnabled = ex.distanceTrackingEnabled,
                    weightTrackingEnabled = ex.weightTrackingEnabled,
                    assistanceTrackingEnabled = ex.assistanceTrackingEnabled,
                    description = ex.description
                )
                // Exercises without a group add nothing, so the group list holds only non-null
                // names, sorted and deduplicated by the set.
                ex.group?.let { collectedGroups.add(it) }
            }

            // 3. Group list (all unique group names used by exported exercises)
            val groupList = collectedGroups.sorted().map { ShareGroup(name = it) }

            // 4. Build ShareData
            val packageInfo = try {
                // Failing to read package info does not abort the export; the version falls back
                // to "unknown".
                getApplication<Application>().packageManager
                    .getPackageInfo(getApplication<Application>().packageName, 0)
            } catch (e: Exception) { null }
            // exportedAt is local time with no zone offset. exportId is new on every call, so
            // exporting the same selection twice gives different output.
            val shareData = CommunityShareData(
                formatVersion = 1,
                type = "share",
                exportedAt = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
                exportId = UUID.randomUUID().toString(),
                appVersion = packageInfo?.versionName ?: "unknown",
                content = CommunityShareContent(
                    groups = groupList,
                    exercises = exportedExercises.values.toList(),
                    programs = exportedPrograms,
                    intervalPrograms = exportedIntervalPrograms
                )
            )

            // Post the export summary
            withContext(Dispatchers.Main) { exportCommunityShareSummary(exportedExercises, exportedPrograms, exportedIntervalPrograms) }

            // ignoreUnknownKeys only affects decoding, so it has no effect on this encode.
            val json = Json { ignoreUnknownKeys = true }
            json.encodeToString(shareData)
        } catch (e: Exception) {
            // Report the failure on the main thread, then propagate it
            withContext(Dispatchers.Main) { exportCommunityShareError(e) }
            // The error is rethrown after it is reported, so the caller's await fails too and no
            // JSON is returned.
            throw e
        }
    }

    // ========================================
    // Expanded groups of the grouped exercise lists
    // ========================================

    private val _expandedGroups = MutableStateFlow<Set<String>>(emptySet())

    /** Keys of the open groups: a group's name, "favorites" or "ungrouped". Kept while the app runs. */
    val expandedGroups: StateFlow<Set<String>> = _expandedGroups.asStateFlow()

    /** Opens the group if it is closed, else closes it. A null key stands for the ungrouped exercises. */
    fun toggleGroupExpansion(key: String?) {
        val groupKey = key ?: "ungrouped"
        _expandedGroups.value = if (groupKey in _expandedGroups.value) _expandedGroups.value - groupKey else _expandedGroups.value + groupKey
    }
}
