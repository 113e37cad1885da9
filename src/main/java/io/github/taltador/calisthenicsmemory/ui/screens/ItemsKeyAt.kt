package io.github.taltador.calisthenicsmemory.ui.screens

// Resolves the lazy-list item key for the `index`-th element of `items` by applying
// `key` to that item.
internal class ItemsKeyAt<T>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * Indexes into `items` as it is now; out-of-range indexes throw.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
