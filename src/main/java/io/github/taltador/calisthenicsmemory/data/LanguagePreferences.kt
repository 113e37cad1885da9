package io.github.taltador.calisthenicsmemory.data

import android.content.Context
import android.content.SharedPreferences

/**
 * The chosen [AppLanguage], kept in SharedPreferences by its code. Nothing saved, or an unknown
 * code, reads as [AppLanguage.SYSTEM].
 */
class LanguagePreferences(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getLanguage(): AppLanguage {
        val code = prefs.getString(KEY_LANGUAGE, null)
        return AppLanguage.entries.firstOrNull { it.code == code } ?: AppLanguage.SYSTEM
    }

    fun setLanguage(language: AppLanguage) {
        prefs.edit().putString(KEY_LANGUAGE, language.code).apply()
    }

    private companion object {
        const val PREFS_NAME = "language_preferences"
        const val KEY_LANGUAGE = "language"
    }
}
