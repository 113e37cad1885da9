package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Insert

/**
 * Access to the interval_records table.
 */
@Dao
interface IntervalRecordDao {
    /** Returns the new row id. */
    @Insert
    suspend fun insertRecord(record: IntervalRecord): Long
}
