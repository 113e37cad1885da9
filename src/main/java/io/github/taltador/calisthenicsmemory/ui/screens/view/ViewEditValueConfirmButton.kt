/*
 * Holds the confirm button for the record edit dialog. When pressed, it parses the caller-owned
 * text states, saves the edited record through the view model, and then clears the editing record
 * and inputs to close the edit. In unilateral mode the right input is required and the left is
 * optional; otherwise the single input is written to valueRight.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.updateRecord

/**
 * 編集ダイアログの確認ボタン
 *
 * - 左右モード（isUnilateral）で入力値の扱いを分岐
 * - 確認ロジック（rememberでキャッシュ）: 記録を更新し、編集状態と入力をクリア
 * - 有効化判定: 入力値（左右モードでは右側）が0以上の整数であること
 */
internal class ViewEditValueConfirmButton(
    private val isUnilateral: Boolean,
    private val viewModel: TrainingViewModel,
    private val record: TrainingRecord,
    private val editValueRight: MutableState<String>,
    private val editValueLeft: MutableState<String>,
    private val editingRecord: MutableState<TrainingRecord?>,
    private val editValue: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The lambda is keyed only on mode, view model and record. It reads the MutableState
        // values when clicked, so typing does not rebuild it.
        val onConfirm = remember(isUnilateral, viewModel, record) {
            {
                if (isUnilateral) {
                    val rightVal = editValueRight.value.toIntOrNull()
                    val leftVal = editValueLeft.value.toIntOrNull()
                    // Only the right value is checked. A blank or non-numeric left entry gives
                    // null, and that null is saved as valueLeft.
                    if (rightVal != null && rightVal >= 0) {
                        viewModel.updateRecord(
                            record.copy(
                                valueRight = rightVal,
                                valueLeft = leftVal
                            )
                        )
                        // The editing record and inputs are reset only after a successful update.
                        // An invalid entry leaves the dialog and its text unchanged.
                        editingRecord.value = null
                        editValueRight.value = ""
                        editValueLeft.value = ""
                    }
                } else {
                    val value = editValue.value.toIntOrNull()
                    if (value != null && value >= 0) {
                        viewModel.updateRecord(record.copy(valueRight = value))
                        editingRecord.value = null
                        editValue.value = ""
                    }
                }
            }
        }
        // This repeats onConfirm's check, so the button is only enabled when a click would save.
        // For example, "12" enables it, while "", "-1" or "abc" disable it.
        val enabled = if (isUnilateral) {
            val rightVal = editValueRight.value.toIntOrNull()
            rightVal != null && rightVal >= 0
        } else {
            val value = editValue.value.toIntOrNull()
            value != null && value >= 0
        }

        TextButton(
            onClick = onConfirm,
            enabled = enabled
        ) {
            Text(stringResource(R.string.confirm))
        }
    }
}
