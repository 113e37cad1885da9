package io.github.taltador.calisthenicsmemory.data

import android.content.Context
import android.content.SharedPreferences

/**
 * The chosen [AppTheme], kept in SharedPreferences by its name. Nothing saved, or an unknown
 * name, reads as [AppTheme.SYSTEM].
 */
class ThemePreferences(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getTheme(): AppTheme {
        val name = prefs.getString(KEY_THEME, null)
        return AppTheme.entries.firstOrNull { it.name == name } ?: AppTheme.SYSTEM
    }

    fun setTheme(theme: AppTheme) {
        prefs.edit().putString(KEY_THEME, theme.name).apply()
    }

    private companion object {
        const val PREFS_NAME = "theme_preferences"
        const val KEY_THEME = "theme"
    }
}
