/*
 * Graph aggregation kinds for average, max and total, each carrying the string resource ID of its
 * display name.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.annotation.StringRes

import io.github.taltador.calisthenicsmemory.R

/**
 * グラフの種類
 * Average: 平均値
 * Max: 最大値
 * Total: 合計値
 */
enum class GraphType(@param:StringRes val displayNameResId: Int) {
    Average(R.string.graph_type_average),
    Max(R.string.graph_type_max),
    Total(R.string.graph_type_total)
}
