package io.github.taltador.calisthenicsmemory.ui.screens

/** items() DSL の `key = { ... }` をインデックス引数で呼べるよう一段 wrap するもの。 */
internal class IntervalsTabKeyWrapper(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Index must lie within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
