/*
 * Adapts an item-based content-type function to a list position by looking up items[index].
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

class ItemContentTypeAt(private val contentType: ((ConfirmListItem) -> Any?), private val items: List<ConfirmListItem>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
