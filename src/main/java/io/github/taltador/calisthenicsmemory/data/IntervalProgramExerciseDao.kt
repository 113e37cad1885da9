package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Query

/**
 * Access to the interval_program_exercises table.
 */
@Dao
interface IntervalProgramExerciseDao {
    @Query("SELECT * FROM interval_program_exercises WHERE programId = :programId ORDER BY sortOrder, id")
    suspend fun getExercisesForProgramSync(programId: Long): List<IntervalProgramExercise>
}
