package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import sh.calvin.reorderable.ReorderableCollectionItemScope

// Drag handle that starts reordering on long press
@Composable
fun programEditDragHandleModifier(
        scope: ReorderableCollectionItemScope
    ): Modifier {
        // longPressDraggableHandle is a member of the item scope, hence with(scope).
        return with(scope) { Modifier.longPressDraggableHandle() }
    }
