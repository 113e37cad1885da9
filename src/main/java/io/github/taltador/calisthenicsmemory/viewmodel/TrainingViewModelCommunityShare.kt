/*
 * Writes selected designs to a Community Share file and reads such a file back into the database.
 * The export side gathers exercise ids for chosen programs with getExerciseIdsForPrograms, then
 * calls the exportCommunityShare overload that takes the three id sets and writes its JSON to a
 * content Uri. The import side refuses backup files, decodes, then validates, and only then writes
 * in one transaction. Inside the transaction the order is fixed: groups, exercises, programs, then
 * interval programs, because program rows look exercises up by name and type and must see the ones
 * created moments earlier.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import android.content.Context
import android.net.Uri
import androidx.room.withTransaction
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Writes the Community Share JSON of the selection to [uri]. The export posts its counts; a
 * failure, of the export or of the write, is posted and not rethrown.
 */
suspend fun TrainingViewModel.exportCommunityShare(
    context: Context,
    uri: Uri,
    programIds: Set<Long>,
    intervalProgramIds: Set<Long>,
    exerciseIds: Set<Long>
) {
    // The overload is called with exerciseIds first, while this function takes programIds first.
    try {
        val json = exportCommunityShare(exerciseIds, programIds, intervalProgramIds)
        // The JSON is written as UTF-8 bytes; if the resolver returns no stream, nothing is
        // written and no failure is posted.
        context.contentResolver.openOutputStream(uri)?.use { it.write(json.toByteArray()) }
    } catch (e: Exception) {
        // Both building the JSON and writing it land here, so neither reaches the caller.
        exportCommunityShareError(e)
    }
}

/** The ids of the exercises the programs and interval programs use; the share export adds them. */
suspend fun TrainingViewModel.getExerciseIdsForPrograms(programIds: Set<Long>, intervalProgramIds: Set<Long>): Set<Long> =
    programIds.flatMap { id -> programExerciseDao.getExercisesForProgramSync(id).map { it.exerciseId } }.toSet() +
        intervalProgramIds.flatMap { id -> intervalProgramExerciseDao.getExercisesForProgramSync(id).map { it.exerciseId } }

/**
 * Imports a Community Share file, in one transaction. Groups are matched by name and reused;
 * exercises by name and type, an existing one gets the shared settings (its group, laterality,
 * favourite mark and place stay); programs and interval programs by name, an existing one is
 * replaced in place (it keeps its id, so its to-do tasks stay). A program exercise naming an
 * exercise that is nowhere is left out and reported in the errors. Posts the result; a backup
 * file, a file that does not parse or does not pass the checks is refused with its message, and
 * a refused or failed import returns null.
 */
suspend fun TrainingViewModel.importCommunityShare(jsonData: String): CommunityShareImportReport? {
    // Only a starting value for report; every path that returns it reassigns it first or returns
    // null.
    val none = CommunityShareImportReport(0, 0, 0, 0, 0, 0, 0, 0)
    // Checked before decoding so that a backup gets its own message rather than a parse error.
    if (detectJsonFileType(jsonData) == "backup") {
        ImportCommunityShareWrongFileType(this).show()
        return null
    }
    // Only SerializationException is caught here; any other exception type leaves the function.
    val data = try {
        Json { ignoreUnknownKeys = true }.decodeFromString(CommunityShareData.serializer(), jsonData)
    } catch (e: SerializationException) {
        ImportCommunityShareParseError(this, e).show()
        return null
    }
    val content = data.content
    val validationErrors = buildList {
        // Only format version 1 is accepted.
        if (data.formatVersion != 1) add("Unsupported format version ${data.formatVersion}")
        // Blank means empty or whitespace only; group names and the exercise names inside programs
        // are not checked here.
        if ((content.exercises.map { it.name } + content.programs.map { it.name } + content.intervalPrograms.map { it.name }).any { it.isBlank() }) {
            add("A name is empty")
        }
    }
    // All checks run before refusing, so the message lists every problem at once.
    if (validationErrors.isNotEmpty()) {
        ImportCommunityShareValidationError(this, validationErrors).show()
        return null
    }

    return try {
        var report = none
        val errors = mutableListOf<String>()
        // If any write throws, the whole transaction rolls back and the catch below returns null.
        // An exercise that is not found only adds to errors and does not abort.
        database.withTransaction {
            var groupsCreated = 0
            var groupsReused = 0
            // The listed groups, then any group an exercise names but the list lacks.
            (content.groups.map { it.name } + content.exercises.mapNotNull { it.group }).distinct().forEach { name ->
                if (groupDao.getGroupByName(name) == null) {
                    groupDao.insertGroup(ExerciseGroup(name = name))
                    groupsCreated++
                } else if (content.groups.any { it.name == name }) {
                    groupsReused++
                }
            }

            var exercisesCreated = 0
            var exercisesUpdated = 0
            // For repeated name and type pairs, the first entry wins and later ones are ignored.
            content.exercises.distinctBy { it.name to it.type }.forEach { e ->
                val existing = exerciseDao.getExerciseByNameAndType(e.name, e.type)
                if (existing == null) {
                    // The new exercise goes after the last one in its group. Example: display
                    // orders 0 and 3 give 4, and an empty group gives -1 + 1 = 0. It is never
                    // imported as a favourite.
                    val inGroup = if (e.group == null) exerciseDao.getUngroupedExercises() else exerciseDao.getExercisesByGroup(e.group)
                    exerciseDao.insertExercise(
                        Exercise(
                            0, e.name, e.type, e.group, e.sortOrder, (inGroup.maxOfOrNull { it.displayOrder } ?: -1) + 1,
                            e.laterality, e.targetSets, e.targetValue, false, e.restInterval, e.repDuration,
                            e.distanceTrackingEnabled, e.weightTrackingEnabled, e.assistanceTrackingEnabled, e.description
                        )
                    )
                    exercisesCreated++
                } else {
                    // copy keeps id, name, type, group, laterality, isFavorite and displayOrder
                    // from the existing row.
                    exerciseDao.updateExercise(
                        existing.copy(
                            sortOrder = e.sortOrder, targetSets = e.targetSets, targetValue = e.targetValue,
                            restInterval = e.restInterval, repDuration = e.repDuration,
                            distanceTrackingEnabled = e.distanceTrackingEnabled, weightTrackingEnabled = e.weightTrackingEnabled,
                            assistanceTrackingEnabled = e.assistanceTrackingEnabled, description = e.description
                        )
                    )
                    exercisesUpdated++
                }
            }

            var programsCreated = 0
            var programsReplaced = 0
            content.programs.forEach { p ->
                val existing = programDao.getProgramByName(p.name)
                // The value insert returns is used as the new program's id.
                val programId = if (existing == null) {
                    programsCreated++
                    programDao.insert(Program(name = p.name))
                } else {
                    // The Program row itself is not rewritten; its exercises and loops are deleted
                    // here and inserted again below.
                    programsReplaced++
                    programExerciseDao.deleteForProgram(existing.id)
                    programLoopDao.deleteForProgram(existing.id)
                    existing.id
                }
                // Maps each shared sequenceNumber to the new loop's id. If two loops share a
                // number, both are inserted but only the last one is mapped.
                val loopIds = p.loops.associate { loop ->
                    loop.sequenceNumber to programLoopDao.insert(
                        ProgramLoop(programId = programId, sortOrder = loop.sortOrder, rounds = loop.rounds, restBetweenRounds = loop.restBetweenRounds)
                    )
                }
                p.exercises.forEach { pe ->
                    val exercise = exerciseDao.getExerciseByNameAndType(pe.exerciseName, pe.exerciseType)
                    // The program is still created or replaced; it simply lacks this exercise.
                    if (exercise == null) {
                        errors.add("Program \"${p.name}\": exercise \"${pe.exerciseName}\" not found")
                    } else {
                        // A loopNumber with no matching loop gives a null loopId, so the exercise
                        // is placed outside any loop.
                        programExerciseDao.insert(
                            ProgramExercise(
                                programId = programId, exerciseId = exercise.id, sortOrder = pe.sortOrder, sets = pe.sets,
                                targetValue = pe.targetValue, intervalSeconds = pe.intervalSeconds,
                                loopId = pe.loopNumber?.let { loopIds[it] }
                            )
                        )
                    }
                }
            }

            var intervalProgramsCreated = 0
            var intervalProgramsReplaced = 0
            content.intervalPrograms.forEach { ip ->
                val existing = intervalProgramDao.getProgramByName(ip.name)
                // Built without an id. For a replacement it is copied with the existing id, so
                // update targets that row and the row keeps its id.
                val settings = IntervalProgram(
                    name = ip.name, workSeconds = ip.workSeconds, restSeconds = ip.restSeconds,
                    rounds = ip.rounds, roundRestSeconds = ip.roundRestSeconds
                )
                val programId = if (existing == null) {
                    intervalProgramsCreated++
                    intervalProgramDao.insert(settings)
                } else {
                    intervalProgramsReplaced++
                    intervalProgramDao.update(settings.copy(id = existing.id))
                    // Unlike programs, interval programs have no loops; only their exercise list
                    // is rebuilt.
                    intervalProgramExerciseDao.deleteForProgram(existing.id)
                    existing.id
                }
                ip.exercises.forEach { ie ->
                    val exercise = exerciseDao.getExerciseByNameAndType(ie.exerciseName, ie.exerciseType)
                    if (exercise == null) {
                        errors.add("Interval program \"${ip.name}\": exercise \"${ie.exerciseName}\" not found")
                    } else {
                        intervalProgramExerciseDao.insert(IntervalProgramExercise(programId = programId, exerciseId = exercise.id, sortOrder = ie.sortOrder))
                    }
                }
            }

            // Assigned inside the transaction but shown only at 725, after the commit has
            // succeeded.
            report = CommunityShareImportReport(
                groupsCreated, groupsReused, exercisesCreated, exercisesUpdated,
                programsCreated, programsReplaced, intervalProgramsCreated, intervalProgramsReplaced, errors
            )
        }
        ImportCommunityShareComplete(this, report).show()
        report
    } catch (e: Exception) {
        // Unlike the backup import, the failure is posted and not rethrown; the caller only sees
        // null.
        importCommunityShareFailed(e)
        null
    }
}
