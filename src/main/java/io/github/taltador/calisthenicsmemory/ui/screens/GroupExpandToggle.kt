/*
 * Adds or removes one group's id in shared Compose state that holds the ids of expanded groups.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.MutableState
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup

/**
 * 群の現在の展開状態を確定入力として受け、invoke したときのみ状態を反転させる。
 */
internal class GroupExpandToggle(
    private val isExpanded: Boolean,
    private val group: ExerciseGroup,
    private val expandedGroupIds: MutableState<Set<Long>>,
) : () -> Unit {
    override fun invoke() {
        // Removes the id when built as expanded and adds it otherwise; it never checks what the
        // set holds.
        expandedGroupIds.value = if (isExpanded) expandedGroupIds.value - group.id else expandedGroupIds.value + group.id
    }
}
