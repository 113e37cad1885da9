/*
 * Shows the View screen's dialogs for editing a set's value, editing or deleting a session, and
 * editing or deleting an interval record. Each dialog is driven by a nullable MutableState that
 * the caller owns: writing an item into it opens the dialog. Confirming calls a TrainingViewModel
 * extension and then clears that state. The two edit dialogs keep date, time and comment drafts in
 * remembered state and share DateTimePickers, which writes into those drafts. The dialogs are
 * independent, so several can compose at once if several states are set.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.IntervalRecord
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.red600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.deleteIntervalRecord
import io.github.taltador.calisthenicsmemory.viewmodel.deleteSession
import io.github.taltador.calisthenicsmemory.viewmodel.updateIntervalRecord
import io.github.taltador.calisthenicsmemory.viewmodel.updateSession
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * The View screen's dialogs, each open while its state holds an item: a set's value, a session's
 * date, time and comment, a session's deletion, and the same edit and deletion for an interval
 * record. Closing a dialog sets its state back to null.
 */
@Composable
internal fun ViewScreenDialogs(
    viewModel: TrainingViewModel,
    appColors: AppColors,
    exercises: List<Exercise>,
    editingRecord: MutableState<TrainingRecord?>,
    editValueRight: MutableState<String>,
    editValueLeft: MutableState<String>,
    editValue: MutableState<String>,
    showSessionEditDialog: MutableState<SessionInfo?>,
    showDeleteDialog: MutableState<SessionInfo?>,
    showIntervalEditDialog: MutableState<IntervalRecord?>,
    showIntervalDeleteDialog: MutableState<IntervalRecord?>
) {
    // The label classes are invoked directly, not passed as lambdas.
    val cancelButton = @Composable { onClick: () -> Unit -> TextButton(onClick = onClick) { ViewCancelLabel(appColors).invoke(this) } }

    // A record with a left value counts as unilateral. This dialog only reads and writes the edit
    // strings; it never seeds them from the record, so they must already hold the values when
    // editingRecord is set.
    editingRecord.value?.let { record ->
        val isUnilateral = record.valueLeft != null
        // Dismissing clears only editingRecord, so the edit strings keep whatever text they last
        // held.
        AlertDialog(
            onDismissRequest = { editingRecord.value = null },
            title = { Text(stringResource(R.string.view_edit_value_title, record.setNumber)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A unilateral record gets a right and a left field. Any other record gets one
                    // field bound to editValue. ViewEditValueConfirmButton receives all three
                    // states and decides which ones to save.
                    if (isUnilateral) {
                        NumberField(editValueRight, stringResource(R.string.side_right))
                        NumberField(editValueLeft, stringResource(R.string.side_left))
                    } else {
                        NumberField(editValue, stringResource(R.string.view_value_label))
                    }
                }
            },
            confirmButton = {
                ViewEditValueConfirmButton(isUnilateral, viewModel, record, editValueRight, editValueLeft, editingRecord, editValue).invoke()
            },
            dismissButton = { cancelButton { editingRecord.value = null } }
        )
    }

    // The whole block leaves composition when the state is null, so every time the dialog opens
    // its drafts start again from the session.
    showSessionEditDialog.value?.let { session ->
        val editDate = remember(session) { mutableStateOf(session.date) }
        // Keying on session also resets the drafts if a different session is written while the
        // dialog is already open.
        val editTime = remember(session) { mutableStateOf(session.time) }
        val editComment = remember(session) { mutableStateOf(session.comment) }
        // The picker flags are not keyed and start false on each opening, because closing the
        // dialog discards them.
        val showDatePicker = remember { mutableStateOf(false) }
        val showTimePicker = remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { showSessionEditDialog.value = null },
            title = { Text(stringResource(R.string.view_edit_session_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Each button opens its picker; the label shows the current draft rather than
                    // the saved value.
                    OutlinedButton(onClick = { showDatePicker.value = true }, modifier = Modifier.fillMaxWidth()) {
                        SessionEditDateLabel(editDate)
                    }
                    OutlinedButton(onClick = { showTimePicker.value = true }, modifier = Modifier.fillMaxWidth()) {
                        SessionEditTimeLabel(editTime)
                    }
                    // maxLines only limits the visible lines and does not cap the comment's
                    // length.
                    OutlinedTextField(
                        value = editComment.value,
                        onValueChange = { editComment.value = it },
                        label = { Text(stringResource(R.string.comment_label)) },
                        modifier = Modifier.fillMaxWidth(),
                        maxLines = 3
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.updateSession(session.records, editDate.value, editTime.value, editComment.value)
                    showSessionEditDialog.value = null
                }) { Text(stringResource(R.string.save)) }
            },
            dismissButton = { cancelButton { showSessionEditDialog.value = null } }
        )
        // The pickers are composed beside the AlertDialog, not inside it, so they open as separate
        // dialogs while the edit dialog stays up. A value takes effect only when the user confirms
        // in the picker.
        DateTimePickers(showDatePicker, showTimePicker, editDate, editTime)
    }

    // If the exercise is not found, the name falls back to an empty string so the message can
    // still be formatted. The message also shows the number of sets the deletion will remove.
    showDeleteDialog.value?.let { session ->
        val name = exercises.find { it.id == session.exerciseId }?.name ?: ""
        // All of the session's records go to deleteSession together.
        DeleteDialog(
            title = stringResource(R.string.view_delete_session_title),
            message = stringResource(R.string.view_delete_session_message, name, session.date, session.time, session.records.size),
            onDelete = { viewModel.deleteSession(session.records) },
            onClose = { showDeleteDialog.value = null },
            cancelButton = cancelButton
        )
    }

    // Same draft lifecycle as the session dialog. A null comment is edited as an empty string, so
    // saving stores "" for a record that had no comment.
    showIntervalEditDialog.value?.let { record ->
        val editDate = remember(record) { mutableStateOf(record.date) }
        val editTime = remember(record) { mutableStateOf(record.time) }
        val editComment = remember(record) { mutableStateOf(record.comment ?: "") }
        val showDatePicker = remember { mutableStateOf(false) }
        val showTimePicker = remember { mutableStateOf(false) }
        // The content receives plain values and callbacks rather than the states, so every change
        // goes through the lambdas below. Save copies the record with the three drafts.
        AlertDialog(
            onDismissRequest = { showIntervalEditDialog.value = null },
            title = { Text(stringResource(R.string.view_edit_interval_title)) },
            text = {
                IntervalRecordEditDialogContent(
                    appColors = appColors,
                    onShowDatePickerChange = { showDatePicker.value = it },
                    editDate = editDate.value,
                    onShowTimePickerChange = { showTimePicker.value = it },
                    editTime = editTime.value,
                    editComment = editComment.value,
                    onEditCommentChange = { editComment.value = it }
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.updateIntervalRecord(
                        record.copy(date = editDate.value, time = editTime.value, comment = editComment.value)
                    )
                    showIntervalEditDialog.value = null
                }) { Text(stringResource(R.string.save)) }
            },
            dismissButton = {
                TextButton(onClick = { showIntervalEditDialog.value = null }) {
                    // Cancelling closes the dialog without saving, which discards the drafts.
                    IntervalRecordEditDialogCancelLabel(appColors)
                }
            }
        )
        // The interval dialog shares the pickers and writes into the same kind of drafts as the
        // session dialog.
        DateTimePickers(showDatePicker, showTimePicker, editDate, editTime)
    }

    showIntervalDeleteDialog.value?.let { record ->
        DeleteDialog(
            title = stringResource(R.string.view_delete_interval_title),
            message = stringResource(R.string.view_delete_interval_message, record.programName, record.date, record.time),
            onDelete = { viewModel.deleteIntervalRecord(record) },
            onClose = { showIntervalDeleteDialog.value = null },
            cancelButton = cancelButton
        )
    }
}

/**
 * KeyboardType.Number only chooses the keyboard. onValueChange stores whatever text arrives, so
 * parsing happens when the value is confirmed.
 */
@Composable
private fun NumberField(state: MutableState<String>, label: String) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.fillMaxWidth()
    )
}

/**
 * Delete runs onDelete before onClose, so the action finishes before the state is cleared.
 * Cancelling or dismissing runs only onClose.
 */
@Composable
private fun DeleteDialog(
    title: String,
    message: String,
    onDelete: () -> Unit,
    onClose: () -> Unit,
    cancelButton: @Composable (() -> Unit) -> Unit
) {
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = { onDelete(); onClose() }) { Text(stringResource(R.string.delete), color = red600) }
        },
        dismissButton = { cancelButton(onClose) }
    )
}

/** The date picker and the time picker of an edit dialog, each open while its flag is set. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DateTimePickers(
    showDatePicker: MutableState<Boolean>,
    showTimePicker: MutableState<Boolean>,
    editDate: MutableState<String>,
    editTime: MutableState<String>
) {
    if (showDatePicker.value) {
        // editDate is parsed as an ISO yyyy-MM-dd date. If parsing fails, the picker opens on
        // today instead of throwing.
        val initial = runCatching { LocalDate.parse(editDate.value) }.getOrDefault(LocalDate.now())
        // The picker works in epoch milliseconds at UTC midnight, so a date d becomes midnight UTC
        // of d. Reading the value back in UTC below gives d again, whatever the device's time
        // zone. The state is created anew each time the picker opens, because it sits inside the
        // if.
        val state = rememberDatePickerState(
            initialSelectedDateMillis = initial.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        )
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                TextButton(onClick = {
                    state.selectedDateMillis?.let {
                        // If nothing is selected, selectedDateMillis is null and the draft is left
                        // unchanged. toString writes the date back as yyyy-MM-dd.
                        editDate.value = Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().toString()
                    }
                    showDatePicker.value = false
                }) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker.value = false }) { Text(stringResource(R.string.cancel)) }
            }
        ) {
            DatePicker(state = state)
        }
    }
    if (showTimePicker.value) {
        // editTime is split on ':'. For example, "07:30" gives hour 7 and minute 30, while a
        // missing or non-numeric part becomes 0, so "" opens at 00:00.
        val parts = editTime.value.split(":")
        // Confirming writes the time zero-padded in 24-hour form; hour 7 and minute 5 become
        // "07:05".
        val state = rememberTimePickerState(
            initialHour = parts.getOrNull(0)?.toIntOrNull() ?: 0,
            initialMinute = parts.getOrNull(1)?.toIntOrNull() ?: 0,
            is24Hour = true
        )
        // The TimePicker is hosted in an AlertDialog, so it shares the same confirm and cancel
        // behaviour as the date picker.
        AlertDialog(
            onDismissRequest = { showTimePicker.value = false },
            text = { TimePicker(state = state) },
            confirmButton = {
                TextButton(onClick = {
                    editTime.value = "%02d:%02d".format(state.hour, state.minute)
                    showTimePicker.value = false
                }) { Text(stringResource(R.string.confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { showTimePicker.value = false }) { Text(stringResource(R.string.cancel)) }
            }
        )
    }
}
