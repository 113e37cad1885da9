/*
 * Shows the localized cancel text in the theme's secondary text color, and can be passed wherever
 * a RowScope content lambda is expected.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * キャンセルボタンのラベル
 *
 * - Text (stringResource "cancel")
 * - appColors.textSecondaryカラー
 */
internal class ViewCancelLabel(
    private val appColors: AppColors,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        rowScope: RowScope,
    ) {
        // The color is read from the supplied AppColors on each composition.
        Text(stringResource(R.string.cancel), color = appColors.textSecondary)
    }
}
