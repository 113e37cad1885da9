package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Access to the exercise_groups table. Lists come in display order.
 */
@Dao
interface ExerciseGroupDao {
    @Query("SELECT * FROM exercise_groups ORDER BY displayOrder, id")
    fun getAllGroups(): Flow<List<ExerciseGroup>>

    @Query("SELECT * FROM exercise_groups WHERE name = :name LIMIT 1")
    suspend fun getGroupByName(name: String): ExerciseGroup?

    @Insert
    suspend fun insertGroup(group: ExerciseGroup): Long

    @Update
    suspend fun updateGroup(group: ExerciseGroup)

    /** Empties the table, before a backup import writes its groups. */
    @Query("DELETE FROM exercise_groups")
    suspend fun deleteAllGroups()

    @Delete
    suspend fun deleteGroup(group: ExerciseGroup)
}
