package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs [content] inside the composition that this composer is composing. The classes written as
 * raw `Function…<…, Composer, Int, Unit>` call their composables through this, since their
 * invoke is not itself @Composable.
 */
@Suppress("UNCHECKED_CAST")
internal fun Composer.content(content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit).invoke(this, 0)
}
