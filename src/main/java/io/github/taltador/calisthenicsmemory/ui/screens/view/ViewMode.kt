/*
 * Lists the display modes a view can switch between.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

enum class ViewMode {
    /**
     * Declaration order sets each constant's ordinal.
     */
    Calendar, List, Graph, Challenge
}
