/*
 * Lays out the view screen body: tab headers, a filter bar and a horizontal pager, stacked top to
 * bottom. Each pager page is drawn by ViewScreenPage, which gets the page index and all the shared
 * state. The class keeps no state of its own. Every MutableState and State comes from the caller
 * and is passed through unchanged, so the filter bar and pages write to the same objects the
 * caller reads. selectedExerciseFilter and selectedPeriod go to both the filter bar and each page.
 * The tabs and the pager get the same PagerState. filteredItems is a plain list, so it shows new
 * filter choices only when the caller builds a new instance with a recomputed list.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.IntervalRecord
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

import kotlinx.coroutines.CoroutineScope

/**
 * タブ（カレンダー、リスト、グラフ、チャレンジ）、フィルターバー、ページャーを縦に並べるカラム
 */
internal class ViewScreenContent(
    private val appColors: AppColors,
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope,
    private val selectedExerciseFilter: MutableState<Exercise?>,
    private val showFilterBottomSheet: MutableState<Boolean>,
    private val selectedPeriod: MutableState<Period>,
    private val filteredItems: List<RecordItem>,
    private val exercises: State<List<Exercise>>,
    private val editingRecord: MutableState<TrainingRecord?>,
    private val editValueRight: MutableState<String>,
    private val editValueLeft: MutableState<String>,
    private val editValue: MutableState<String>,
    private val showSessionEditDialog: MutableState<SessionInfo?>,
    private val showDeleteDialog: MutableState<SessionInfo?>,
    private val showIntervalEditDialog: MutableState<IntervalRecord?>,
    private val showIntervalDeleteDialog: MutableState<IntervalRecord?>,
    private val records: State<List<TrainingRecord>>,
) : @Composable (PaddingValues) -> Unit {
    /**
     * The caller's PaddingValues are applied to the root column, so all three sections are inset
     * by the same amount.
     */
    @Composable
    override fun invoke(
        paddingValues: PaddingValues,
    ) {
        // Order matters here. The pager comes last and uses fillMaxSize, so it takes whatever
        // height the tabs and filter bar leave.
        Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 4つのタブ定義
                    val tabs = listOf(
                        stringResource(R.string.tab_calendar),
                        stringResource(R.string.tab_list),
                        stringResource(R.string.tab_graph),
                        stringResource(R.string.tab_challenge)
                    )

                    // タブエリア（BoxWithConstraints）
                    BoxWithConstraints {
                        // The order of the tab labels fixes each tab's position (calendar 0, list
                        // 1, graph 2, challenge 3). The tabs get the pager's state and the
                        // coroutine scope, and the pager passes page indexes to ViewScreenPage.
                        ViewScreenTabs(
                            tabs = tabs,
                            pagerState = pagerState,
                            appColors = appColors,
                            coroutineScope = coroutineScope
                        )
                    }

                    // フィルターバー
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        color = appColors.cardBackground
                    ) {
                        // The filter bar only gets the showFilterBottomSheet flag. No sheet is
                        // drawn in this column; setting the flag only changes the caller's state.
                        ViewScreenFilterBar(
                            appColors = appColors,
                            selectedExerciseFilter = selectedExerciseFilter,
                            showFilterBottomSheet = showFilterBottomSheet,
                            selectedPeriod = selectedPeriod
                        )
                    }

                    // タブコンテンツ領域
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize()
                    ) { page ->
                        ViewScreenPage(
                            page = page,
                            filteredItems = filteredItems,
                            exercises = exercises,
                            selectedExerciseFilter = selectedExerciseFilter,
                            selectedPeriod = selectedPeriod,
                            editingRecord = editingRecord,
                            editValueRight = editValueRight,
                            editValueLeft = editValueLeft,
                            editValue = editValue,
                            showSessionEditDialog = showSessionEditDialog,
                            showDeleteDialog = showDeleteDialog,
                            showIntervalEditDialog = showIntervalEditDialog,
                            showIntervalDeleteDialog = showIntervalDeleteDialog,
                            records = records
                        )
                    }
                }
    }
}
