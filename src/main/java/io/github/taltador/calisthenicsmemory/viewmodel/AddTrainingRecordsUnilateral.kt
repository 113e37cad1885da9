package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.lifecycle.viewModelScope
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 左右別セット記録を一括追加
 * - 左の値は同じインデックスの要素（存在しない場合はnull）
 * @param valuesRight 右セットの値リスト
 * @param exerciseId 種目ID
 * @param valuesLeft 左セットの値リスト
 * @param distanceCm 距離（cm）
 * @param weightG 錘の重さ（g）
 * @param assistanceG アシスト重量（g）
 * @return the job that inserts them and posts the message
 */
fun TrainingViewModel.addTrainingRecordsUnilateral(
    valuesRight: List<Int>,
    exerciseId: Long,
    valuesLeft: List<Int>,
    date: String,
    time: String,
    comment: String,
    distanceCm: Int?,
    weightG: Int?,
    assistanceG: Int?
): Job {
    return viewModelScope.launch {
        try {
            // The right list decides the set count: right [10, 9, 8] with left [10, 9] gives set 3
            // a null valueLeft, and extra left entries are dropped.
            val records = valuesRight.mapIndexed { index, rightValue ->
                TrainingRecord(
                    exerciseId = exerciseId,
                    valueRight = rightValue,
                    valueLeft = valuesLeft.getOrNull(index),
                    setNumber = index + 1,
                    date = date,
                    time = time,
                    comment = comment,
                    distanceCm = distanceCm,
                    weightG = weightG,
                    assistanceG = assistanceG
                )
            }
            recordDao.insertRecords(records)
            // The count is the right list size, not the left.
            _snackbarMessage.value = UiMessage.SetsRecorded(valuesRight.size)
        } catch (e: Exception) {
            _snackbarMessage.value = UiMessage.ErrorOccurred
        }
    }
}
