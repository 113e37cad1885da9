/*
 * Returns a content type for an index by passing the item at that index to contentType.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

/** Type key for groups. */
internal class GroupItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
