package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.slate300

// ProgramExecutingComponents.kt button contents: the stop button labels and the
// retry-set outlined button labels.
internal object `ComposableSingletons$ProgramExecutingComponentsKt` {
    /**
     * lambda_1 and lambda_3 draw the same stop label, as lambda_2 and lambda_4 do for retry, so
     * change both of a pair to keep the buttons alike.
     */
    val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.stop_button),
            fontSize = 14.sp
        )
    }

    /**
     * slate300 overrides the content colour the outlined button would otherwise give its text.
     */
    val lambda_2: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.retry_set_button), color = slate300, fontSize = 14.sp)
    }

    val lambda_3: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.stop_button), fontSize = 14.sp)
    }

    val lambda_4: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.retry_set_button), color = slate300, fontSize = 14.sp)
    }

}
