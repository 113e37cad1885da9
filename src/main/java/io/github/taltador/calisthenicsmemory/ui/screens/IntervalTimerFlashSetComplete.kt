/*
 * Suspending wrapper that forwards the set-complete flash to the flash controller.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.util.FlashController

internal suspend fun intervalTimerFlashSetComplete(flashController: FlashController) {
    flashController.flashSetComplete()
}
