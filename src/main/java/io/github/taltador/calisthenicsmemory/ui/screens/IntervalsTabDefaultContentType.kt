package io.github.taltador.calisthenicsmemory.ui.screens

/**
 * items() DSL 既定の `contentType` 引数（`{ null }`）を実体化する object 式。
 */
internal object IntervalsTabDefaultContentType : (Any?) -> Nothing? {
    /**
     * Always null, so no item gets its own content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
