package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import kotlinx.coroutines.launch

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
 * Adds a loop to the program and returns its new id, or null if the insert failed.
 *
 * @param sortOrder the loop's place among the program's loose exercises and loops
 */
suspend fun TrainingViewModel.addProgramLoop(programId: Long, rounds: Int, restBetweenRounds: Int, sortOrder: Int = 0): Long? {
    return try {
        programLoopDao.insert(
            ProgramLoop(
                programId = programId,
                sortOrder = sortOrder,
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

/** Stores the program's changed fields (its name). */
suspend fun TrainingViewModel.updateProgram(program: Program) {
    try {
        programDao.update(program)
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}

/** Stores a loop's changed rounds, rest or sortOrder. */
suspend fun TrainingViewModel.updateProgramLoop(loop: ProgramLoop) {
    try {
        programLoopDao.update(loop)
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}

/** Stores a program exercise's changed values, loop or sortOrder. */
suspend fun TrainingViewModel.updateProgramExercise(programExercise: ProgramExercise) {
    try {
        programExerciseDao.update(programExercise)
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}

/**
 * Removes one loop row. Its exercises are not touched: the program editor removes them in the
 * same save.
 */
suspend fun TrainingViewModel.deleteProgramLoop(loop: ProgramLoop) {
    try {
        programLoopDao.delete(loop)
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}

/** Removes one exercise from its program. */
suspend fun TrainingViewModel.deleteProgramExercise(programExercise: ProgramExercise) {
    try {
        programExerciseDao.delete(programExercise)
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}

/** Deletes the program with its exercises and loops. */
fun TrainingViewModel.deleteProgram(programId: Long) {
    viewModelScope.launch {
        try {
            database.withTransaction {
                programExerciseDao.deleteForProgram(programId)
                programLoopDao.deleteForProgram(programId)
                programDao.deleteById(programId)
            }
        } catch (e: Exception) {
            _snackbarMessage.value = UiMessage.ErrorOccurred
        }
    }
}

/** How many exercises the program holds, loose and inside loops. */
suspend fun TrainingViewModel.getProgramExerciseCount(programId: Long): Int =
    programExerciseDao.countForProgram(programId)

/** How many loops the program holds. */
suspend fun TrainingViewModel.getProgramLoopCount(programId: Long): Int =
    programLoopDao.countForProgram(programId)
