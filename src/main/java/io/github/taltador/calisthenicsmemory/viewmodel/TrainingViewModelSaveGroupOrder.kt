package io.github.taltador.calisthenicsmemory.viewmodel

import androidx.lifecycle.viewModelScope
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import kotlinx.coroutines.launch

internal suspend fun TrainingViewModel.saveGroupOrder(order: List<ExerciseGroup>) {
    // List position becomes the 0-based displayOrder, and every group is rewritten.
    order.forEachIndexed { index, group ->
        groupDao.updateGroup(group.copy(displayOrder = index))
    }
}

/** Saves the groups in their current order; called when the Create screen is left. */
fun TrainingViewModel.saveGroupOrder() {
    viewModelScope.launch { saveGroupOrder(groups.value) }
}
