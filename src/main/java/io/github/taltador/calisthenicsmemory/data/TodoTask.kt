package io.github.taltador.calisthenicsmemory.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A to-do entry pointing at an exercise, group, program or interval program.
 *
 * @property type "EXERCISE", "GROUP", "PROGRAM" or "INTERVAL"
 * @property referenceId id of the row named by [type]
 * @property repeatDays days on which the task repeats; empty for a one-off task
 * @property completedDate the day (ISO date) a repeating task was last done; it is off the list
 *   until the next of its repeat days, "" when not done yet
 */
@Entity(tableName = "todo_tasks")
data class TodoTask(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val type: String,
    val referenceId: Long,
    val sortOrder: Int = 0,
    val repeatDays: String = "",
    val completedDate: String = ""
)
