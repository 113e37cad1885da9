package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Access to the interval_programs table.
 */
@Dao
interface IntervalProgramDao {
    @Query("SELECT * FROM interval_programs ORDER BY id")
    fun getAllPrograms(): Flow<List<IntervalProgram>>

    @Query("SELECT * FROM interval_programs WHERE id = :id")
    suspend fun getProgramById(id: Long): IntervalProgram?

    @Query("SELECT * FROM interval_programs WHERE name = :name LIMIT 1")
    suspend fun getProgramByName(name: String): IntervalProgram?
}
