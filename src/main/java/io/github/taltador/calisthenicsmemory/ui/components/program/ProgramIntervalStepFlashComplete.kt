package io.github.taltador.calisthenicsmemory.ui.components.program

import io.github.taltador.calisthenicsmemory.util.FlashController

/**
 * Fires the complete flash for the interval step.
 */
internal suspend fun programIntervalStepFlashComplete(flashController: FlashController) {
    // Returns only once flashComplete finishes, so later steps run after the flash.
    flashController.flashComplete()
}
