/*
 * Releases what the program execution screen holds when its effect is disposed: the keep-screen-on
 * flag, the tone generator, the flash and the workout timer service.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.app.Activity
import android.content.Context
import android.media.ToneGenerator
import android.view.View
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import io.github.taltador.calisthenicsmemory.service.WorkoutTimerService
import io.github.taltador.calisthenicsmemory.util.FlashController

private class ProgramExecutionDisposable(
    private val view: View,
    private val toneGenerator: ToneGenerator,
    private val flashController: FlashController,
    private val context: Context
) : DisposableEffectResult {

    /**
     * The keep-screen-on flag is cleared only when the view's context is an Activity; otherwise
     * that step is skipped.
     */
    override fun dispose() {
        (view.context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Once released, the tone generator must not be used again, so nothing may play tones
        // after dispose.
        toneGenerator.release()
        // フラッシュをオフ（Screen破棄時）
        flashController.turnOff()
        // ワークアウトタイマーサービスを停止
        WorkoutTimerService.stopService(context)
    }
}
