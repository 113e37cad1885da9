/*
 * Turns a per-program content-type function into a lookup by list position, applying it to
 * items[index]; out-of-range indexes throw.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.IntervalProgram

internal class IntervalsExportTabContentType(
    private val contentType: (IntervalProgram) -> Any?,
    private val items: List<IntervalProgram>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
