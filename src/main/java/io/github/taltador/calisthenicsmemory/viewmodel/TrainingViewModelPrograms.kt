package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * The program with this id, or null if there is none.
 */
suspend fun TrainingViewModel.getProgramById(programId: Long): Program? =
    programDao.getProgramById(programId)

/**
 * The program's exercises, loose and inside loops, by sortOrder.
 */
suspend fun TrainingViewModel.getProgramExercisesSync(programId: Long): List<ProgramExercise> =
    programExerciseDao.getExercisesForProgramSync(programId)

/**
 * The program's loops, by sortOrder.
 */
suspend fun TrainingViewModel.getProgramLoopsSync(programId: Long): List<ProgramLoop> =
    programLoopDao.getLoopsForProgramSync(programId)

/**
 * Creates a program and returns its new id, or null if the insert failed.
 */
suspend fun TrainingViewModel.createProgramAndGetId(name: String): Long? {
    return try {
        programDao.insert(Program(name = name))
    } catch (e: Exception) {
        // As in createProgram, a failure shows one generic error.
        _snackbarMessage.value = UiMessage.ErrorOccurred
        null
    }
}

/**
 * Adds a loop to the program and returns its new id, or null if the insert failed. The loop is
 * stored with sortOrder 0.
 */
suspend fun TrainingViewModel.addProgramLoop(programId: Long, rounds: Int, restBetweenRounds: Int): Long? {
    return try {
        programLoopDao.insert(
            ProgramLoop(
                programId = programId,
                sortOrder = 0,
                rounds = rounds,
                restBetweenRounds = restBetweenRounds
            )
        )
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
        null
    }
}

/**
 * Adds one exercise to the program and returns once it is stored. The database assigns the id.
 *
 * @param loopId the loop's database id, or null for a loose exercise
 */
suspend fun TrainingViewModel.addProgramExerciseSync(
    programId: Long,
    exerciseId: Long,
    sets: Int,
    targetValue: Int,
    intervalSeconds: Int,
    loopId: Long?,
    sortOrder: Int
) {
    try {
        programExerciseDao.insert(
            ProgramExercise(
                programId = programId,
                exerciseId = exerciseId,
                sortOrder = sortOrder,
                sets = sets,
                targetValue = targetValue,
                intervalSeconds = intervalSeconds,
                loopId = loopId
            )
        )
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}
