package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.data.ExerciseGroup

internal suspend fun TrainingViewModel.saveGroupOrder(order: List<ExerciseGroup>) {
    // List position becomes the 0-based displayOrder, and every group is rewritten.
    order.forEachIndexed { index, group ->
        groupDao.updateGroup(group.copy(displayOrder = index))
    }
}
