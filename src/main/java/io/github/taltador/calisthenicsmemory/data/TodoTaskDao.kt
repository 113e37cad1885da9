package io.github.taltador.calisthenicsmemory.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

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

    /** The tasks that point at the given row. */
    @Query("SELECT * FROM todo_tasks WHERE type = :type AND referenceId = :referenceId")
    suspend fun getTasksByReference(type: String, referenceId: Long): List<TodoTask>

    /** Every task in list order. */
    @Query("SELECT * FROM todo_tasks ORDER BY sortOrder, id")
    fun getAllTasks(): Flow<List<TodoTask>>

    /** The highest sortOrder in use, or null when the list is empty. */
    @Query("SELECT MAX(sortOrder) FROM todo_tasks")
    suspend fun getMaxSortOrder(): Int?

    @Update
    suspend fun updateTasks(tasks: List<TodoTask>)

    @Delete
    suspend fun deleteTask(task: TodoTask)
}
