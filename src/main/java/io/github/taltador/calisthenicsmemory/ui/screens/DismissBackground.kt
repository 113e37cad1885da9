/*
 * Draws the backdrop revealed behind a list item during a swipe: a rounded panel that fills the
 * row, with the icon pinned to its trailing end.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.red600

// Red background with a delete icon shown behind an item while it is swiped
@Composable
internal fun RowScope.SwipeDismissBackground(appColors: AppColors) {
    // fillMaxSize fills the RowScope slot, and the 16dp horizontal padding keeps the icon inset
    // from the 12dp rounded edge. CenterEnd puts the icon on the end side, which an end-to-start
    // swipe uncovers first.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(red600, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        // The tint follows the passed-in theme colours, and the content description comes from a
        // string resource so screen readers announce the action.
        Icon(
            Icons.Default.Delete,
            contentDescription = stringResource(R.string.delete),
            tint = appColors.textPrimary
        )
    }
}
