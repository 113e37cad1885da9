package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Access to the exercises table. Lists come in display order.
 */
@Dao
interface ExerciseDao {
    @Query("SELECT * FROM exercises ORDER BY displayOrder, id")
    fun getAllExercises(): Flow<List<Exercise>>

    @Query("SELECT * FROM exercises WHERE id = :id")
    suspend fun getExerciseById(id: Long): Exercise?

    @Query("SELECT * FROM exercises WHERE `group` IS NULL ORDER BY displayOrder, id")
    suspend fun getUngroupedExercises(): List<Exercise>

    @Query("SELECT * FROM exercises WHERE `group` = :groupName ORDER BY displayOrder, id")
    suspend fun getExercisesByGroup(groupName: String): List<Exercise>

    @Query("SELECT * FROM exercises WHERE name = :name AND type = :type LIMIT 1")
    suspend fun getExerciseByNameAndType(name: String, type: String): Exercise?

    @Insert
    suspend fun insertExercise(exercise: Exercise): Long

    @Update
    suspend fun updateExercise(exercise: Exercise)

    /** Empties the table, before a backup import writes its exercises. */
    @Query("DELETE FROM exercises")
    suspend fun deleteAllExercises()

    @Delete
    suspend fun deleteExercise(exercise: Exercise)

    /** Leaves the exercises of the group without a group. */
    @Query("UPDATE exercises SET `group` = NULL WHERE `group` = :groupName")
    suspend fun ungroupExercises(groupName: String)
}
