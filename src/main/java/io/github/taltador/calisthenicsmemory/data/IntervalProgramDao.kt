/*
 * Room queries for interval programs: getAllPrograms emits again after each write to the table,
 * and the suspend calls return single results.
 */
package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Access to the interval_programs table.
 */
@Dao
interface IntervalProgramDao {
    @Query("SELECT * FROM interval_programs ORDER BY id")
    fun getAllPrograms(): Flow<List<IntervalProgram>>

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM interval_programs WHERE id = :id")
    suspend fun getProgramById(id: Long): IntervalProgram?

    @Query("SELECT * FROM interval_programs WHERE name = :name LIMIT 1")
    suspend fun getProgramByName(name: String): IntervalProgram?

    /** Returns the new row id. */
    @Insert
    suspend fun insert(program: IntervalProgram): Long

    /**
     * Rows are matched by primary key, so a program whose id is 0 changes nothing.
     */
    @Update
    suspend fun update(program: IntervalProgram)

    /**
     * This removes only the program row; its interval_program_exercises rows stay until
     * deleteForProgram runs.
     */
    @Delete
    suspend fun delete(program: IntervalProgram)
}
