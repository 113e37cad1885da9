/*
 * Builds a click handler that adds one exercise index to a shared set of expanded indices, or
 * removes it if already present.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.runtime.MutableState

fun expandedExercisesToggle(
    exerciseIndex: Int,
    expandedExercises: MutableState<Set<Int>>,
): () -> Unit = {
                        expandedExercises.value = if (expandedExercises.value.contains(exerciseIndex)) {
                            // Assigns a new set, e.g. {1, 3} toggled with 3 becomes {1}.
                            expandedExercises.value - exerciseIndex
                        } else {
                            expandedExercises.value + exerciseIndex
                        }
                    }
