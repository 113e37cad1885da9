package io.github.taltador.calisthenicsmemory.ui.screens.view

// Default content type for lazy list items: always null
object NullItemContentType : (Any?) -> Nothing? {
    /**
     * Every item gets the same type, null, whatever it is.
     */
    override operator fun invoke(item: Any?): Nothing? = null
}
