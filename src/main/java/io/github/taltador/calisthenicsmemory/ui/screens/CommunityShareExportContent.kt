/*
 * Renders the export side of a community share screen: a tab row above a horizontal pager whose
 * three pages list programs, interval programs and exercises for selection. Every list, count map
 * and selection comes in as a Compose State holder from the caller. Each page reads its holders
 * through property delegates inside its own branch and writes selection toggles back into the
 * mutable sets. The tab row and the pager share one PagerState, so tapping a tab and swiping a
 * page stay in step, and the coroutine scope is handed on to the tab composable.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.data.IntervalProgram
import io.github.taltador.calisthenicsmemory.data.Program
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500

import kotlinx.coroutines.CoroutineScope

/**
 * Export-mode container: tab row + HorizontalPager dispatching to
 * ProgramsExportTab / IntervalsExportTab / ExercisesExportTab.
 */
internal class CommunityShareExportContent(
    private val pagerState: PagerState,
    private val tabTitles: List<String>,
    private val appColors: AppColors,
    private val coroutineScope: CoroutineScope,
    private val programsState: State<List<Program>>,
    private val selectedProgramIdsState: MutableState<Set<Long>>,
    private val programExerciseCountsState: MutableState<Map<Long, Int>>,
    private val programLoopCountsState: MutableState<Map<Long, Int>>,
    private val intervalProgramsState: State<List<IntervalProgram>>,
    private val selectedIntervalProgramIdsState: MutableState<Set<Long>>,
    private val intervalExerciseCountsState: MutableState<Map<Long, Int>>,
    private val exercisesState: State<List<Exercise>>,
    private val groupsState: State<List<ExerciseGroup>>,
    private val selectedExerciseIdsState: MutableState<Set<Long>>,
    private val includedExerciseIdsState: MutableState<Set<Long>>
) {
    /**
     * As an invoke operator, an instance is called like a composable function, for example
     * content(paddingValues), and the padding is applied to the whole column.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BoxWithConstraints {
                // Splits the measured width evenly across the titles so the tabs together span the
                // row, for example 360dp with three titles gives 120dp per tab.
                val tabWidth = maxWidth / tabTitles.size
                // The selected index is read from the pager's current page, so the indicator
                // follows swipes. A zero edge padding lets the equal-width tabs start flush at the
                // left edge.
                ScrollableTabRow(
                    selectedTabIndex = pagerState.currentPage,
                    containerColor = appColors.cardBackground,
                    contentColor = Amber500,
                    edgePadding = 0.dp
                ) {
                    // Tab clicks are handled in CommunityShareExportTabs, which receives the same
                    // pager state and scope so it can move the pager.
                    CommunityShareExportTabs(
                        tabTitles = tabTitles,
                        pagerState = pagerState,
                        coroutineScope = coroutineScope,
                        tabWidth = tabWidth,
                        appColors = appColors
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Page indices must follow the order of tabTitles: 0 is programs, 1 is interval
            // programs, 2 is exercises. Any other index renders nothing.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                when (page) {
                    0 -> {
                        // The delegated reads subscribe this page to these holders, so a change to
                        // the list, selection or counts recomposes it.
                        val programs by programsState
                        val selectedIds by selectedProgramIdsState
                        val countMap by programExerciseCountsState
                        val loopCountMap by programLoopCountsState
                        // The toggle lambda is remembered without keys, so one instance is kept
                        // across recompositions. It reads the set's current value when it is
                        // called rather than a captured copy. With selection {3, 5}, toggling 5
                        // gives {3} and toggling 7 gives {3, 5, 7}.
                        ProgramsExportTab(
                            programs = programs,
                            selectedIds = selectedIds,
                            exerciseCountMap = countMap,
                            loopCountMap = loopCountMap,
                            onToggle = remember {
                                { id: Long ->
                                    selectedProgramIdsState.value = if (id in selectedProgramIdsState.value) selectedProgramIdsState.value - id
                                    else selectedProgramIdsState.value + id
                                }
                            }
                        )
                    }
                    1 -> {
                        val intervalPrograms by intervalProgramsState
                        val selectedIds by selectedIntervalProgramIdsState
                        val countMap by intervalExerciseCountsState
                        // Same toggle pattern as the programs page, but without loop counts. Only
                        // the interval selection set is written.
                        IntervalsExportTab(
                            intervalPrograms = intervalPrograms,
                            selectedIds = selectedIds,
                            exerciseCountMap = countMap,
                            onToggle = remember {
                                { id: Long ->
                                    selectedIntervalProgramIdsState.value = if (id in selectedIntervalProgramIdsState.value) selectedIntervalProgramIdsState.value - id
                                    else selectedIntervalProgramIdsState.value + id
                                }
                            }
                        )
                    }
                    2 -> {
                        val exercises by exercisesState
                        val groups by groupsState
                        val selectedIds by selectedExerciseIdsState
                        val includedIds by includedExerciseIdsState
                        // Included ids are passed for display only. This page writes only to the
                        // selected exercise set, never to the included set.
                        ExercisesExportTab(
                            exercises = exercises,
                            groups = groups,
                            selectedIds = selectedIds,
                            includedIds = includedIds,
                            onToggle = remember {
                                { id: Long ->
                                    selectedExerciseIdsState.value = if (id in selectedExerciseIdsState.value) selectedExerciseIdsState.value - id
                                    else selectedExerciseIdsState.value + id
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
