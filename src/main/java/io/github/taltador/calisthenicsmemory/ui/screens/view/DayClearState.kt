/*
 * Classifies a single day, as used in ClearDayData's list of states.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

enum class DayClearState { Clear, Trained, Rest }
