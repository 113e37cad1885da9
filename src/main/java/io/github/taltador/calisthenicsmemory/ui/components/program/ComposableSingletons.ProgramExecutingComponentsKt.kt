package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.slate300

/**
 * Each value is fixed button label content created once here, so every caller reuses the same
 * lambda instance.
 */
object `ComposableSingletons$ProgramExecutingComponentsKt` {

    // Stop button and retry-set outlined button labels: lambda_1 and lambda_3 draw the same
    // stop label, as lambda_2 and lambda_4 do for retry, so change both of a pair to keep the
    // buttons alike.
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.stop_button),
            fontSize = 14.sp
        )
    }

    /**
     * slate300 overrides the content colour the outlined button would otherwise give its text.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.retry_set_button), color = slate300, fontSize = 14.sp)
    }

    internal val lambda_3: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.stop_button), fontSize = 14.sp)
    }

    internal val lambda_4: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.retry_set_button), color = slate300, fontSize = 14.sp)
    }

    internal val lambda_5: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.stop_button),
            fontSize = 14.sp,
        )
    }

    /**
     * Only the retry label sets a color (slate300). Stop labels leave it unset and take the
     * ambient content color.
     */
    internal val lambda_6: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.retry_set_button),
            color = slate300,
            fontSize = 14.sp,
        )
    }

    /**
     * Same content as lambda_5 and lambda_9 but a separate value, so editing one leaves the others
     * unchanged.
     */
    internal val lambda_7: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.stop_button),
            fontSize = 14.sp,
        )
    }

    internal val lambda_8: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.retry_set_button),
            color = slate300,
            fontSize = 14.sp,
        )
    }

    internal val lambda_9: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.stop_button),
            fontSize = 14.sp,
        )
    }
}
