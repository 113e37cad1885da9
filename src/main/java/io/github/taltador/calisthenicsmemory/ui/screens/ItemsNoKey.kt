package io.github.taltador.calisthenicsmemory.ui.screens

// Yields `null` for every item.
internal object ItemsNoKey : (Any?) -> Any? {
    /**
     * Every item gets the same null key.
     */
    override fun invoke(item: Any?): Any? = null
}
