package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/** Card for one exercise group in the groups tab. */
@Composable
internal fun LazyItemScope.GroupItemContent(
    index: Int,
    items: List<Any>,
    groupExercisesMap: Map<String, List<Any>>,
    appColors: AppColors,
    expandedGroupIds: MutableState<Set<String>>,
    selectedIds: Set<String>,
    onToggle: (String) -> Unit
) {
    // Throws ClassCastException if the item at this index is not an ExerciseGroup, so only group
    // rows may be routed here.
    val group = items[index] as ExerciseGroup
    // A group with no entry in the map still gets a card, just with no exercises.
    val groupExercises = groupExercisesMap[group.id] ?: emptyList()
    // Expansion is keyed by group id, not index, so it follows the group if the list shifts.
    val isExpanded = group.id in expandedGroupIds.value

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = appColors.cardBackgroundSecondary
        )
    ) {
        GroupCardContent(
            isExpanded = isExpanded,
            group = group,
            groupExercises = groupExercises,
            appColors = appColors,
            expandedGroupIds = expandedGroupIds,
            selectedIds = selectedIds,
            onToggle = onToggle
        )
    }
}
