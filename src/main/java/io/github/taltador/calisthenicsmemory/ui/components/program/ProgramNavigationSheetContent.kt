/*
 * Lays out the program navigation sheet from top to bottom: a header, overall progress, the list
 * of sets, and an optional footer of exit actions. The instance serves as column-scoped content.
 * Every value and callback comes from the constructor and is passed unchanged to the child
 * composables. The isFromResult flag is the only thing that changes the layout.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.github.taltador.calisthenicsmemory.data.ProgramExecutionSession

/**
 * The counts and progress are shown as given. Nothing here checks that progress matches
 * completedSets divided by totalSets.
 */
class ProgramNavigationSheetContent(
    private val onDismiss: () -> Unit,
    private val completedSets: Int,
    private val totalSets: Int,
    private val progress: Float,
    private val session: ProgramExecutionSession,
    private val currentSetIndex: Int,
    private val onJumpToSet: (Int) -> Unit,
    private val onRedoSet: (Int) -> Unit,
    private val isFromResult: Boolean,
    private val onFinish: () -> Unit,
    private val onSaveAndExit: () -> Unit,
    private val onDiscard: () -> Unit
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // The sets list has weight 1f inside this column. It takes whatever height the header,
        // progress and footer leave, so the footer stays below the list within the capped height
        // instead of being pushed off.
        Column(
            modifier = Modifier
                .fillMaxHeight(0.85f)  // Limit to 85% of the available height
        ) {
            // Header
            NavigationSheetHeader(onDismiss = onDismiss)

            // Overall Progress
            NavigationProgressSection(
                completedSets = completedSets,
                totalSets = totalSets,
                progress = progress
            )

            // Sets List
            NavigationSetsList(
                session = session,
                currentSetIndex = currentSetIndex,
                onJumpToSet = onJumpToSet,
                onRedoSet = onRedoSet,
                modifier = Modifier.weight(1f)
            )

            // Footer - Navigation actions (hidden when opened from the result screen)
            if (!isFromResult) {
                // When isFromResult is true, onFinish, onSaveAndExit and onDiscard go unused in
                // this layout.
                NavigationSheetFooter(
                    onFinish = onFinish,
                    onSaveAndExit = onSaveAndExit,
                    onDiscard = onDiscard
                )
            }
        }
    }
}
