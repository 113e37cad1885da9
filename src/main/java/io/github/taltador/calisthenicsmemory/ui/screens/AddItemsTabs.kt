/*
 * Draws one tab per title, highlights the tab matching the pager's current page, and scrolls the
 * pager when a tab is tapped. The selection is never stored here; it is read from the pager state
 * on each composition, so the highlight follows swipes as well as taps.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AddItemsTabs(private val tabTitles: List<String>, private val pagerState: PagerState, private val coroutineScope: CoroutineScope, private val minTabWidth: Dp, private val appColors: AppColors) {
    @Composable

    operator fun invoke() {
        for ((index, title) in tabTitles.withIndex()) {
            // The title's position in the list is taken as its page index, so the titles must be
            // in the same order as the pager's pages.
            val isSelected = pagerState.currentPage == index
            Tab(selected = isSelected, onClick = {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(index)
                }
            }, modifier = Modifier.widthIn(min = minTabWidth), text = {
                Text(text = title, color = if (isSelected) amber500 else appColors.textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            })
        }
    }
}
