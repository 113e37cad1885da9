package io.github.taltador.calisthenicsmemory.ui.screens

/** items() DSL の `contentType = { ... }` をインデックス引数で呼べるよう一段 wrap するもの。 */
internal class IntervalsTabContentTypeWrapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Out-of-range index throws; unlike key, the result may be null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
