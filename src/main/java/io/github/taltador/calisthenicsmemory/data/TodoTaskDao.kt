package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * Access to the todo_tasks table.
 */
@Dao
interface TodoTaskDao {
    /** Returns the new row id. */
    @Insert
    suspend fun insertTask(task: TodoTask): Long

    /** Removes the tasks that point at the given row. */
    @Query("DELETE FROM todo_tasks WHERE type = :type AND referenceId = :referenceId")
    suspend fun deleteTasksByReference(type: String, referenceId: Long)
}
