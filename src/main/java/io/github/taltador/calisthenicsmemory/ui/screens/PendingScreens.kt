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
import io.github.taltador.calisthenicsmemory.data.AppTheme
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
fun SettingsScreenNew(viewModel: TrainingViewModel, onBack: () -> Unit, onNavigateToLicenses: () -> Unit, onNavigateToBackup: () -> Unit, onNavigateToCsvData: () -> Unit, onNavigateToShareHub: () -> Unit, currentTheme: AppTheme, onThemeChange: (AppTheme) -> Unit) = PendingScreen(R.string.screen_settings)

@Composable
fun LicensesScreen(onBack: () -> Unit) = PendingScreen(R.string.screen_licenses)

@Composable
fun RecordScreen(viewModel: TrainingViewModel, onBack: () -> Unit, preSelectedExerciseId: Long?, fromToDo: Boolean) = PendingScreen(R.string.screen_record)

@Composable
fun WorkoutScreen(viewModel: TrainingViewModel, onBack: () -> Unit, onNavigateToPrograms: () -> Unit, onNavigateToIntervals: () -> Unit, preSelectedExerciseId: Long?, fromToDo: Boolean) = PendingScreen(R.string.screen_workout)

@Composable
fun ProgramListScreen(viewModel: TrainingViewModel, onBack: () -> Unit, onNavigateToEdit: (Long?) -> Unit, onNavigateToExecute: (Long) -> Unit, onResumeProgram: (Long) -> Unit) = PendingScreen(R.string.screen_program_list)

@Composable
fun ProgramEditScreen(viewModel: TrainingViewModel, programId: Long?, onBack: () -> Unit, onSave: () -> Unit) = PendingScreen(R.string.screen_program_edit)

@Composable
fun ProgramExecutionScreen(viewModel: TrainingViewModel, programId: Long, resumeSavedState: Boolean, onBack: () -> Unit, onComplete: () -> Unit) = PendingScreen(R.string.screen_program_execution)

@Composable
fun IntervalListScreen(viewModel: TrainingViewModel, onBack: () -> Unit, onNavigateToEdit: (Long?) -> Unit, onNavigateToExecute: (Long) -> Unit) = PendingScreen(R.string.screen_interval_list)

@Composable
fun IntervalEditScreen(viewModel: TrainingViewModel, programId: Long?, onBack: () -> Unit, onSave: () -> Unit) = PendingScreen(R.string.screen_interval_edit)

@Composable
fun IntervalExecutionScreen(viewModel: TrainingViewModel, programId: Long, onBack: () -> Unit, onComplete: () -> Unit) = PendingScreen(R.string.screen_interval_execution)

@Composable
fun CommunityShareExportScreen(viewModel: TrainingViewModel, onBack: () -> Unit) = PendingScreen(R.string.screen_community_share_export)

@Composable
fun BackupScreen(viewModel: TrainingViewModel, onBack: () -> Unit) = PendingScreen(R.string.screen_backup)

@Composable
fun CsvDataManagementScreen(viewModel: TrainingViewModel, onBack: () -> Unit) = PendingScreen(R.string.screen_csv_data)

@Composable
fun ShareHubScreen(viewModel: TrainingViewModel, onBack: () -> Unit, onNavigateToCommunityShareExport: () -> Unit) = PendingScreen(R.string.screen_share_hub)
