/*
 * Shows the localized add label, colored to show whether anything is selected. Like the cancel
 * label, invoke accepts a RowScope, so an instance can serve as RowScope content.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500

class AddItemsConfirmText(private val hasSelection: Boolean, private val appColors: AppColors) {
    @Composable

    operator fun invoke(buttonScope: RowScope) {
        // hasSelection is fixed when the object is built, so the color changes only when a new
        // instance is created: true gives amber500, false the muted secondary color.
        Text(text = stringResource(R.string.add), color = if (hasSelection) amber500 else appColors.textSecondary)
    }
}
