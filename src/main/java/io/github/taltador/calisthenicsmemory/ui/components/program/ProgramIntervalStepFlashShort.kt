package io.github.taltador.calisthenicsmemory.ui.components.program

import io.github.taltador.calisthenicsmemory.util.FlashController

/**
 * Fires the short flash for the interval step.
 */
internal suspend fun programIntervalStepFlashShort(flashController: FlashController) {
    // Returns only once flashShort finishes, so a caller waits for the flash before continuing.
    flashController.flashShort()
}
