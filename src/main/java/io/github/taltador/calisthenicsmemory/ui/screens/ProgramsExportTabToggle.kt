/*
 * Adapts onToggle to a checked-state callback that ignores the new Boolean and always passes the
 * fixed program's id.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.Program

internal class ProgramsExportTabToggle(
    private val onToggle: (Long) -> Unit,
    private val program: Program,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean): Unit = onToggle(program.id)
}
