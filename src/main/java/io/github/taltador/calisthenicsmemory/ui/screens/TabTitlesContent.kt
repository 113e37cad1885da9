/*
 * Draws one Tab per title and keeps the highlighted tab in step with a PagerState. Selection and
 * title color come from pagerState.currentPage, and a click launches an animated scroll on the
 * caller's coroutine scope. Indices in tabTitles are used directly as page numbers, so the list
 * order is the page order.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TabTitlesContent(
    private val tabTitles: List<String>,
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope,
    private val minTabWidth: Dp,
    private val appColors: AppColors
) {
    @Composable
    fun Content() {
        tabTitles.forEachIndexed { index, title ->
            val selected = pagerState.currentPage == index
            // The click lambda is remembered per scope, state and index, so each tab keeps the
            // same lambda instance across recompositions unless one of those changes.
            val onClick = remember(coroutineScope, pagerState, index) {
                { scrollToTab(coroutineScope, pagerState, index) }
            }
            // widthIn sets only a lower bound, so tabs can grow wider than minTabWidth, and long
            // titles are cut to one line with an ellipsis.
            Tab(
                selected = selected,
                onClick = onClick,
                modifier = Modifier.widthIn(min = minTabWidth),
                text = {
                    Text(
                        text = title,
                        fontSize = 13.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        color = if (pagerState.currentPage == index) amber500 else appColors.textSecondary
                    )
                }
            )
        }
    }

    /**
     * Launches a coroutine because onClick is not a suspend context. The animation runs on the
     * given scope, so it is cancelled along with that scope.
     */
    private fun scrollToTab(scope: CoroutineScope, state: PagerState, index: Int) {
        scope.launch { state.animateScrollToPage(index) }
    }
}
