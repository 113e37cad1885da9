/*
 * Room queries for training programs; getAllPrograms keeps emitting as the table changes.
 */
package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Access to the programs table.
 */
@Dao
interface ProgramDao {
    @Query("SELECT * FROM programs ORDER BY id")
    fun getAllPrograms(): Flow<List<Program>>

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM programs WHERE id = :id")
    suspend fun getProgramById(id: Long): Program?

    @Query("SELECT * FROM programs WHERE name = :name LIMIT 1")
    suspend fun getProgramByName(name: String): Program?

    /** Returns the new row id. */
    @Insert
    suspend fun insert(program: Program): Long

    @Update
    suspend fun update(program: Program)

    /**
     * This deletes only the program row; program_exercises and program_loops rows need their own
     * deleteForProgram calls.
     */
    @Query("DELETE FROM programs WHERE id = :id")
    suspend fun deleteById(id: Long)
}
