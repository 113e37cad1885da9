/*
 * Enumerates the CSV import modes, and MERGE is the only one defined.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

enum class CsvImportMode {
    MERGE
}
