package io.github.taltador.calisthenicsmemory.ui.components.single

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R

// Button contents used by the single-exercise executing screens
internal val lambda1: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.stop_button), fontSize = 14.sp)
}

/**
 * Same stop label as lambda1, kept as a separate value, so editing it changes only its own
 * callers.
 */
internal val lambda2: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.stop_button), fontSize = 14.sp)
}

/**
 * The RowScope receiver lets this fill a Button content slot directly.
 */
internal val lambda3: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.stop_button), fontSize = 14.sp)
}

/**
 * The text comes from resources, so the label follows the device locale.
 */
internal val lambda4: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.stop_button), fontSize = 14.sp)
}

internal val lambda5: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.stop_button), fontSize = 14.sp)
}

internal val lambda6: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.stop_button), fontSize = 14.sp)
}
