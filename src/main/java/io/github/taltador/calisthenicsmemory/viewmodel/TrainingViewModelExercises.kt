package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.lifecycle.viewModelScope
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import kotlinx.coroutines.launch

/**
 * The groups in the order the lists show them: by displayOrder, except that the groups named in
 * [order] (a drag not yet saved) come first, in that order. Groups missing from [order], such as
 * one created after the drag, keep their displayOrder place after them.
 */
internal fun List<ExerciseGroup>.inUserOrder(order: List<String>): List<ExerciseGroup> =
    sortedBy { it.displayOrder }.sortedBy { order.indexOf(it.name).let { i -> if (i < 0) order.size else i } }

/**
 * Moves the group at [fromIndex] to [toIndex] in the shown order. The indices count regular groups
 * only (no favorites, no ungrouped). The order is held in memory until saveGroupOrder() stores it.
 * It starts from the order on screen, so a move repeated before the list has redrawn does not undo
 * itself.
 */
fun TrainingViewModel.moveGroup(fromIndex: Int, toIndex: Int) {
    val names = hierarchicalData.value.mapNotNullTo(mutableListOf()) { it.groupName?.takeIf { name -> name != "★FAVORITES" } }
    names.add(toIndex, names.removeAt(fromIndex))
    groupOrder.value = names
}

/**
 * The category with this id. No category table exists, so there is none and the exercise cards
 * show no category.
 */
@Suppress("UNUSED_PARAMETER")
fun TrainingViewModel.getCategoryById(id: Long): String? = null

/** Adds a group after the last one. */
fun TrainingViewModel.createGroup(name: String) {
    val displayOrder = (groups.value.maxOfOrNull { it.displayOrder } ?: -1) + 1
    viewModelScope.launch { groupDao.insertGroup(ExerciseGroup(name = name, displayOrder = displayOrder)) }
}

/** Deletes a group and the to-do tasks pointing at it; its exercises become ungrouped. */
fun TrainingViewModel.deleteGroup(group: ExerciseGroup) {
    viewModelScope.launch {
        exerciseDao.ungroupExercises(group.name)
        todoTaskDao.deleteTasksByReference("GROUP", group.id)
        groupDao.deleteGroup(group)
    }
}

/** Adds an exercise at the end of its group (the id and displayOrder given are not used). */
fun TrainingViewModel.addExercise(exercise: Exercise) {
    val displayOrder = exercises.value.count { it.group == exercise.group }
    viewModelScope.launch { exerciseDao.insertExercise(exercise.copy(id = 0, displayOrder = displayOrder)) }
}

/** Saves an edited exercise. One moved to another group goes to the end of that group. */
fun TrainingViewModel.updateExercise(exercise: Exercise) {
    val movedGroup = exercises.value.find { it.id == exercise.id }?.group != exercise.group
    val saved = if (movedGroup) exercise.copy(displayOrder = exercises.value.count { it.group == exercise.group }) else exercise
    viewModelScope.launch { exerciseDao.updateExercise(saved) }
}

/** Deletes an exercise together with its training records and the to-do tasks pointing at it. */
fun TrainingViewModel.deleteExercise(exercise: Exercise) {
    viewModelScope.launch {
        recordDao.deleteRecordsForExercise(exercise.id)
        todoTaskDao.deleteTasksByReference("EXERCISE", exercise.id)
        exerciseDao.deleteExercise(exercise)
    }
}
