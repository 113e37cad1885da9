package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * Access to the program_exercises table.
 */
@Dao
interface ProgramExerciseDao {
    @Query("SELECT * FROM program_exercises WHERE programId = :programId ORDER BY sortOrder, id")
    suspend fun getExercisesForProgramSync(programId: Long): List<ProgramExercise>

    /** Returns the new row id. */
    @Insert
    suspend fun insert(programExercise: ProgramExercise): Long
}
