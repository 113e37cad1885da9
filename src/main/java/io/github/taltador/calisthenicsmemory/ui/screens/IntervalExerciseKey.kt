package io.github.taltador.calisthenicsmemory.ui.screens

/** インデックスから (index, item) を受け取るキー関数を呼び出す */
internal fun IntervalExerciseKey(
    items: List<IntervalExerciseInfo>,
    key: (index: Int, item: IntervalExerciseInfo) -> Any,
) =
    { index: Int -> key(index, items[index]) }
