/*
 * Draws the cancel button's label from the cancel string resource, coloured with the secondary
 * text colour of the AppColors instance captured at construction.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

// Label of the cancel text button.
internal class IntervalEditCancelButtonText(
    private val appColors: AppColors,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        buttonScope: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C591@25716L31,591@25711L70:IntervalEditScreen.kt#t3vg07")
        // If the caller's flags mark no change and the composer is skipping, the previous label is
        // reused and no trace event is started.
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress())
            traceEventStart(-1950537083, changed, -1, "io.github.taltador.calisthenicsmemory.ui.screens.IntervalEditScreen.<anonymous>.<anonymous> (IntervalEditScreen.kt:591)")
        // The colour comes from the stored appColors, so a different palette needs a new instance
        // of this class.
        composer.content {
        Text(
            text = stringResource(R.string.cancel),
            color = appColors.textSecondary,
        )
        }
        // Ends the trace section only while tracing is active, matching the guarded start above.
        if (isTraceInProgress()) traceEventEnd()
    }
}
