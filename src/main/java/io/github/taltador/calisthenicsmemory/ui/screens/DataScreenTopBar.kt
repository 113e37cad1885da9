/*
 * Provides the two shared pieces that data screens are built from: a fixed top bar and an action
 * card. The bar takes a title resource and a back callback. The card takes a title, a description
 * and a list of label-to-action pairs, and lays out one button per pair. Neither piece holds
 * state, so callers decide what is enabled and what each tap does.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.Amber500
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Slate600

/**
 * The bar of the data screens (Backup, CSV data, Share hub): a back arrow and the title, as on
 * the Community Share export screen.
 */
@Composable
internal fun DataScreenTopBar(@StringRes title: Int, onBack: () -> Unit) {
    // Fixed at 56 dp high in Slate600 with white content, so the bar ignores the current AppColors
    // theme.
    Surface(modifier = Modifier.fillMaxWidth().height(56.dp), color = Slate600) {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The arrow only calls onBack; system back is not handled here.
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back), tint = Color.White)
            }
            Text(stringResource(title), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * One section of a data screen: a card with a title, a description and one button per action.
 */
@Composable
internal fun DataActionCard(
    @StringRes title: Int,
    @StringRes description: Int,
    actions: List<Pair<Int, () -> Unit>>,
    enabled: Boolean = true
) {
    // Card colours come from the current AppColors, unlike the bar's fixed colours.
    val colors = LocalAppColors.current
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = colors.cardBackground)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(stringResource(title), color = colors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text(stringResource(description), color = colors.textSecondary, fontSize = 14.sp)
            // Buttons appear in list order, one per pair, and enabled applies to all of them at
            // once. An empty list leaves only the title and description.
            actions.forEach { (label, onClick) ->
                Button(
                    onClick = onClick,
                    enabled = enabled,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = Amber500)
                ) {
                    Text(stringResource(label))
                }
            }
        }
    }
}
