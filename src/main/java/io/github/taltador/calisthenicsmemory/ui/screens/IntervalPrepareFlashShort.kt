/*
 * Suspending wrapper that forwards the short flash to the flash controller.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.util.FlashController

internal suspend fun intervalPrepareFlashShort(flashController: FlashController) {
    flashController.flashShort()
}
