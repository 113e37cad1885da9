package io.github.taltador.calisthenicsmemory.ui.screens

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.data.AppLanguage
import io.github.taltador.calisthenicsmemory.data.LanguagePreferences
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Purple600
import java.util.Locale

/**
 * The context is used both for language preferences and for recreating the activity.
 */
class SettingsScreenNewItemContent(
    private val appColors: AppColors,
    private val context: Context,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Remembered so the preferences object is built once, not on every recomposition.
        val languagePrefs = remember { LanguagePreferences(context) }
        // Read from preferences once, then updated on each click, so the dialog highlights the new
        // choice even before recreation.
        var currentLanguage by remember { mutableStateOf(languagePrefs.getLanguage()) }
        var showLanguageDialog by remember { mutableStateOf(false) }
        // The device's default language code (e.g. "en"), read fresh on each recomposition and
        // separate from the saved app choice.
        val currentLocale = Locale.getDefault().language

        Card(
            onClick = { showLanguageDialog = true },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = appColors.cardBackground
            )

        ) {
            SettingsScreenNewCardContent(appColors, currentLocale, currentLanguage)
        }

        // Language selection dialog
        if (showLanguageDialog) {
            // Only shown while the flag is set. Dismissing or confirming just clears the flag and
            // saves nothing.
            AlertDialog(
                onDismissRequest = { showLanguageDialog = false },
                title = {
                    Text(
                        text = Strings.selectLanguage,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold
                    )
                },
                text = {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each choice is saved before the activity is recreated, so the rebuilt
                        // screen reads the new language. If the context is not an Activity,
                        // nothing is recreated, and the saved choice only shows once the screen is
                        // built again some other way.
                        AppLanguage.entries.forEach { lang ->
                            Card(
                                onClick = {
                                    Log.d("SettingsScreen", "Language selected: ${lang.code}")
                                    currentLanguage = lang
                                    languagePrefs.setLanguage(lang)
                                    Log.d("SettingsScreen", "Language saved, recreating activity")
                                    showLanguageDialog = false
                                    // Recreate activity to apply language change
                                    (context as? Activity)?.recreate()
                                },
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (currentLanguage == lang)
                                        Purple600.copy(alpha = 0.3f)
                                    else
                                        appColors.cardBackgroundSecondary
                                )
                            ) {
                                SettingsScreenNewLanguageRowContent(lang, currentLocale, appColors)
                            }
                        }
                    }
                },
                confirmButton = {
                    SettingsScreenNewConfirmButton(onDismiss = { showLanguageDialog = false })
                }
            )
        }

    }
}
