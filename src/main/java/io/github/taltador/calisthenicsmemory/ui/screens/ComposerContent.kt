package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs [content] inside the composition that this composer is composing. The classes written as
 * raw `Function…<…, Composer, Int, Unit>` call their composables through this, since their
 * invoke is not itself @Composable.
 */
internal fun Composer.content(content: @Composable () -> Unit) {
    composableAs<(Composer, Int) -> Unit>(content).invoke(this, 0)
}

/**
 * [lambda], a ComposableLambda, as the composable function type the caller expects. A plain `as`
 * checks the function's arity and refuses it, since it implements every arity.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> composableAs(lambda: Any): T = lambda as T
