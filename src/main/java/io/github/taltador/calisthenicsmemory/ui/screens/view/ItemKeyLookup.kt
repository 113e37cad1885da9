package io.github.taltador.calisthenicsmemory.ui.screens.view

// Maps a lazy list index to the key of the item at that index
class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * An index outside items throws IndexOutOfBoundsException before key runs.
     */
    override operator fun invoke(index: Int): Any? = key(items[index])
}
