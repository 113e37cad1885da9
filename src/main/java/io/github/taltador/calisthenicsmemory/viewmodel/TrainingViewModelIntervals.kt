package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.IntervalProgramExercise
import io.github.taltador.calisthenicsmemory.data.IntervalRecord
import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * The interval program with this id, or null if there is none.
 */
suspend fun TrainingViewModel.getIntervalProgramById(programId: Long): IntervalProgram? =
    intervalProgramDao.getProgramById(programId)

/**
 * The interval program's exercises, by sortOrder.
 */
suspend fun TrainingViewModel.getIntervalProgramExercises(programId: Long): List<IntervalProgramExercise> =
    intervalProgramExerciseDao.getExercisesForProgramSync(programId)

/**
 * How many exercises the interval program holds.
 */
suspend fun TrainingViewModel.getIntervalProgramExerciseCount(intervalProgramId: Long): Int =
    intervalProgramExerciseDao.getExerciseCount(intervalProgramId)

/**
 * Stores a new interval program and returns its id, or null if the insert failed.
 */
suspend fun TrainingViewModel.createIntervalProgram(program: IntervalProgram): Long? {
    return try {
        intervalProgramDao.insert(program)
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
        null
    }
}

/**
 * Writes the program's name and timer settings over the stored row with the same id.
 */
suspend fun TrainingViewModel.updateIntervalProgram(program: IntervalProgram) {
    try {
        intervalProgramDao.update(program)
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}

/**
 * Deletes the program together with its exercise entries. Interval records keep their copy of
 * the program's name and settings.
 */
suspend fun TrainingViewModel.deleteIntervalProgram(program: IntervalProgram) {
    try {
        intervalProgramExerciseDao.deleteForProgram(program.id)
        intervalProgramDao.delete(program)
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}

/**
 * Adds one exercise entry to an interval program; the database assigns its id.
 */
suspend fun TrainingViewModel.addIntervalProgramExercise(programExercise: IntervalProgramExercise) {
    try {
        intervalProgramExerciseDao.insert(programExercise.copy(id = 0))
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}

/** Writes an exercise entry's new position. */
suspend fun TrainingViewModel.updateIntervalProgramExercise(programExercise: IntervalProgramExercise) {
    try {
        intervalProgramExerciseDao.update(programExercise)
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}

suspend fun TrainingViewModel.deleteIntervalProgramExercise(programExercise: IntervalProgramExercise) {
    try {
        intervalProgramExerciseDao.delete(programExercise)
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}

/**
 * Stores a finished or stopped interval run. Returns once the row is written.
 */
suspend fun TrainingViewModel.saveIntervalRecord(record: IntervalRecord) {
    try {
        intervalRecordDao.insertRecord(record)
    } catch (e: Exception) {
        _snackbarMessage.value = UiMessage.ErrorOccurred
    }
}
