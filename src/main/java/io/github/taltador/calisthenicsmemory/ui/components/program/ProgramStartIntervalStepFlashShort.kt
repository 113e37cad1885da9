package io.github.taltador.calisthenicsmemory.ui.components.program

import io.github.taltador.calisthenicsmemory.util.FlashController

/**
 * Fires the short flash for the start interval step.
 */
internal suspend fun programStartIntervalStepFlashShort(flashController: FlashController) {
    // Uses the same short flash as the interval step.
    flashController.flashShort()
}
