@file:Suppress("UNUSED_PARAMETER")

package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

// Placeholders with the signatures CalisthenicsMemoryAppContent calls, so that navigation
// compiles and runs before the real screens land. Each screen's issue deletes its line here.

/** Shows only the screen's name. */
@Composable
internal fun PendingScreen(@StringRes name: Int) {
    Text(stringResource(name), color = LocalAppColors.current.textPrimary, fontSize = 24.sp, modifier = Modifier.padding(16.dp))
}

@Composable
fun ToDoScreen(viewModel: TrainingViewModel, onBack: () -> Unit, onStartRecord: (Long) -> Unit, onStartWorkout: (Long) -> Unit, onStartProgram: (Long) -> Unit, onStartIntervalProgram: (Long) -> Unit) = PendingScreen(R.string.screen_todo)

@Composable
fun CreateScreen(viewModel: TrainingViewModel, onBack: () -> Unit) = PendingScreen(R.string.screen_create)

@Composable
fun CommunityShareExportScreen(viewModel: TrainingViewModel, onBack: () -> Unit) = PendingScreen(R.string.screen_community_share_export)

@Composable
fun CsvDataManagementScreen(viewModel: TrainingViewModel, onBack: () -> Unit) = PendingScreen(R.string.screen_csv_data)

@Composable
fun ShareHubScreen(viewModel: TrainingViewModel, onBack: () -> Unit, onNavigateToCommunityShareExport: () -> Unit) = PendingScreen(R.string.screen_share_hub)
