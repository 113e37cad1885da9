/*
 * Suspending pass-through that hands raw share JSON to the view model's community-share import and
 * returns its report, or null when none comes back.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.viewmodel.CommunityShareImportReport
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.importCommunityShare

internal suspend fun importShareReport(
    viewModel: TrainingViewModel,
    jsonData: String
): CommunityShareImportReport? = viewModel.importCommunityShare(jsonData)
