/*
 * Before any resources load, attachBaseContext swaps in a context carrying the saved locale, so
 * every string the activity resolves later is in that language. onCreate then builds one Compose
 * tree. Screen and theme live in remembered state, and snackbar messages flow from the view
 * model's state into a LaunchedEffect that shows each one and then clears it. A theme change
 * updates the state and writes the new theme to ThemePreferences.
 */
package io.github.taltador.calisthenicsmemory

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.github.taltador.calisthenicsmemory.data.LanguagePreferences
import io.github.taltador.calisthenicsmemory.data.ThemePreferences
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.appColorsFor
import io.github.taltador.calisthenicsmemory.ui.theme.colorSchemeFor
import io.github.taltador.calisthenicsmemory.ui.toText
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import java.util.Locale

/**
 * The app's only Activity: holds the current screen and theme, and shows the view model's
 * messages in a snackbar around CalisthenicsMemoryAppContent. It is created in the saved app
 * language, so Settings applies a new language by recreating it.
 */
class MainActivity : ComponentActivity() {

    /**
     * viewModels() ties the instance to this activity's ViewModelStore, so the same view model
     * outlives configuration changes.
     */
    private val viewModel: TrainingViewModel by viewModels()

    /**
     * This runs before onCreate and before any resource lookup, which is why the locale is applied
     * here and not later.
     */
    override fun attachBaseContext(newBase: Context) {
        val code = LanguagePreferences(newBase).getLanguage().code
        // An empty code means AppLanguage.SYSTEM, so the unchanged context keeps the device
        // locale.
        if (code.isEmpty()) {
            super.attachBaseContext(newBase)
        } else {
            // This works on a copy, so the base context's own configuration is left unchanged; for
            // JAPANESE, "ja" becomes Locale.forLanguageTag("ja").
            val config = Configuration(newBase.resources.configuration)
            config.setLocale(Locale.forLanguageTag(code))
            super.attachBaseContext(newBase.createConfigurationContext(config))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // remember does not outlive recreating the activity, so after a language change the
            // app starts again at Home.
            val currentScreen = remember { mutableStateOf<Screen>(Screen.Home) }
            val themePreferences = remember { ThemePreferences(this) }
            // The stored theme is read only at first composition; after that this state drives the
            // colours.
            var currentTheme by remember { mutableStateOf(themePreferences.getTheme()) }
            val appColors = appColorsFor(currentTheme)
            val snackbarHostState = remember { SnackbarHostState() }
            val message by viewModel.snackbarMessage.collectAsState()
            // A null message does nothing, and a new message re-keys the effect, which cancels any
            // snackbar still waiting.
            LaunchedEffect(message) {
                // Cleared only once shown: clearing first changes the key and cancels this effect,
                // and with it the snackbar, on the next frame.
                message?.let {
                    // showSnackbar suspends until dismissed; the activity context resolves the
                    // text in the locale set in attachBaseContext.
                    snackbarHostState.showSnackbar(it.toText(this@MainActivity))
                    viewModel.clearSnackbarMessage()
                }
            }
            // Both colour sets come from currentTheme, so they always switch together;
            // onThemeChange sets the state first, for an immediate recomposition, then saves the
            // theme.
            MaterialTheme(colorScheme = colorSchemeFor(currentTheme)) {
                CompositionLocalProvider(LocalAppColors provides appColors) {
                    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { paddingValues ->
                        CalisthenicsMemoryAppContent(
                            paddingValues = paddingValues,
                            appColors = appColors,
                            currentScreen = currentScreen,
                            viewModel = viewModel,
                            currentTheme = currentTheme,
                            onThemeChange = {
                                currentTheme = it
                                themePreferences.setTheme(it)
                            }
                        )
                    }
                }
            }
        }
    }
}
