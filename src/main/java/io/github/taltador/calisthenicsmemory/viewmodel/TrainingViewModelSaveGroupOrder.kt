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

/**
 * Saves the groups in the order the user arranged them (see moveGroup); called when the Create
 * screen is left. Once written, the order held in memory is dropped unless another drag replaced it.
 */
fun TrainingViewModel.saveGroupOrder() {
    val pending = groupOrder.value
    val order = groups.value.inUserOrder(pending)
    viewModelScope.launch {
        saveGroupOrder(order)
        groupOrder.compareAndSet(pending, emptyList())
    }
}
