/*
 * Turns a per-program content-type function into an index-based one by reading the program at each
 * index.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.Program

internal class ContentTypeAtIndex(private val contentType: (Program) -> Any?, private val items: List<Program>)
    : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
