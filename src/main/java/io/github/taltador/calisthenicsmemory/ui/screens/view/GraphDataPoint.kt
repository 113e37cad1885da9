package io.github.taltador.calisthenicsmemory.ui.screens.view

/**
 * グラフのデータポイント
 */
data class GraphDataPoint(
    val date: String,
    val value: Float,
    val label: String = "",
    val valueLeft: Float? = null,
    val distanceCm: Float? = null
)
