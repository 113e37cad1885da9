package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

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
}
