/*
 * Builds the tab strip for the add-items dialog. It divides the measured container width by the
 * number of titles to get a minimum width for each tab. It then renders a scrollable tab row whose
 * highlighted tab follows the pager's current page. AddItemsTabs draws the tabs and receives the
 * pager state and coroutine scope.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500
import kotlinx.coroutines.CoroutineScope

/**
 * TabRow content for [AddItemsDialogContent]: splits the available width evenly between the
 * tab titles and hands the tabs themselves to [AddItemsTabs].
 */
class AddItemsDialogTabRowContent(
    private val tabTitles: List<String>,
    private val pagerState: PagerState,
    private val appColors: AppColors,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope) {
        // Each tab gets an equal share of the width; for example, 360.dp with 4 titles gives a
        // minimum of 90.dp per tab.
        val tabWidth = boxWithConstraintsScope.maxWidth / tabTitles.size
        // Setting edgePadding to zero lets the equal-width tabs start at the row's left edge.
        ScrollableTabRow(
            selectedTabIndex = pagerState.currentPage,
            containerColor = appColors.cardBackground,
            contentColor = amber500,
            edgePadding = 0.dp,
            tabs = {
                AddItemsTabs(
                    tabTitles = tabTitles,
                    pagerState = pagerState,
                    coroutineScope = coroutineScope,
                    minTabWidth = tabWidth,
                    appColors = appColors
                )()
            }
        )
    }
}
