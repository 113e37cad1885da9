package io.github.taltador.calisthenicsmemory.ui.screens

/**
 * items() DSL 既定の `contentType` 引数（`{ null }`）と同じく、どの要素にも null を返す。
 */
internal object IntervalsTabDefaultContentType : (Any?) -> Nothing? {
    /**
     * Always null, so no item gets its own content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
