package io.github.taltador.calisthenicsmemory.ui.screens

/**
 * Default content type for every list item: always null.
 */
internal object NullKey : (Any?) -> Any? {
    /**
     * Ignores the item, so every row reports the same type for reuse.
     */
    override operator fun invoke(item: Any?): Any? = null
}
