package io.github.taltador.calisthenicsmemory.ui.screens.view

// Maps a lazy list index to the content type of the item at that index
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * An index outside items throws IndexOutOfBoundsException before contentType runs.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
