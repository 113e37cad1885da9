package io.github.taltador.calisthenicsmemory.ui.screens

// Content type lookup: reads the item at the index, but every item has no content type.
internal class IntervalItemType(
    private val items: List<Any?>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        // This read makes an out-of-range index throw.
        items[index]
        return null
    }
}
