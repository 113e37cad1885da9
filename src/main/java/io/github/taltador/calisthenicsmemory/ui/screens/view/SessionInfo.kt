package io.github.taltador.calisthenicsmemory.ui.screens.view

import io.github.taltador.calisthenicsmemory.data.TrainingRecord

/**
 * トレーニングセッション情報
 */
data class SessionInfo(
    val exerciseId: Long,
    val date: String,
    val time: String,
    val comment: String,
    val records: List<TrainingRecord>
)
