/*
 * Suspending wrapper that forwards the completion flash to the flash controller.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.util.FlashController

internal suspend fun intervalPrepareFlashComplete(flashController: FlashController) {
    flashController.flashComplete()
}
