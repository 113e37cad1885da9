package io.github.taltador.calisthenicsmemory.ui.screens

import kotlin.jvm.internal.Lambda

/** LazyList items 用: 常に null を返す既定関数 */
object NullKeyFunction : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item gets a null key.
     */
    override fun invoke(item: Any?): Nothing? = null
}
