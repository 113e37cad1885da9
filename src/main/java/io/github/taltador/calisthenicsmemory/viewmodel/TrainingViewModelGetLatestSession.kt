package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.data.TrainingRecord

/**
 * The sets of the exercise's most recent session, by set number; empty when it has no record.
 */
suspend fun TrainingViewModel.getLatestSession(exerciseId: Long): List<TrainingRecord> =
    recordDao.getLatestSession(exerciseId)
