/*
 * The four display states a set can take in the navigation views.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

enum class SetStatus {
    COMPLETED,
    CURRENT,
    PENDING,
    SKIPPED
}
