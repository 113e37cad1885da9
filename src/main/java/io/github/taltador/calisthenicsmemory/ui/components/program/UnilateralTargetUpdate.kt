/*
 * Wraps a target-value callback so that, for exercises whose laterality is "Unilateral", editing a
 * set also sends the value to the "Left" set with the same exercise index and set number.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionSession

fun unilateralTargetUpdate(
    onUpdateTargetValue: (Int, Int) -> Unit,
    exercise: Exercise,
    session: ProgramExecutionSession,
    exerciseIndex: Int,
): (Int, Int) -> Unit = { globalIndex: Int, value: Int ->
                                        onUpdateTargetValue(globalIndex, value)
                                        if (exercise.laterality == "Unilateral") {
                                            // globalIndex must be a valid index into session.sets;
                                            // the set number comes from it.
                                            val set = session.sets[globalIndex]
                                            val partnerLeft = session.sets.indexOfFirst { s ->
                                                s.exerciseIndex == exerciseIndex &&
                                                    s.setNumber == set.setNumber &&
                                                    s.side == "Left"
                                            }
                                            // indexOfFirst returns -1 when no Left set matches, so
                                            // no extra update is sent. Editing the Left set itself
                                            // sends the value twice.
                                            if (partnerLeft >= 0) {
                                                onUpdateTargetValue(partnerLeft, value)
                                            }
                                        }
                                    }
