package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R

/**
 * Composable lambdas of the interval editor that capture nothing, created once.
 */
internal object IntervalEditIcons {
    /** The top bar's back arrow. */
    val backArrow: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back), tint = Color.White)
    }
}
