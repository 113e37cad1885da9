/*
 * Adapts an id-taking toggle callback to the (Boolean) -> Unit shape, bound to one group's id.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.ExerciseGroup

/** onToggle を group.id 付きで呼ぶだけの薄いラッパー。引数 expanded は利用しない。 */
internal class GroupToggleHandler(
    private val onToggle: (Long) -> Unit,
    private val group: ExerciseGroup,
) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        onToggle(group.id)
    }
}
