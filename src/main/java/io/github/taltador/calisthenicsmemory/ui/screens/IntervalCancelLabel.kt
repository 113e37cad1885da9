/*
 * Shows the localized cancel text in the secondary text colour, and can only be called inside a
 * Row's scope.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * キャンセルボタンのラベル。
 */
@Composable
internal fun RowScope.IntervalCancelLabel(appColors: AppColors) {
    // Only the colour is set here, so font size and weight come from the surrounding text style.
    Text(
        stringResource(R.string.cancel),
        color = appColors.textSecondary
    )
}
