/*
 * Draws the save button's bold label from the save string resource. Its colour depends on the
 * validity flag captured at construction, so the label can only follow a change in validity
 * through a new instance.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import io.github.taltador.calisthenicsmemory.R

// Label of the save text button, dimmed while the input is invalid.
internal class IntervalEditSaveButtonText(
    private val isValid: Boolean,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        buttonScope: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C245@10376L29,244@10335L252:IntervalEditScreen.kt#t3vg07")
        // The skip decision uses only the caller's flags and the composer; isValid is never
        // compared here.
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress())
            traceEventStart(-641761993, changed, -1, "io.github.taltador.calisthenicsmemory.ui.screens.IntervalEditScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (IntervalEditScreen.kt:244)")
        composer.content {
        // Invalid input keeps the label white but at 0.5 alpha. This matches the top bar, which
        // disables the button with the same flag.
        Text(
            text = stringResource(R.string.save),
            color = if (isValid) Color.White else Color.White.copy(alpha = 0.5f),
            fontWeight = FontWeight.Bold,
        )
        }
        // Closes the trace section under the same isTraceInProgress check as the start.
        if (isTraceInProgress()) traceEventEnd()
    }
}
