/*
 * Room queries for program exercise rows; all calls are one-shot suspend calls.
 */
package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Access to the program_exercises table.
 */
@Dao
interface ProgramExerciseDao {
    /**
     * Loose and loop exercises come back in one list, so callers must split it by loopId, since
     * loop rows use their own sortOrder sequence.
     */
    @Query("SELECT * FROM program_exercises WHERE programId = :programId ORDER BY sortOrder, id")
    suspend fun getExercisesForProgramSync(programId: Long): List<ProgramExercise>

    /** Returns the new row id. */
    @Insert
    suspend fun insert(programExercise: ProgramExercise): Long

    @Update
    suspend fun update(programExercise: ProgramExercise)

    @Delete
    suspend fun delete(programExercise: ProgramExercise)

    /**
     * This removes every exercise of the program, in loops or not, in one statement.
     */
    @Query("DELETE FROM program_exercises WHERE programId = :programId")
    suspend fun deleteForProgram(programId: Long)

    /**
     * Returns 0 for an unknown programId as well.
     */
    @Query("SELECT COUNT(*) FROM program_exercises WHERE programId = :programId")
    suspend fun countForProgram(programId: Long): Int
}
