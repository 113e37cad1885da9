package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Completes the to-do tasks that point at a finished run: type is "EXERCISE", "PROGRAM" or
 * "INTERVAL" and referenceId the id of that exercise or program.
 */
fun TrainingViewModel.completeTodoTaskByReference(type: String, referenceId: Long) {
    viewModelScope.launch {
        todoTaskDao.deleteTasksByReference(type, referenceId)
    }
}
