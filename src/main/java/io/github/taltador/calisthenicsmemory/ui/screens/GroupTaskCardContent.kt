/*
 * Draws the body of a group task card: a header with a drag handle, the group name, a group label,
 * a completed/total counter, a repeat-days label and an expand toggle, and, when expanded, a row
 * for each of the group's exercises. Expansion lives in a MutableState that the caller supplies.
 * The header tap and the icon button both flip it, and the icon builder receives it too. Each
 * exercise row keeps its own remembered dialog flag and hands that State to the dialog builders so
 * they can close it. The whole card is dimmed to 0.4 alpha when showStartButton is false.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.ExerciseGroup
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.amber500
import io.github.taltador.calisthenicsmemory.ui.theme.blue600
import io.github.taltador.calisthenicsmemory.ui.theme.green600

/**
 * グループタスクカードのカードコンテンツ。
 */
@OptIn(ExperimentalFoundationApi::class)
internal class GroupTaskCardContent(
    private val showStartButton: Boolean,
    private val groupExercises: List<Exercise>,
    private val appColors: AppColors,
    private val isDragging: Boolean,
    private val dragHandleModifier: Modifier,
    private val onLongClick: () -> Unit,
    private val isExpanded: MutableState<Boolean>,
    private val group: ExerciseGroup,
    private val repeatDays: String,
    private val completedCount: Int,
    private val totalCount: Int,
    private val completedExerciseIds: Set<Long>,
    private val onNavigateToRecord: (Long) -> Unit,
    private val onNavigateToWorkout: (Long) -> Unit
) {

    /**
     * Declared as an extension on ColumnScope, so the card can be called as content() from inside
     * a Column. It reads the constructor fields directly and keeps no state of its own beyond the
     * remembered dialog flags.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The delegated var reads and writes the caller's MutableState, so a toggle here changes
        // the state the caller owns and recomposes this content.
        var isExpanded by this@GroupTaskCardContent.isExpanded
        // Dimming only changes how the card looks. The drag handle, the header taps and the expand
        // button still respond when showStartButton is false.
        Column(
            modifier = Modifier.alpha(if (showStartButton) 1f else 0.4f)
        ) {
            // グループヘッダー
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // ドラッグハンドル
                Icon(
                    imageVector = Icons.Default.Menu,
                    contentDescription = stringResource(R.string.todo_drag_to_reorder),
                    modifier = Modifier
                        .size(24.dp)
                        .then(dragHandleModifier),
                    tint = if (isDragging) appColors.textPrimary else appColors.textSecondary
                )

                // Takes the width left between the handle and the expand button. A tap toggles
                // expansion and a long press calls onLongClick.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .combinedClickable(
                            onLongClick = onLongClick,
                            onClick = { isExpanded = !isExpanded }
                        )
                ) {
                    Text(
                        text = group.name,
                        color = appColors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Row(
                        modifier = Modifier.padding(top = 2.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A fixed label in blue marks this card as a group rather than a single
                        // exercise.
                        Text(
                            text = stringResource(R.string.todo_tab_groups),
                            color = blue600,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The counter turns green only when every task is done and there is at
                        // least one. For example, 3/3 is green, 2/3 uses the secondary color, and
                        // 0/0 also uses the secondary color, because totalCount must be above
                        // zero.
                        Text(
                            text = "$completedCount/$totalCount",
                            color = if (completedCount == totalCount && totalCount > 0) green600 else appColors.textSecondary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    RepeatDaysLabel(repeatDays)
                }

                // Toggles the same flag as a tap on the header. The icon builder gets the
                // MutableState itself, not the delegated Boolean.
                IconButton(
                    onClick = { isExpanded = !isExpanded },
                    content = expandIconContent(appColors, isExpanded = this@GroupTaskCardContent.isExpanded)
                )
            }

            // 展開時: 種目リスト
            if (isExpanded && groupExercises.isNotEmpty()) {
                // The divider and list appear only when the card is expanded and the group has
                // exercises. An expanded group with no exercises shows just the header.
                HorizontalDivider(color = appColors.border)
                Column(
                    modifier = Modifier.padding(start = 48.dp, end = 12.dp, top = 4.dp, bottom = 8.dp)
                ) {
                    // A row counts as done when its exercise id is in completedExerciseIds. The
                    // count shown in the header comes in separately and is not worked out from
                    // this set.
                    groupExercises.forEach { exercise ->
                        val isExerciseDone = exercise.id in completedExerciseIds
                        // The State object is kept, not just its value, so the dismiss and text
                        // builders can set it back to false from inside the dialog.
                        val showExerciseDialogState = remember { mutableStateOf(false) }
                        var showExerciseDialog by showExerciseDialogState
                        // The whole row opens the dialog only when starting is allowed and the
                        // exercise is not done. This gives the same action as the start button,
                        // over a larger touch area.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .then(
                                    if (showStartButton && !isExerciseDone) Modifier.clickable { showExerciseDialog = true }
                                    else Modifier
                                )
                                .padding(vertical = 6.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Done exercises are shown with the secondary color and 0.4 alpha. On
                            // a card that is already dimmed this stacks to about 0.16 opacity.
                            Text(
                                text = exercise.name,
                                color = if (isExerciseDone) appColors.textSecondary else appColors.textPrimary,
                                fontSize = 14.sp,
                                modifier = Modifier
                                    .weight(1f)
                                    .alpha(if (isExerciseDone) 0.4f else 1f)
                            )
                            // There are three outcomes: a done exercise gets a green check, an
                            // unfinished one gets a start button if starting is allowed, and
                            // otherwise the row shows only the name.
                            if (isExerciseDone) {
                                Text(
                                    text = "\u2713",
                                    color = green600.copy(alpha = 0.6f),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            } else if (showStartButton) {
                                // The button opens the same dialog as a tap on the row. Its
                                // content comes from startButtonContent.
                                Button(
                                    onClick = { showExerciseDialog = true },
                                    modifier = Modifier.height(32.dp),
                                    shape = RoundedCornerShape(8.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = amber500),
                                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                                    content = startButtonContent(appColors)
                                )
                            }
                        }

                        // The dialog has no confirm button. Its actions come from
                        // dialogTextContent, which receives both navigation callbacks and the
                        // dialog state. A back press or an outside tap sets the flag to false
                        // through onDismissRequest.
                        if (showExerciseDialog) {
                            AlertDialog(
                                confirmButton = {},
                                dismissButton = dialogDismissContent(
                                    showDialog = showExerciseDialogState,
                                    appColors = appColors
                                ),
                                onDismissRequest = { showExerciseDialog = false },
                                title = dialogTitleContent(
                                    exercise = exercise,
                                    appColors = appColors
                                ),
                                text = dialogTextContent(
                                    onNavigateToRecord = onNavigateToRecord,
                                    exercise = exercise,
                                    onNavigateToWorkout = onNavigateToWorkout,
                                    showDialog = showExerciseDialogState,
                                    appColors = appColors
                                ),
                                containerColor = appColors.cardBackground
                            )
                        }
                    }
                }
            }
        }
    }
}
