package io.github.taltador.calisthenicsmemory.data

/**
 * Colour theme of the app. [SYSTEM] follows the system's dark mode setting.
 */
enum class AppTheme {
    SYSTEM,
    LIGHT,
    DARK
}
