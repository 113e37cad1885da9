package io.github.taltador.calisthenicsmemory.ui.screens

// Maps a list index to the item key computed from the index and the item at that index.
internal class IntervalItemKey(
    private val items: List<Any?>,
    private val key: (index: Int, item: Any?) -> Any
) : Function1<Int, Any> {

    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
