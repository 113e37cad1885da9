/*
 * Turns a contentType function that takes an item into one that takes an index, by reading
 * items[index] before calling it.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import kotlin.jvm.internal.Lambda

class ItemContentTypeFunction(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
