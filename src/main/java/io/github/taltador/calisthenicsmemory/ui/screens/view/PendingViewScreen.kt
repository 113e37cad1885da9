@file:Suppress("UNUSED_PARAMETER")

package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.runtime.Composable
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.screens.PendingScreen
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

// Placeholder for the View screen (package ui.screens.view), like those in PendingScreens.kt.

@Composable
fun ViewScreen(viewModel: TrainingViewModel, onBack: () -> Unit) = PendingScreen(R.string.screen_view)
