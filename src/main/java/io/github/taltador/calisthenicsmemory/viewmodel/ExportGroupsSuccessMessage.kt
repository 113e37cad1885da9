package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * Success message for exportGroups. Uses the type label ("Groups") and
 * the number of exported groups.
 */
class ExportGroupsSuccessMessage(
    private val model: TrainingViewModel,
    private val currentGroups: List<ExerciseGroup>
) {
    /**
     * Count is the size of the list passed in; an empty list reports zero groups.
     */
    fun show() {
        model._snackbarMessage.value = UiMessage.CsvExportSuccess("Groups", currentGroups.size)
    }
}
