/*
 * Releases the interval screen's side resources when it leaves composition: the keep-screen-on
 * flag, the tone generator, the flashlight and the timer service.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.app.Activity
import android.content.Context
import android.media.ToneGenerator
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import io.github.taltador.calisthenicsmemory.service.WorkoutTimerService
import io.github.taltador.calisthenicsmemory.util.FlashController

/**
 * DisposableEffect for cleanup of ToneGenerator, flash, keep-screen-on flag, and service.
 */
@Composable
internal fun IntervalExecutionDisposeEffect(
    view: View,
    toneGenerator: ToneGenerator,
    flashController: FlashController,
    context: Context
) {
    // Keyed on Unit, so the cleanup runs only on final disposal and not on recomposition.
    DisposableEffect(Unit) {
        onDispose {
            // If the view's context is not an Activity, only the window flag step is skipped and
            // the rest still runs.
            val activity = view.context as? Activity
            activity?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            toneGenerator.release()
            flashController.turnOff()
            WorkoutTimerService.stopService(context)
        }
    }
}
