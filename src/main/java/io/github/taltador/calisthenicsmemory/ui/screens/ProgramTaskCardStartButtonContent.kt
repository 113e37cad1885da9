package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * [ProgramTaskCard] 「開始」ボタンの Text 内容。
 */
internal class ProgramTaskCardStartButtonContent(
    private val appColors: AppColors,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            text = stringResource(R.string.todo_start_button),
            fontSize = 12.sp,
            color = appColors.textPrimary,
        )
    }
}
