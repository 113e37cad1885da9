package io.github.taltador.calisthenicsmemory.ui.screens

import android.app.Activity
import android.content.Context
import android.media.ToneGenerator
import android.view.View
import android.view.WindowManager

import androidx.compose.runtime.DisposableEffectResult

import io.github.taltador.calisthenicsmemory.service.WorkoutTimerService
import io.github.taltador.calisthenicsmemory.util.FlashController

/**
 * Disposal result for the workout screen; dispose runs when the effect leaves composition.
 */
class WorkoutScreenViewDisposer(
    private val view: View,
    private val toneGenerator: ToneGenerator,
    private val flashController: FlashController,
    private val context: Context
) : DisposableEffectResult {
    /**
     * The window flag is cleared only when the view's context is an Activity. The ToneGenerator
     * must not be used after release.
     */
    override fun dispose() {
        // Keep screen on setting is removed to restore original system behavior on exit
        // Clear FLAG_KEEP_SCREEN_ON
        (view.context as? Activity)?.window?.let { window ->
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // Release audio resources
        toneGenerator.release()

        // Ensure torch is turned off (if it was turned on)
        flashController.turnOff()

        // Stop the workout timer service
        WorkoutTimerService.stopService(context)
    }
}
