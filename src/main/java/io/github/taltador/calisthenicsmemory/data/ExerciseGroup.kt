package io.github.taltador.calisthenicsmemory.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A named group of exercises. Exercises refer to it by [name], not by [id].
 */
@Entity(tableName = "exercise_groups")
data class ExerciseGroup(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val displayOrder: Int = 0
)
