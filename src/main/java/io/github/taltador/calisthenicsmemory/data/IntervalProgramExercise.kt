package io.github.taltador.calisthenicsmemory.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One exercise of an interval program, in [sortOrder] order.
 */
@Entity(tableName = "interval_program_exercises")
data class IntervalProgramExercise(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val programId: Long,
    val exerciseId: Long,
    val sortOrder: Int
)
