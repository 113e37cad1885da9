package io.github.taltador.calisthenicsmemory.util

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import kotlinx.coroutines.delay

/**
 * Blinks the camera torch as a visual cue for timers. Every call does nothing on a device
 * without a flash.
 */
class FlashController(context: Context) {
    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager

    private val cameraId: String? = try {
        cameraManager?.cameraIdList?.firstOrNull {
            cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }
    } catch (e: Exception) {
        null
    }

    private fun setTorch(on: Boolean) {
        val id = cameraId ?: return
        try {
            cameraManager?.setTorchMode(id, on)
        } catch (e: Exception) {
            // The camera may be in use by another app; the cue is skipped.
        }
    }

    private suspend fun blink(times: Int, onMillis: Long, offMillis: Long) {
        repeat(times) { index ->
            setTorch(true)
            delay(onMillis)
            setTorch(false)
            if (index < times - 1) delay(offMillis)
        }
    }

    /** One short blink: a countdown second. */
    suspend fun flashShort() = blink(1, 150, 0)

    /** One long blink: a phase is over. */
    suspend fun flashComplete() = blink(1, 600, 0)

    /** Two blinks: a set is done. */
    suspend fun flashSetComplete() = blink(2, 200, 150)

    fun turnOff() = setTorch(false)

    /** Leaves the torch off; called when the screen that owns this controller goes away. */
    fun release() = turnOff()
}
