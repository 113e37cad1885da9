package io.github.taltador.calisthenicsmemory.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import io.github.taltador.calisthenicsmemory.data.AppTheme

/**
 * The theme-dependent colours of the app's own surfaces and texts. Screens get it as a
 * parameter or through [LocalAppColors]; fixed brand colours (Amber500 …) live in Color.kt.
 */
data class AppColors(
    val background: Color,
    val backgroundGradientStart: Color,
    val backgroundGradientEnd: Color,
    val cardBackground: Color,
    val cardBackgroundSecondary: Color,
    val cardBackgroundDisabled: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val border: Color,
    val switchThumb: Color,
    val accent: Color,
    val error: Color
) {
    /**
     * The LED colour of a program loop from its key: a colour name such as "blue" (any case)
     * or a "#RRGGBB" value. Any other key gives [accent].
     */
    fun parseProgramLoopLedColor(key: String): Color {
        val name = key.trim().lowercase()
        LOOP_LED_COLORS[name]?.let { return it }
        val rgb = name.removePrefix("#").takeIf { name.startsWith("#") && it.length == 6 }?.toLongOrNull(16)
        return if (rgb != null) Color(0xFF000000L or rgb) else accent
    }

    private companion object {
        val LOOP_LED_COLORS = mapOf(
            "red" to Color(0xFFEF4444),
            "orange" to Color(0xFFF97316),
            "amber" to Color(0xFFF59E0B),
            "yellow" to Color(0xFFEAB308),
            "green" to Color(0xFF22C55E),
            "teal" to Color(0xFF14B8A6),
            "cyan" to Color(0xFF06B6D4),
            "blue" to Color(0xFF3B82F6),
            "indigo" to Color(0xFF6366F1),
            "purple" to Color(0xFFA855F7),
            "pink" to Color(0xFFEC4899)
        )
    }
}

/** Light texts on dark slate surfaces. */
val DarkAppColors = AppColors(
    background = Color(0xFF0F172A),
    backgroundGradientStart = Color(0xFF020617),
    backgroundGradientEnd = Color(0xFF0F172A),
    cardBackground = Color(0xFF1E293B),
    cardBackgroundSecondary = Color(0xFF334155),
    cardBackgroundDisabled = Color(0xFF334155),
    textPrimary = Color(0xFFF8FAFC),
    textSecondary = Slate300,
    textTertiary = Slate400,
    border = Slate600,
    switchThumb = Color.White,
    accent = Amber500,
    error = Color(0xFFF87171)
)

/** Dark texts on white and pale slate surfaces. */
val LightAppColors = AppColors(
    background = Color(0xFFF8FAFC),
    backgroundGradientStart = Color(0xFFF8FAFC),
    backgroundGradientEnd = Color(0xFFE2E8F0),
    cardBackground = Color.White,
    cardBackgroundSecondary = Color(0xFFF1F5F9),
    cardBackgroundDisabled = Color(0xFFE2E8F0),
    textPrimary = Color(0xFF0F172A),
    textSecondary = Slate600,
    textTertiary = Slate500,
    border = Slate300,
    switchThumb = Color.White,
    accent = Amber600,
    error = Red600
)

/** The colours of the composition; the Activity provides the palette of the chosen theme. */
val LocalAppColors = staticCompositionLocalOf { DarkAppColors }

/** Whether [theme] shows dark surfaces; [AppTheme.SYSTEM] follows the system's dark mode. */
@Composable
@ReadOnlyComposable
private fun isDark(theme: AppTheme): Boolean = when (theme) {
    AppTheme.SYSTEM -> isSystemInDarkTheme()
    AppTheme.LIGHT -> false
    AppTheme.DARK -> true
}

/** The palette for [theme]: [DarkAppColors] or [LightAppColors]. */
@Composable
@ReadOnlyComposable
fun appColorsFor(theme: AppTheme): AppColors = if (isDark(theme)) DarkAppColors else LightAppColors

/** The Material colour scheme for [theme], matching [appColorsFor]. */
@Composable
@ReadOnlyComposable
fun colorSchemeFor(theme: AppTheme): ColorScheme {
    val appColors = appColorsFor(theme)
    return if (isDark(theme)) {
        darkColorScheme(
            primary = appColors.accent,
            background = appColors.background,
            surface = appColors.cardBackground,
            onBackground = appColors.textPrimary,
            onSurface = appColors.textPrimary,
            error = appColors.error
        )
    } else {
        lightColorScheme(
            primary = appColors.accent,
            background = appColors.background,
            surface = appColors.cardBackground,
            onBackground = appColors.textPrimary,
            onSurface = appColors.textPrimary,
            error = appColors.error
        )
    }
}
