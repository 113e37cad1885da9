/*
 * Names the three kinds of CSV data: groups, exercises and records.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

enum class CsvType {
    GROUPS,
    EXERCISES,
    RECORDS
}
