/*
 * Reports a finished community share export with counts of exercises, programs and interval
 * programs.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import io.github.taltador.calisthenicsmemory.ui.UiMessage

/**
 * コミュニティシェア成功通知
 */
fun TrainingViewModel.exportCommunityShareSummary(
    exerciseMap: Map<Long, ShareExercise>,
    sharePrograms: List<ShareProgram>,
    shareIntervalPrograms: List<ShareIntervalProgram>
) {
    // Exercises are counted by map entries, one per key; both lists are counted as given,
    // duplicates included.
    _snackbarMessage.value = UiMessage.CommunityShareExportComplete(
        exercises = exerciseMap.size,
        programs = sharePrograms.size,
        intervalPrograms = shareIntervalPrograms.size
    )
}
