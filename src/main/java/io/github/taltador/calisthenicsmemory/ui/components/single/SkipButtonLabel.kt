package io.github.taltador.calisthenicsmemory.ui.components.single

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R

/**
 * Label content for a "skip" button in the single-exercise screens.
 */
val skipButtonLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.skip_button), fontSize = 14.sp)
}
