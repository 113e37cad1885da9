/*
 * Wraps a key function that takes an item as one that takes an index, by reading items[index]
 * first.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import kotlin.jvm.internal.Lambda

class ItemKeyFunction(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
