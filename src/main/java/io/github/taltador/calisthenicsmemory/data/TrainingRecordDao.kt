package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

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

    @Query("DELETE FROM training_records WHERE exerciseId = :exerciseId")
    suspend fun deleteRecordsForExercise(exerciseId: Long)
}
