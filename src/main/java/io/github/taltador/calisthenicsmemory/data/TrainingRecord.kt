package io.github.taltador.calisthenicsmemory.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One recorded set. The sets of one session share exerciseId, date, time and comment.
 *
 * @property valueRight reps or seconds; the only value of a bilateral exercise
 * @property valueLeft left side of a unilateral exercise, null otherwise
 * @property setNumber 1-based set number inside the session
 * @property date ISO date, yyyy-MM-dd
 */
@Entity(tableName = "training_records")
data class TrainingRecord(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val exerciseId: Long,
    val valueRight: Int,
    val valueLeft: Int?,
    val setNumber: Int,
    val date: String,
    val time: String,
    val comment: String,
    val distanceCm: Int?,
    val weightG: Int?,
    val assistanceG: Int?
)
