package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Access to the interval_records table.
 */
@Dao
interface IntervalRecordDao {
    /** Returns the new row id. */
    @Insert
    suspend fun insertRecord(record: IntervalRecord): Long

    /** Every record, the newest first. */
    @Query("SELECT * FROM interval_records ORDER BY date DESC, time DESC, id DESC")
    fun getAllRecords(): Flow<List<IntervalRecord>>

    @Update
    suspend fun updateRecord(record: IntervalRecord)

    @Delete
    suspend fun deleteRecord(record: IntervalRecord)
}
