/*
 * Exposes the reorderable library's long-press drag handle as a Modifier for items in a
 * reorderable collection.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import sh.calvin.reorderable.ReorderableCollectionItemScope

@Composable
private fun ReorderableCollectionItemScope.dragHandleModifier(): Modifier {
    return Modifier.longPressDraggableHandle()
}
