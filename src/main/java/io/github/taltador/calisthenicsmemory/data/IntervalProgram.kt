package io.github.taltador.calisthenicsmemory.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An interval program: work and rest times in seconds, repeated for [rounds] rounds.
 */
@Entity(tableName = "interval_programs")
data class IntervalProgram(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val workSeconds: Int,
    val restSeconds: Int,
    val rounds: Int,
    val roundRestSeconds: Int
)
