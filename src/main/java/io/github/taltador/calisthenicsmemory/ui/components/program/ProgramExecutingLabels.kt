/*
 * Supplies ready-made button label lambdas for the set steps of program execution, each a single
 * Text whose string comes from resources at 14 sp. Every lambda has a RowScope receiver, which
 * matches the content slot of Material 3 buttons, and is created once with the object, so callers
 * pass the same instance on every recomposition.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.slate300

object ProgramExecutingLabels {

    // Stop button and retry-set outlined button labels of the five set steps: the stop labels
    // draw the same text, as the retry labels do, so change all of them to keep the buttons alike.
    internal val isometricAutoStopLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.stop_button),
            fontSize = 14.sp
        )
    }

    /**
     * Only the retry labels set slate300; the stop labels keep the Text default color, which comes
     * from the content color of the enclosing button.
     */
    internal val isometricAutoRetryLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.retry_set_button), color = slate300, fontSize = 14.sp)
    }

    internal val isometricManualStopLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.stop_button), fontSize = 14.sp)
    }

    internal val isometricManualRetryLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.retry_set_button), color = slate300, fontSize = 14.sp)
    }

    /**
     * The dynamic labels differ from the isometric ones only in trailing commas and line layout,
     * so the buttons they fill render the same.
     */
    internal val dynamicAutoStopLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.stop_button),
            fontSize = 14.sp,
        )
    }

    internal val dynamicAutoRetryLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.retry_set_button),
            color = slate300,
            fontSize = 14.sp,
        )
    }

    internal val dynamicManualStopLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.stop_button),
            fontSize = 14.sp,
        )
    }

    internal val dynamicManualRetryLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.retry_set_button),
            color = slate300,
            fontSize = 14.sp,
        )
    }

    /**
     * This label has no retry counterpart here and draws the same stop text as the other stop
     * labels.
     */
    internal val dynamicSimpleStopLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.stop_button),
            fontSize = 14.sp,
        )
    }
}
