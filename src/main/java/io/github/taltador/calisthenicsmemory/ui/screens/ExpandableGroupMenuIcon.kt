/*
 * Draws the small vertical-dots menu icon that the group headers show next to their title.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Purely visual, with no click handler, so the header around it handles the long press that opens
 * the menu.
 */
@Composable
internal fun ExpandableGroupMenuIcon(appColors: AppColors) {
    Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = stringResource(R.string.menu),
        modifier = Modifier.size(18.dp),
        tint = appColors.textPrimary
    )
}
