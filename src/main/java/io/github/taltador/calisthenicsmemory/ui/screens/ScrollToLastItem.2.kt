package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.lazy.LazyListState

/**
 * The last index is the count minus one: with 8 items it scrolls to index 7.
 */
internal suspend fun scrollToLastItem(lazyListState: LazyListState) {
    val totalItems = lazyListState.layoutInfo.totalItemsCount
    lazyListState.animateScrollToItem(totalItems - 1)
}
