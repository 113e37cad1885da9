/*
 * Inserts a new program with only its name set, launched in the view model scope; the caller gets
 * no Job and cannot wait for it.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.lifecycle.viewModelScope
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import kotlinx.coroutines.launch

/**
 * プログラムを新規作成
 */
fun TrainingViewModel.createProgram(name: String) {
    viewModelScope.launch {
        try {
            val program = Program(
                name = name
            )
            programDao.insert(program)
        } catch (e: Exception) {
            // Only a failure posts a snackbar; success stays silent.
            _snackbarMessage.value = UiMessage.ErrorOccurred
        }
    }
}
