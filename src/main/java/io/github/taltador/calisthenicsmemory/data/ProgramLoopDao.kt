package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Access to the program_loops table. The list order gives each loop's 1-based number in a share
 * export, so loops come in sortOrder order.
 */
@Dao
interface ProgramLoopDao {
    @Query("SELECT * FROM program_loops WHERE programId = :programId ORDER BY sortOrder, id")
    suspend fun getLoopsForProgramSync(programId: Long): List<ProgramLoop>

    /** Returns the new row id. */
    @Insert
    suspend fun insert(loop: ProgramLoop): Long

    @Update
    suspend fun update(loop: ProgramLoop)

    @Delete
    suspend fun delete(loop: ProgramLoop)

    @Query("DELETE FROM program_loops WHERE programId = :programId")
    suspend fun deleteForProgram(programId: Long)

    @Query("SELECT COUNT(*) FROM program_loops WHERE programId = :programId")
    suspend fun countForProgram(programId: Long): Int
}
