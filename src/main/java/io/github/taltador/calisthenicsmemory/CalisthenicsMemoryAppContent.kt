package io.github.taltador.calisthenicsmemory

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import io.github.taltador.calisthenicsmemory.data.AppTheme
import io.github.taltador.calisthenicsmemory.ui.screens.BackupScreen
import io.github.taltador.calisthenicsmemory.ui.screens.CommunityShareExportScreen
import io.github.taltador.calisthenicsmemory.ui.screens.CreateScreen
import io.github.taltador.calisthenicsmemory.ui.screens.CsvDataManagementScreen
import io.github.taltador.calisthenicsmemory.ui.screens.HomeScreen
import io.github.taltador.calisthenicsmemory.ui.screens.IntervalEditScreen
import io.github.taltador.calisthenicsmemory.ui.screens.IntervalExecutionScreen
import io.github.taltador.calisthenicsmemory.ui.screens.IntervalListScreen
import io.github.taltador.calisthenicsmemory.ui.screens.LicensesScreen
import io.github.taltador.calisthenicsmemory.ui.screens.ProgramEditScreen
import io.github.taltador.calisthenicsmemory.ui.screens.ProgramExecutionScreen
import io.github.taltador.calisthenicsmemory.ui.screens.ProgramListScreen
import io.github.taltador.calisthenicsmemory.ui.screens.RecordScreen
import io.github.taltador.calisthenicsmemory.ui.screens.SettingsScreenNew
import io.github.taltador.calisthenicsmemory.ui.screens.ShareHubScreen
import io.github.taltador.calisthenicsmemory.ui.screens.ToDoScreen
import io.github.taltador.calisthenicsmemory.ui.screens.WorkoutScreen
import io.github.taltador.calisthenicsmemory.ui.screens.view.ViewScreen
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.completeTodoTaskByReference
import io.github.taltador.calisthenicsmemory.viewmodel.saveGroupOrder

/**
 * currentScreen is passed as a MutableState rather than a plain value so that callbacks can assign
 * to it. Reading .value below ties this composition to it, so each assignment recomposes with the
 * new screen's branch.
 */
@Composable
internal fun CalisthenicsMemoryAppContent(
    paddingValues: PaddingValues,
    appColors: AppColors,
    currentScreen: MutableState<Screen>,
    viewModel: TrainingViewModel,
    currentTheme: AppTheme,
    onThemeChange: (AppTheme) -> Unit
) {
    // background comes before padding in the modifier chain, so the gradient fills the whole box,
    // including the padded margin, while only the content is inset by paddingValues.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        appColors.backgroundGradientStart,
                        appColors.backgroundGradientEnd
                    )
                )
            )
            .padding(paddingValues = paddingValues),
        contentAlignment = Alignment.TopStart
    ) {
        // Binding the value to screen lets the branches read smart-cast fields such as fromToDo,
        // exerciseId, programId and resumeSavedState.
        when (val screen = currentScreen.value) {
            is Screen.Home -> {
                // Home installs no BackHandler, so this function does not intercept system back on
                // Home.
                HomeScreen(onNavigate = { currentScreen.value = it })
            }

            is Screen.ToDo -> {
                // One lambda serves both the BackHandler and onBack, so the two back paths cannot
                // drift apart.
                val goHome = { currentScreen.value = Screen.Home }
                BackHandler { goHome() }
                ToDoScreen(
                    viewModel = viewModel,
                    onBack = goHome,
                    onStartRecord = { exerciseId -> currentScreen.value = Screen.Record(exerciseId, fromToDo = true) },
                    onStartWorkout = { exerciseId -> currentScreen.value = Screen.Workout(exerciseId, fromToDo = true) },
                    onStartProgram = { id -> currentScreen.value = Screen.ProgramExecution(id, fromToDo = true) },
                    onStartIntervalProgram = { id -> currentScreen.value = Screen.IntervalExecution(id, fromToDo = true) }
                )
            }

            is Screen.Create -> {
                // Both back paths from Create call viewModel.saveGroupOrder() before switching to
                // Home, so leaving by gesture runs the same step as the button.
                val goHome = { viewModel.saveGroupOrder(); currentScreen.value = Screen.Home }
                BackHandler { goHome() }
                CreateScreen(
                    viewModel = viewModel,
                    onBack = goHome
                )
            }

            is Screen.Settings -> {
                // Settings is the parent of Licenses, Backup, CsvDataManagement and ShareHub, and
                // each of those returns here.
                val goHome = { currentScreen.value = Screen.Home }
                BackHandler { goHome() }
                SettingsScreenNew(
                    viewModel = viewModel,
                    onBack = goHome,
                    onNavigateToLicenses = { currentScreen.value = Screen.Licenses },
                    onNavigateToBackup = { currentScreen.value = Screen.Backup },
                    onNavigateToCsvData = { currentScreen.value = Screen.CsvDataManagement },
                    onNavigateToShareHub = { currentScreen.value = Screen.ShareHub },
                    currentTheme = currentTheme,
                    onThemeChange = onThemeChange
                )
            }

            is Screen.Licenses -> {
                // Licenses gets no view model, only the back callback.
                val goBack = { currentScreen.value = Screen.Settings }
                BackHandler { goBack() }
                LicensesScreen(
                    onBack = goBack
                )
            }

            is Screen.Record -> {
                val backTarget = if (screen.fromToDo) Screen.ToDo else Screen.Home
                BackHandler { currentScreen.value = backTarget }
                RecordScreen(
                    viewModel = viewModel,
                    onBack = { currentScreen.value = backTarget },
                    preSelectedExerciseId = screen.exerciseId,
                    fromToDo = screen.fromToDo
                )
            }

            is Screen.View -> {
                // View always returns to Home, whatever screen opened it.
                BackHandler { currentScreen.value = Screen.Home }
                ViewScreen(
                    viewModel = viewModel,
                    onBack = { currentScreen.value = Screen.Home }
                )
            }

            is Screen.Workout -> {
                // Same back rule as Record. From here the user can also open ProgramList or
                // IntervalList, which do not pass the exercise id or fromToDo along.
                val backTarget = if (screen.fromToDo) Screen.ToDo else Screen.Home
                BackHandler { currentScreen.value = backTarget }
                WorkoutScreen(
                    viewModel = viewModel,
                    onBack = { currentScreen.value = backTarget },
                    onNavigateToPrograms = { currentScreen.value = Screen.ProgramList },
                    onNavigateToIntervals = { currentScreen.value = Screen.IntervalList },
                    preSelectedExerciseId = screen.exerciseId,
                    fromToDo = screen.fromToDo
                )
            }

            is Screen.ProgramList -> {
                // Back builds Screen.Workout() with no arguments, so the workout screen comes back
                // with its default parameters, not the exercise or fromToDo it was first opened
                // with.
                BackHandler { currentScreen.value = Screen.Workout() }
                // Execute and resume both lead to ProgramExecution, and only resume sets
                // resumeSavedState = true. Neither sets fromToDo, so a run started here returns to
                // ProgramList and never completes a to-do task.
                ProgramListScreen(
                    viewModel = viewModel,
                    onBack = { currentScreen.value = Screen.Workout() },
                    onNavigateToEdit = { programId -> currentScreen.value = Screen.ProgramEdit(programId) },
                    onNavigateToExecute = { programId -> currentScreen.value = Screen.ProgramExecution(programId) },
                    onResumeProgram = { programId ->
                        currentScreen.value = Screen.ProgramExecution(
                            programId = programId,
                            resumeSavedState = true
                        )
                    }
                )
            }

            is Screen.ProgramEdit -> {
                // Back and save both return to ProgramList; this function does nothing else on
                // save.
                BackHandler { currentScreen.value = Screen.ProgramList }
                val programId = screen.programId
                ProgramEditScreen(
                    viewModel = viewModel,
                    programId = programId,
                    onBack = { currentScreen.value = Screen.ProgramList },
                    onSave = { currentScreen.value = Screen.ProgramList }
                )
            }

            is Screen.ProgramExecution -> {
                val backTarget = if (screen.fromToDo) Screen.ToDo else Screen.ProgramList
                BackHandler { currentScreen.value = backTarget }
                val programId = screen.programId
                val resumeSavedState = screen.resumeSavedState
                ProgramExecutionScreen(
                    viewModel = viewModel,
                    programId = programId,
                    resumeSavedState = resumeSavedState,
                    onNavigateBack = { currentScreen.value = backTarget },
                    onComplete = {
                        if (screen.fromToDo) {
                            viewModel.completeTodoTaskByReference("PROGRAM", screen.programId)
                        }
                        currentScreen.value = backTarget
                    }
                )
            }

            is Screen.IntervalList -> {
                // Like ProgramList, back goes to a fresh Screen.Workout(). This list offers no
                // resume callback, so IntervalExecution is always opened without saved state.
                BackHandler { currentScreen.value = Screen.Workout() }
                IntervalListScreen(
                    viewModel = viewModel,
                    onBack = { currentScreen.value = Screen.Workout() },
                    onNavigateToEdit = { programId -> currentScreen.value = Screen.IntervalEdit(programId) },
                    onNavigateToExecute = { programId -> currentScreen.value = Screen.IntervalExecution(programId) }
                )
            }

            is Screen.IntervalEdit -> {
                // Back and save both return to IntervalList.
                BackHandler { currentScreen.value = Screen.IntervalList }
                val programId = screen.programId
                IntervalEditScreen(
                    viewModel = viewModel,
                    programId = programId,
                    onBack = { currentScreen.value = Screen.IntervalList },
                    onSave = { currentScreen.value = Screen.IntervalList }
                )
            }

            is Screen.IntervalExecution -> {
                val backTarget = if (screen.fromToDo) Screen.ToDo else Screen.IntervalList
                BackHandler { currentScreen.value = backTarget }
                val programId = screen.programId
                IntervalExecutionScreen(
                    viewModel = viewModel,
                    programId = programId,
                    onBack = { currentScreen.value = backTarget },
                    onComplete = {
                        if (screen.fromToDo) {
                            viewModel.completeTodoTaskByReference("INTERVAL", screen.programId)
                        }
                        currentScreen.value = backTarget
                    }
                )
            }

            is Screen.CommunityShareExport -> {
                // CommunityShareExport is reached only through ShareHub, so back returns there and
                // ShareHub in turn returns to Settings.
                val goBack = { currentScreen.value = Screen.ShareHub }
                BackHandler { goBack() }
                CommunityShareExportScreen(
                    viewModel = viewModel,
                    onBack = goBack
                )
            }

            is Screen.Backup -> {
                // Backup is a child of Settings, and both back paths return there.
                val goBack = { currentScreen.value = Screen.Settings }
                BackHandler { goBack() }
                BackupScreen(
                    viewModel = viewModel,
                    onBack = goBack
                )
            }

            is Screen.CsvDataManagement -> {
                // CSV data management is also a child of Settings, with the same back behaviour.
                val goBack = { currentScreen.value = Screen.Settings }
                BackHandler { goBack() }
                CsvDataManagementScreen(
                    viewModel = viewModel,
                    onBack = goBack
                )
            }

            is Screen.ShareHub -> {
                // ShareHub returns to Settings and is the only screen that links on to
                // CommunityShareExport.
                val goBack = { currentScreen.value = Screen.Settings }
                BackHandler { goBack() }
                ShareHubScreen(
                    viewModel = viewModel,
                    onBack = goBack,
                    onNavigateToCommunityShareExport = { currentScreen.value = Screen.CommunityShareExport }
                )
            }
        }
    }

}
