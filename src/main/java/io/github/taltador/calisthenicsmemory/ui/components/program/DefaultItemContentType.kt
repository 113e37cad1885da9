package io.github.taltador.calisthenicsmemory.ui.components.program

// Default content type for list items: none
object DefaultItemContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so no item is given its own content type.
     */
    override fun invoke(item: Any?): Any? = null
}
