package io.github.taltador.calisthenicsmemory.ui.components.program

import io.github.taltador.calisthenicsmemory.data.ProgramExercise
import io.github.taltador.calisthenicsmemory.data.ProgramLoop

/**
 * One top-level row of the program editor: an exercise outside any loop, or a loop. Both are
 * ordered in one [sortOrder] sequence.
 */
sealed class ProgramListItem {
    abstract val sortOrder: Int

    data class ExerciseItem(val programExercise: ProgramExercise) : ProgramListItem() {
        override val sortOrder: Int get() = programExercise.sortOrder
    }

    data class LoopItem(val loop: ProgramLoop) : ProgramListItem() {
        override val sortOrder: Int get() = loop.sortOrder
    }
}
