/*
 * Holds one group as a kotlinx-serializable value with id, name and order.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

import kotlinx.serialization.Serializable

/**
 * displayOrder falls back to 0 when it is missing from decoded input.
 */
@Serializable
data class ExportGroup(
    val id: Long,
    val name: String,
    val displayOrder: Int = 0
)
