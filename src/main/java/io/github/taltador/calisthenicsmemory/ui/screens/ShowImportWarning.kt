/*
 * Sets the given flag to true to show the import warning.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.MutableState

internal fun showImportWarning(flag: MutableState<Boolean>) { flag.value = true }
