/*
 * Tags each set with one of three states: done, current or pending.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

internal enum class SetStatus { DONE, CURRENT, PENDING }
