/*
 * Turns a per-program key function into an index-based one; an index outside the list throws.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.Program

internal class KeyAtIndex(private val key: (Program) -> Any, private val items: List<Program>) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
