/*
 * Turns the interval's (Long) -> Unit callback into a (Boolean) -> Unit checkbox handler that
 * ignores the new value and sends interval.id.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import io.github.taltador.calisthenicsmemory.data.IntervalProgram

// チェック状態に関わらず、対象インターバルの id で onToggle を呼ぶ
private class IntervalToggleHandler(
    private val onToggle: (Long) -> Unit,
    private val interval: IntervalProgram,
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        onToggle(interval.id)
    }
}
