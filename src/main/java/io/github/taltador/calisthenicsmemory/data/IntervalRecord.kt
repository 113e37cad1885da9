package io.github.taltador.calisthenicsmemory.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One finished (or partly finished) interval session. The program's settings are copied in, so
 * the record stays readable after the program changes.
 *
 * @property date yyyy-MM-dd
 * @property time HH:mm
 * @property exercisesJson JSON array of the exercise names
 */
@Entity(tableName = "interval_records")
data class IntervalRecord(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val programName: String,
    val date: String,
    val time: String,
    val workSeconds: Int,
    val restSeconds: Int,
    val rounds: Int,
    val roundRestSeconds: Int,
    val completedRounds: Int,
    val completedExercisesInLastRound: Int,
    val exercisesJson: String,
    val comment: String?
)
