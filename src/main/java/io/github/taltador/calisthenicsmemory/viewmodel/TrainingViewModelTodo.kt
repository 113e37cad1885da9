package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.lifecycle.viewModelScope
import io.github.taltador.calisthenicsmemory.data.TodoTask
import io.github.taltador.calisthenicsmemory.ui.screens.parseRepeatDays
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.time.LocalDate

/**
 * Completes the to-do tasks that point at a finished run: type is "EXERCISE", "PROGRAM" or
 * "INTERVAL" and referenceId the id of that exercise or program. A task with repeat days stays and
 * keeps today as its completed day; any other is deleted.
 */
fun TrainingViewModel.completeTodoTaskByReference(type: String, referenceId: Long) {
    viewModelScope.launch {
        todoTaskDao.getTasksByReference(type, referenceId).forEach { task ->
            if (task.repeatDays.isBlank()) todoTaskDao.deleteTask(task)
            else todoTaskDao.updateTasks(listOf(task.copy(completedDate = LocalDate.now().toString())))
        }
    }
}

/** The to-do tasks in list order, but for the repeating ones done and not due again yet. */
fun TrainingViewModel.todoTasks(): Flow<List<TodoTask>> =
    todoTaskDao.getAllTasks().map { tasks -> tasks.filter { it.isDueOn(LocalDate.now()) } }

/** A task done on its completed day is due again from the next of its repeat days. */
private fun TodoTask.isDueOn(day: LocalDate): Boolean {
    if (completedDate.isEmpty() || repeatDays.isBlank()) return true
    val repeats = parseRepeatDays(repeatDays)
    return generateSequence(LocalDate.parse(completedDate).plusDays(1)) { it.plusDays(1) }
        .takeWhile { !it.isAfter(day) }.take(7).any { it.dayOfWeek in repeats }
}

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
