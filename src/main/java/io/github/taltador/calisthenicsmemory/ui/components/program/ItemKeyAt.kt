/*
 * Turns an item-based key function into one that takes the item's list index.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

class ItemKeyAt(private val key: (ConfirmListItem) -> Any, private val items: List<ConfirmListItem>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
