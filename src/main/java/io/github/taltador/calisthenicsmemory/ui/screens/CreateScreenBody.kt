/*
 * Renders the exercise list on the create screen: a centered message when there is no data,
 * otherwise a lazy column with the FAVORITES group pinned first, then the named groups that can be
 * reordered by dragging, then the ungrouped exercises last. Each section is a header that toggles
 * its expansion through the view model, over an animated list of exercise cards. Taps and long
 * presses only write into the caller's MutableState holders (showGroupMenu, editingExercise with
 * showAddDialog, showDeleteDialog); the caller reacts to them. A drag is checked against item keys
 * and list positions before moveGroup changes the order in the view model.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.getCategoryById
import io.github.taltador.calisthenicsmemory.viewmodel.moveGroup

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

@Composable
internal fun CreateScreenBody(
    paddingValues: PaddingValues,
    viewModel: TrainingViewModel,
    expandedGroups: Set<String>,
    hierarchicalData: List<TrainingViewModel.GroupWithExercises>,
    appColors: AppColors,
    showGroupMenu: MutableState<String?>,
    editingExercise: MutableState<Exercise?>,
    showAddDialog: MutableState<Boolean>,
    showDeleteDialog: MutableState<Exercise?>
) {
    // Empty data returns early, so no list state or reorder state is created.
    if (hierarchicalData.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.no_exercises_add_with_plus), color = appColors.textSecondary, fontSize = 16.sp)
        }
        return
    }

    // Separate FAVORITES from regular groups
    val favGroup = hierarchicalData.find { it.groupName == "★FAVORITES" }
    // This keeps the order of hierarchicalData, and the indexes passed to moveGroup refer to
    // positions in this list. The null-named group and the FAVORITES group are kept out.
    val regularGroups = hierarchicalData.filter { it.groupName != null && it.groupName != "★FAVORITES" }
    val ungroupedGroup = hierarchicalData.find { it.groupName == null }

    // The same list state drives both the LazyColumn and the reorder state, so drag handling sees
    // the real item positions.
    val lazyListState = rememberLazyListState()
    // When FAVORITES is shown, it takes the first list slot and pushes every regular group down by
    // one.
    val hasFavHeader = favGroup != null
    // Runs while a dragged item passes another. It acts only when both items have "group_" keys,
    // which only the regular group items have.
    val reorderableState = rememberReorderableLazyListState(lazyListState) { from, to ->
        val fromKey = from.key as? String ?: return@rememberReorderableLazyListState
        val toKey = to.key as? String ?: return@rememberReorderableLazyListState
        if (!fromKey.startsWith("group_") || !toKey.startsWith("group_")) return@rememberReorderableLazyListState

        // A name of "ungrouped" after the prefix becomes null, which gives index -1 below, so that
        // move is dropped.
        val fromNameRaw = fromKey.removePrefix("group_").takeIf { it != "ungrouped" }
        val toNameRaw = toKey.removePrefix("group_").takeIf { it != "ungrouped" }
        // indexOfFirst returns -1 when no regular group has that name.
        val fromIdx = if (fromNameRaw == null) -1 else regularGroups.indexOfFirst { it.groupName == fromNameRaw }
        val toIdx = if (toNameRaw == null) -1 else regularGroups.indexOfFirst { it.groupName == toNameRaw }
        // Unknown groups and moves onto the same group are ignored.
        if (fromIdx < 0 || toIdx < 0 || fromIdx == toIdx) return@rememberReorderableLazyListState
        // Regular groups come after the FAVORITES item when it is shown
        val offset = if (hasFavHeader) 1 else 0
        // The list positions must match the data positions. For example, with FAVORITES shown, the
        // first regular group is list item 1, and 1 - 1 = 0 equals fromIdx 0. On any mismatch the
        // move is skipped.
        if (from.index - offset != fromIdx || to.index - offset != toIdx) return@rememberReorderableLazyListState

        // Update ViewModel's group order
        viewModel.moveGroup(fromIdx, toIdx)
    }

    // Item keys are "favorite", "group_<name>" and "ungrouped". Only the middle form passes the
    // reorder callback's prefix check.
    LazyColumn(
        state = lazyListState,
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // FAVORITES group first (pinned at top)
        if (favGroup != null) {
            // The key "favorite" has no "group_" prefix, so the reorder callback ignores drags
            // onto this item.
            item(key = "favorite") {
                // The expansion id "favorites" is separate from the item key "favorite". This id
                // is passed both to the toggle and to the group menu.
                val isExpanded = expandedGroups.contains("favorites")

                // animateItem animates this item's placement when the groups around it move.
                Column(modifier = Modifier.animateItem()) {
                    // FAVORITES Header
                    GroupHeader(
                        group = favGroup,
                        isExpanded = isExpanded,
                        appColors = appColors,
                        onClick = {
                            viewModel.toggleGroupExpansion("favorites")
                        },
                        onLongClick = { showGroupMenu.value = "favorites" },
                        menuContent = {
                            ExpandableGroupMenuIcon(appColors)
                        },
                        modifier = Modifier
                    )

                    // Expanded FAVORITES content
                    AnimatedVisibility(
                        visible = isExpanded,
                        enter = expandVertically() + fadeIn(),
                        exit = shrinkVertically() + fadeOut()
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Category ids that getCategoryById does not resolve are dropped by
                            // mapNotNull. A tap sets editingExercise before raising showAddDialog,
                            // so the dialog opens with that exercise. A long press only sets the
                            // exercise to delete.
                            favGroup.exercises.forEach { exercise ->
                                ExerciseCard(
                                    exercise = exercise,
                                    categories = exercise.categoryIds.mapNotNull { catId ->
                                        viewModel.getCategoryById(catId)
                                    },
                                    appColors = appColors,
                                    onClick = {
                                        editingExercise.value = exercise
                                        showAddDialog.value = true
                                    },
                                    onLongClick = { showDeleteDialog.value = exercise },
                                    showRecord = false
                                )
                            }
                        }
                    }
                }
            }
        }

        // Regular groups (reorderable)
        items(regularGroups.size, key = { "group_${regularGroups[it].groupName}" }) { index ->
            val groupData = regularGroups[index]
            // Regular groups are tracked in expandedGroups by their raw name, unlike the fixed ids
            // "favorites" and "ungrouped".
            val isExpanded = expandedGroups.contains(groupData.groupName)
            // This must match the key given to items, so that ReorderableItem and the reorder
            // callback refer to the same entry.
            val groupItemKey = "group_${groupData.groupName}"

            // isDragging is true only while this item is held. It raises the header elevation from
            // 0dp to 8dp.
            ReorderableItem(reorderableState, key = groupItemKey) { isDragging ->
                Column(modifier = Modifier.animateItem()) {
                    // Group Header (with both context menu and drag handle)
                    val elevation = if (isDragging) 8.dp else 0.dp
                    // The !! below cannot fail, because regularGroups excludes groups with a null
                    // name.
                    GroupHeader(
                        group = groupData,
                        isExpanded = isExpanded,
                        appColors = appColors,
                        onClick = {
                            viewModel.toggleGroupExpansion(groupData.groupName!!)
                        },
                        onLongClick = { showGroupMenu.value = groupData.groupName },
                        menuContent = {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                ExpandableGroupMenuIcon(appColors)
                                // draggableHandle makes only this icon start a drag, so taps and
                                // long presses on the header still reach onClick and onLongClick.
                                Icon(
                                    imageVector = Icons.Default.DragHandle,
                                    contentDescription = stringResource(R.string.drag_to_reorder_group),
                                    modifier = Modifier
                                        .size(20.dp)
                                        .draggableHandle(),
                                    tint = appColors.textSecondary
                                )
                            }
                        },
                        elevation = elevation
                    )

                    // Expanded group content
                    AnimatedVisibility(
                        visible = isExpanded,
                        enter = expandVertically() + fadeIn(),
                        exit = shrinkVertically() + fadeOut()
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Cards are wired the same way as in FAVORITES: a tap opens the add
                            // dialog with the exercise, and a long press sets it for deletion.
                            groupData.exercises.forEach { exercise ->
                                ExerciseCard(
                                    exercise = exercise,
                                    categories = exercise.categoryIds.mapNotNull { catId ->
                                        viewModel.getCategoryById(catId)
                                    },
                                    appColors = appColors,
                                    onClick = {
                                        editingExercise.value = exercise
                                        showAddDialog.value = true
                                    },
                                    onLongClick = { showDeleteDialog.value = exercise },
                                    showRecord = false
                                )
                            }
                        }
                    }
                }
            }
        }

        // Ungrouped exercises
        if (ungroupedGroup != null) {
            // The key has no "group_" prefix, so this item is never moved and stays after all
            // regular groups.
            item(key = "ungrouped") {
                // Expansion and the group menu both use the fixed id "ungrouped".
                val isExpanded = expandedGroups.contains("ungrouped")

                Column(modifier = Modifier.animateItem()) {
                    // Ungrouped Header
                    GroupHeader(
                        group = ungroupedGroup,
                        isExpanded = isExpanded,
                        appColors = appColors,
                        onClick = {
                            viewModel.toggleGroupExpansion("ungrouped")
                        },
                        onLongClick = { showGroupMenu.value = "ungrouped" },
                        menuContent = {
                            ExpandableGroupMenuIcon(appColors)
                        },
                        modifier = Modifier
                    )

                    // Expanded ungrouped content
                    AnimatedVisibility(
                        visible = isExpanded,
                        enter = expandVertically() + fadeIn(),
                        exit = shrinkVertically() + fadeOut()
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Same card wiring as the other sections, with records hidden through
                            // showRecord = false.
                            ungroupedGroup.exercises.forEach { exercise ->
                                ExerciseCard(
                                    exercise = exercise,
                                    categories = exercise.categoryIds.mapNotNull { catId ->
                                        viewModel.getCategoryById(catId)
                                    },
                                    appColors = appColors,
                                    onClick = {
                                        editingExercise.value = exercise
                                        showAddDialog.value = true
                                    },
                                    onLongClick = { showDeleteDialog.value = exercise },
                                    showRecord = false
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
