package io.github.taltador.calisthenicsmemory.data

/**
 * Language choice of the app.
 *
 * @property code locale language code; empty for [SYSTEM], which follows the system locale
 */
enum class AppLanguage(val code: String) {
    SYSTEM(""),
    ENGLISH("en"),
    JAPANESE("ja")
}
