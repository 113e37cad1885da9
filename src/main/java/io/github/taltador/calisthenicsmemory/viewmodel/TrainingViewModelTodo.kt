package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.lifecycle.viewModelScope
import io.github.taltador.calisthenicsmemory.data.TodoTask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import java.time.LocalDate

/**
 * Completes the to-do tasks that point at a finished run: type is "EXERCISE", "PROGRAM" or
 * "INTERVAL" and referenceId the id of that exercise or program.
 */
fun TrainingViewModel.completeTodoTaskByReference(type: String, referenceId: Long) {
    viewModelScope.launch {
        todoTaskDao.deleteTasksByReference(type, referenceId)
    }
}

/** The to-do tasks in list order. */
fun TrainingViewModel.todoTasks(): Flow<List<TodoTask>> = todoTaskDao.getAllTasks()

/**
 * Appends one task per id after the tasks already on the list: exercises, then groups, programs
 * and interval programs, each in the order given.
 */
fun TrainingViewModel.addTodoTasks(
    exerciseIds: Collection<Long>,
    groupIds: Collection<Long>,
    programIds: Collection<Long>,
    intervalIds: Collection<Long>
) {
    viewModelScope.launch {
        var sortOrder = (todoTaskDao.getMaxSortOrder() ?: -1) + 1
        listOf("EXERCISE" to exerciseIds, "GROUP" to groupIds, "PROGRAM" to programIds, "INTERVAL" to intervalIds)
            .forEach { (type, ids) ->
                ids.forEach { todoTaskDao.insertTask(TodoTask(type = type, referenceId = it, sortOrder = sortOrder++)) }
            }
    }
}

/** Removes one task from the list. */
fun TrainingViewModel.deleteTodoTask(task: TodoTask) {
    viewModelScope.launch { todoTaskDao.deleteTask(task) }
}

/**
 * Moves the task at fromIndex of tasks (the list as shown) to toIndex and stores the new order as
 * each task's sortOrder.
 */
fun TrainingViewModel.reorderTodoTasks(tasks: List<TodoTask>, fromIndex: Int, toIndex: Int) {
    val reordered = tasks.toMutableList().apply { add(toIndex, removeAt(fromIndex)) }
    viewModelScope.launch {
        todoTaskDao.updateTasks(reordered.mapIndexed { index, task -> task.copy(sortOrder = index) })
    }
}

/** Stores the task's repeat days: ISO day numbers (1 = Monday) joined by commas, "" for none. */
fun TrainingViewModel.updateTodoTaskRepeatDays(task: TodoTask, repeatDays: String) {
    viewModelScope.launch { todoTaskDao.updateTasks(listOf(task.copy(repeatDays = repeatDays))) }
}

/** The exercises with a set recorded today; a group task counts these as done. */
suspend fun TrainingViewModel.getExerciseIdsRecordedToday(): Set<Long> =
    recordDao.getExerciseIdsOnDate(LocalDate.now().toString()).toSet()
