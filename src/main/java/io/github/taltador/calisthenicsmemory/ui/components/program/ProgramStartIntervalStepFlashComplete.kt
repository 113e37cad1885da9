package io.github.taltador.calisthenicsmemory.ui.components.program

import io.github.taltador.calisthenicsmemory.util.FlashController

/**
 * Fires the complete flash for the start interval step.
 */
internal suspend fun programStartIntervalStepFlashComplete(flashController: FlashController) {
    // Uses the same complete flash as the interval step.
    flashController.flashComplete()
}
