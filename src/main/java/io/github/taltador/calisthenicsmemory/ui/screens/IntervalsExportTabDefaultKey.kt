/*
 * Key function that ignores its argument and returns null for every item.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

internal object IntervalsExportTabDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
