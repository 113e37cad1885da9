package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Access to the training_records table.
 */
@Dao
interface TrainingRecordDao {
    @Insert
    suspend fun insertRecords(records: List<TrainingRecord>)

    /**
     * The sets of the exercise's most recent session (latest date, then time), by set number.
     * Empty when the exercise has no record.
     */
    @Query(
        """
        SELECT * FROM training_records
        WHERE exerciseId = :exerciseId
          AND date = (SELECT date FROM training_records WHERE exerciseId = :exerciseId
                      ORDER BY date DESC, time DESC LIMIT 1)
          AND time = (SELECT time FROM training_records WHERE exerciseId = :exerciseId
                      ORDER BY date DESC, time DESC LIMIT 1)
        ORDER BY setNumber, id
        """
    )
    suspend fun getLatestSession(exerciseId: Long): List<TrainingRecord>

    /** Every record, for the backup and CSV exports. */
    @Query("SELECT * FROM training_records ORDER BY date, time, exerciseId, setNumber, id")
    suspend fun getAllRecordsSync(): List<TrainingRecord>

    /** Empties the table, before a backup import writes its records. */
    @Query("DELETE FROM training_records")
    suspend fun deleteAllRecords()

    /** Every record, the newest session first, each session's sets by set number. */
    @Query("SELECT * FROM training_records ORDER BY date DESC, time DESC, exerciseId, setNumber, id")
    fun getAllRecords(): Flow<List<TrainingRecord>>

    @Update
    suspend fun updateRecord(record: TrainingRecord)

    /** Moves the given sets (one session) to another date and time and sets their comment. */
    @Query("UPDATE training_records SET date = :date, time = :time, comment = :comment WHERE id IN (:ids)")
    suspend fun updateSession(ids: List<Long>, date: String, time: String, comment: String)

    @Query("DELETE FROM training_records WHERE id IN (:ids)")
    suspend fun deleteRecordsByIds(ids: List<Long>)

    @Query("DELETE FROM training_records WHERE exerciseId = :exerciseId")
    suspend fun deleteRecordsForExercise(exerciseId: Long)

    /** The exercises with at least one set on the given ISO date. */
    @Query("SELECT DISTINCT exerciseId FROM training_records WHERE date = :date")
    suspend fun getExerciseIdsOnDate(date: String): List<Long>
}
