/*
 * Clears the given loading flag by setting it to false.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.MutableState

internal fun stopLoading(isLoading: MutableState<Boolean>) {
    isLoading.value = false
}
