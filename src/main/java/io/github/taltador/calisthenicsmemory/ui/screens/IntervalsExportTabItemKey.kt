/*
 * Maps a list position to a non-null key by applying key to items[index]; out-of-range indexes
 * throw.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.IntervalProgram

internal class IntervalsExportTabItemKey(
    private val key: (IntervalProgram) -> Any,
    private val items: List<IntervalProgram>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
