/*
 * Resets share-import screen state by turning off the loading flag and dropping any pending share
 * JSON.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.MutableState

internal fun clearShareImportLoading(
    isLoading: MutableState<Boolean>,
    pendingShareImportJson: MutableState<String?>
) {
    isLoading.value = false
    pendingShareImportJson.value = null
}
