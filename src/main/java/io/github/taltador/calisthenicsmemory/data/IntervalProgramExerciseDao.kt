/*
 * Room queries for the exercise rows of interval programs. Each call is a one-shot suspend call,
 * so callers read the list again after writes.
 */
package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Access to the interval_program_exercises table.
 */
@Dao
interface IntervalProgramExerciseDao {
    /**
     * A one-shot list, not a Flow; rows with equal sortOrder fall back to id, which keeps their
     * insertion order.
     */
    @Query("SELECT * FROM interval_program_exercises WHERE programId = :programId ORDER BY sortOrder, id")
    suspend fun getExercisesForProgramSync(programId: Long): List<IntervalProgramExercise>

    /** Returns the new row id. */
    @Insert
    suspend fun insert(programExercise: IntervalProgramExercise): Long

    @Update
    suspend fun update(programExercise: IntervalProgramExercise)

    @Delete
    suspend fun delete(programExercise: IntervalProgramExercise)

    /**
     * This clears every exercise of the program in one statement, without loading the rows first.
     */
    @Query("DELETE FROM interval_program_exercises WHERE programId = :programId")
    suspend fun deleteForProgram(programId: Long)

    /**
     * Returns 0 both for a program with no exercises and for an unknown programId.
     */
    @Query("SELECT COUNT(*) FROM interval_program_exercises WHERE programId = :programId")
    suspend fun getExerciseCount(programId: Long): Int
}
