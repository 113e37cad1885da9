/*
 * Builds the settings screen: a fixed top bar above a scrolling list of cards for the theme, the
 * items added by settingsScreenNewItemContent, and four cards that lead to other screens. The
 * screen keeps no state of its own. The theme arrives as currentTheme and a choice leaves through
 * onThemeChange, so the highlighted button changes only after the caller passes a new theme back.
 * Colours are read once from LocalAppColors and handed to each card as a parameter. SettingsTopBar
 * is internal, so other screens in the module can use the same bar.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.AppTheme
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Purple600
import io.github.taltador.calisthenicsmemory.ui.theme.Slate600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel

/**
 * Settings: theme, language and the workout preferences, then links to the data screens and the
 * licences. The theme is held by the Activity; this screen only reports a choice through
 * [onThemeChange].
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun SettingsScreenNew(
    viewModel: TrainingViewModel,
    onBack: () -> Unit,
    onNavigateToLicenses: () -> Unit,
    onNavigateToBackup: () -> Unit,
    onNavigateToCsvData: () -> Unit,
    onNavigateToShareHub: () -> Unit,
    currentTheme: AppTheme,
    onThemeChange: (AppTheme) -> Unit
) {
    // The cards in this file take AppColors as a parameter instead of reading the composition
    // local themselves, so this single read feeds all of them.
    val appColors = LocalAppColors.current
    // The context is only passed on to settingsScreenNewItemContent and is not used anywhere else
    // in this function.
    val context = LocalContext.current
    Column(modifier = Modifier.fillMaxSize()) {
        // The bar sits outside the LazyColumn, so it stays in place while the list below it
        // scrolls.
        SettingsTopBar(R.string.screen_settings, onBack)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The theme card is the first item, so it is always at the top of the list.
            item { ThemeCard(appColors, currentTheme, onThemeChange) }
            // This runs inside the list's builder, so any items it declares come after the theme
            // card and before the navigation cards, in the order it declares them.
            settingsScreenNewItemContent(context, appColors)
            // The four navigation cards form a single lazy item. Their inner 8 dp spacing matches
            // the list's own spacing, so the gaps look the same as between separate items.
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    NavigationCard("💾", R.string.screen_backup, appColors, onNavigateToBackup)
                    NavigationCard("📄", R.string.screen_csv_data, appColors, onNavigateToCsvData)
                    NavigationCard("🔗", R.string.screen_share_hub, appColors, onNavigateToShareHub)
                    NavigationCard("📜", R.string.screen_licenses, appColors, onNavigateToLicenses)
                }
            }
        }
    }
}

/** The bar of the settings screens: back arrow and [title]. */
@Composable
internal fun SettingsTopBar(@StringRes title: Int, onBack: () -> Unit) {
    // The bar's colour is the fixed Slate600 rather than a value from appColors, so it looks the
    // same in every theme. That is why the icon and title are always white.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        color = Slate600
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The content description comes from a string resource, so screen readers announce the
            // button in the current language.
            IconButton(onClick = onBack) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.back),
                    tint = Color.White
                )
            }
            Text(stringResource(title), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/** The theme choice: one button per [AppTheme], the current one highlighted like the language. */
@Composable
private fun ThemeCard(appColors: AppColors, currentTheme: AppTheme, onThemeChange: (AppTheme) -> Unit) {
    // The card shows a header row and then one button per theme. A tap reports that theme through
    // onThemeChange, even when it is already the current one.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
    ) {
        Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(text = "🎨", fontSize = 32.sp)
                Text(
                    text = stringResource(R.string.settings_theme),
                    color = appColors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each AppTheme constant gets a card in declaration order, and every card has
                // weight 1f, so they share the row's width equally. With three themes, each card
                // gets a third of the width left after the two 8 dp gaps. Only the card whose
                // theme equals currentTheme gets the translucent Purple600 background.
                AppTheme.entries.forEach { theme ->
                    Card(
                        onClick = { onThemeChange(theme) },
                        modifier = Modifier.weight(1f),
                        colors = CardDefaults.cardColors(
                            containerColor = if (theme == currentTheme) Purple600.copy(alpha = 0.3f)
                            else appColors.cardBackgroundSecondary
                        )
                    ) {
                        // The when has no else branch, so adding an AppTheme constant will not
                        // compile until it is mapped to a label here.
                        Text(
                            text = stringResource(
                                when (theme) {
                                    AppTheme.SYSTEM -> R.string.theme_system
                                    AppTheme.LIGHT -> R.string.theme_light
                                    AppTheme.DARK -> R.string.theme_dark
                                }
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 12.dp),
                            color = appColors.textPrimary,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/** A card that leads to another screen. */
@Composable
private fun NavigationCard(icon: String, @StringRes label: Int, appColors: AppColors, onClick: () -> Unit) {
    // The whole card is the click target. It has no state and does nothing but call onClick.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
    ) {
        Row(
            modifier = Modifier.padding(20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = icon, fontSize = 24.sp)
            // Weight 1f lets the label take all the free width, which pushes the chevron to the
            // end of the row.
            Text(
                text = stringResource(label),
                modifier = Modifier.weight(1f),
                color = appColors.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Text(text = "›", color = appColors.textSecondary, fontSize = 24.sp)
        }
    }
}
