package io.github.taltador.calisthenicsmemory.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One exercise of a program. Loose exercises and loops share one sortOrder sequence; exercises
 * inside a loop are ordered by sortOrder within that loop.
 *
 * @property loopId the loop it belongs to, or null for a loose exercise
 */
@Entity(tableName = "program_exercises")
data class ProgramExercise(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val programId: Long,
    val exerciseId: Long,
    val sortOrder: Int,
    val sets: Int,
    val targetValue: Int,
    val intervalSeconds: Int,
    val loopId: Long? = null
)
