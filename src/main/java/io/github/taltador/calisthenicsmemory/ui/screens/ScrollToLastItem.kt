/*
 * Animates the list so its last item scrolls into view.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToLastItem(state: LazyListState) {
    state.animateScrollToItem(state.layoutInfo.totalItemsCount - 1)
}
