/*
 * Models each step of running a program as a sealed hierarchy, with every step carrying the
 * session so its mutable set results and comment pass from step to step.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

sealed class ProgramExecutionStep {
    data class Confirm(val session: ProgramExecutionSession) : ProgramExecutionStep()
    /**
     * Only the three set-level steps carry currentSetIndex; Confirm and Result work on the session
     * as a whole.
     */
    data class Executing(val session: ProgramExecutionSession, val currentSetIndex: Int) : ProgramExecutionStep()
    data class StartInterval(val session: ProgramExecutionSession, val currentSetIndex: Int) : ProgramExecutionStep()
    data class Interval(val session: ProgramExecutionSession, val currentSetIndex: Int) : ProgramExecutionStep()
    data class Result(val session: ProgramExecutionSession) : ProgramExecutionStep()
}
