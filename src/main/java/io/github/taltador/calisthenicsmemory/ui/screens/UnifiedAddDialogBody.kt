/*
 * Draws the add/edit form without holding any state of its own. Every value lives in a
 * MutableState the caller passes in, and each field writes its edits straight back into it. The
 * duplicate flags are computed by the caller and only displayed here. creationType decides which
 * form shows: the value "group" gives only a group name field, and any other value gives the
 * exercise form. The exercise form is assembled from UnifiedAddDialogColumnContent, the group
 * chooser, the tracking switches, UnifiedAddDialogColumn, the seconds fields and
 * UnifiedAddDescriptionColumn, in that order.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.Red600

/**
 * The scrolling form of the add/edit dialog. A new item first chooses between an exercise and a
 * group; a group asks only for its name. An exercise has its name, type and laterality, its group
 * (none, an existing one or a new one), what else is recorded, the set challenge, rep duration,
 * rest interval and description. Every field writes straight into the caller's state.
 */
@Composable
internal fun UnifiedAddDialogBody(
    exercise: Exercise?,
    appColors: AppColors,
    creationType: MutableState<String>,
    isGroupDuplicate: Boolean,
    groupName: MutableState<String>,
    isDuplicate: Boolean,
    exerciseName: MutableState<String>,
    selectedType: MutableState<String>,
    selectedLaterality: MutableState<String>,
    isCreatingNewGroup: MutableState<Boolean>,
    newGroupName: MutableState<String>,
    showGroupDropdown: MutableState<Boolean>,
    selectedGroup: MutableState<String?>,
    existingGroupNames: List<String>,
    hasTarget: MutableState<Boolean>,
    targetSets: MutableState<String>,
    targetValue: MutableState<String>,
    selectedLevel: MutableState<Int>,
    repDuration: MutableState<String>,
    restInterval: MutableState<String>,
    distanceTrackingEnabled: MutableState<Boolean>,
    weightTrackingEnabled: MutableState<Boolean>,
    assistanceTrackingEnabled: MutableState<Boolean>,
    description: MutableState<String>,
    padding: PaddingValues
) {
    // Scaffold padding is applied before the scroll, so the form scrolls inside the space left by
    // the dialog's bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
    ) {
        // An existing exercise stays an exercise.
        if (exercise == null) {
            // The chooser is shown only when creating something new. When editing, creationType
            // keeps whatever the caller set.
            CreationTypeContent(appColors, creationType)
        }
        // Compared as a plain string: only "group" switches to the group form.
        if (creationType.value == "group") {
            // The group-only form shares isGroupDuplicate with the new-group field below, which
            // drives both the error colour and the supporting text.
            OutlinedTextField(
                value = groupName.value,
                onValueChange = { groupName.value = it },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                label = { Text(stringResource(R.string.create_group_name)) },
                supportingText = { GroupNameSupportingText(isGroupDuplicate, appColors, groupName) },
                isError = isGroupDuplicate,
                singleLine = true
            )
        } else {
            with(UnifiedAddDialogColumnContent(isDuplicate, exerciseName, appColors, selectedType, selectedLaterality)) { invoke() }

            // Group: none, an existing group, or a new one named below
            Column(modifier = Modifier.padding(16.dp)) {
                FormLabel(stringResource(R.string.create_group_label), appColors)
                Box(modifier = Modifier.padding(top = 8.dp)) {
                    // "New group" takes precedence in the label. Otherwise the selected group name
                    // shows, or the "no group" text when it is null.
                    OutlinedButton(onClick = { showGroupDropdown.value = true }, modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = when {
                                isCreatingNewGroup.value -> stringResource(R.string.create_new_group)
                                else -> selectedGroup.value ?: stringResource(R.string.no_group)
                            },
                            modifier = Modifier.weight(1f),
                            color = appColors.textPrimary
                        )
                        Icon(Icons.Filled.ArrowDropDown, contentDescription = stringResource(R.string.create_choose_group))
                    }
                    // The menu is anchored to the Box around the button, so it opens under the
                    // button.
                    DropdownMenu(expanded = showGroupDropdown.value, onDismissRequest = { showGroupDropdown.value = false }) {
                        // Sets the group, the new-group flag and the closed menu together, so the
                        // three never disagree. "No group" gives (null, false), an existing "Legs"
                        // gives ("Legs", false), and "New group" gives (null, true). Leaving
                        // new-group mode does not clear newGroupName.
                        val choose = { group: String?, isNew: Boolean ->
                            selectedGroup.value = group
                            isCreatingNewGroup.value = isNew
                            showGroupDropdown.value = false
                        }
                        DropdownMenuItem(text = { Text(stringResource(R.string.no_group)) }, onClick = { choose(null, false) })
                        existingGroupNames.forEach { name ->
                            DropdownMenuItem(text = { Text(name) }, onClick = { choose(name, false) })
                        }
                        DropdownMenuItem(text = { Text(stringResource(R.string.create_new_group)) }, onClick = { choose(null, true) })
                    }
                }
                // The name of a new group is typed here and kept in newGroupName, separate from
                // selectedGroup, which stays null in this mode.
                if (isCreatingNewGroup.value) {
                    OutlinedTextField(
                        value = newGroupName.value,
                        onValueChange = { newGroupName.value = it },
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                        label = { Text(stringResource(R.string.create_new_group_name)) },
                        supportingText = { GroupNameSupportingText(isGroupDuplicate, appColors, newGroupName) },
                        isError = isGroupDuplicate,
                        singleLine = true
                    )
                }
            }

            // Values recorded with each set besides reps or seconds
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                FormLabel(stringResource(R.string.create_tracking), appColors)
                // Each switch writes its own flag; none of them depends on the chosen type.
                TrackingSwitchRow(stringResource(R.string.create_track_distance), distanceTrackingEnabled, appColors)
                TrackingSwitchRow(stringResource(R.string.create_track_weight), weightTrackingEnabled, appColors)
                TrackingSwitchRow(stringResource(R.string.create_track_assistance), assistanceTrackingEnabled, appColors)
            }

            // Receives type, laterality and level besides the target fields, so it can read the
            // current choices made above.
            UnifiedAddDialogColumn(appColors, hasTarget, targetSets, targetValue, selectedType, selectedLaterality, selectedLevel)

            // Rep duration and rest interval, in whole seconds
            Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both fields accept only digits, at most 4 of them, and may stay empty.
                SecondsField(stringResource(R.string.create_rep_duration_optional), repDuration)
                SecondsField(stringResource(R.string.create_rest_interval_optional), restInterval)
            }

            // Invoked with this Column as its scope, so the description part joins the same
            // scrolling column.
            UnifiedAddDescriptionColumn(appColors, description)(this)
        }
    }
}

/**
 * The bold heading above each form section.
 */
@Composable
private fun FormLabel(text: String, appColors: AppColors) {
    Text(text = text, color = appColors.textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
}

/** A label and its switch; the whole row toggles. */
@Composable
private fun TrackingSwitchRow(label: String, enabled: MutableState<Boolean>, appColors: AppColors) {
    // The row itself is the toggle, and the Switch gets a null onCheckedChange. That makes the row
    // one touch and accessibility target announced as a switch, instead of two.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = enabled.value, role = Role.Switch, onValueChange = { enabled.value = it })
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, color = appColors.textPrimary, fontSize = 14.sp)
        Switch(checked = enabled.value, onCheckedChange = null)
    }
}

/** A field that takes digits only and may be left empty. */
@Composable
private fun SecondsField(label: String, value: MutableState<String>) {
    // An edit is kept only when all its characters are digits and there are at most 4. "90" is
    // kept, while "9a" or "12345" are dropped whole and the previous value stays. An empty field
    // passes the check.
    OutlinedTextField(
        value = value.value,
        onValueChange = { if (it.all { c -> c.isDigit() } && it.length <= 4) value.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true
    )
}

/** Under the exercise name: the duplicate error, or else the 30-character counter. */
@Composable
internal fun UnifiedAddDialogSupportingText(
    isDuplicate: Boolean,
    appColors: AppColors,
    exerciseName: MutableState<String>
) {
    // The duplicate error replaces the counter, so only one line shows at a time.
    if (isDuplicate) {
        Text(text = stringResource(R.string.create_duplicate_exercise_name), color = Red600)
    } else {
        // Shows the current length against 30. The counter only reports the length and does not
        // cut the text.
        Text(text = stringResource(R.string.character_count, exerciseName.value.length, 30), color = appColors.textSecondary)
    }
}

/**
 * The description's supporting text, its 60-character counter. Returned as a lambda, since the
 * field takes its supporting text as one.
 */
internal fun DescriptionLabel(
    appColors: AppColors,
    description: MutableState<String>
): @Composable () -> Unit = {
    Text(text = stringResource(R.string.character_count, description.value.length, 60), color = appColors.textSecondary)
}

/** The type's name in the app's language: "Isometric" or, for anything else, "Dynamic". */
internal fun getLocalizedTypeName(context: Context, type: String): String =
    context.getString(if (type == "Isometric") R.string.isometric_type else R.string.dynamic_type)

/** The unit a target of this type is counted in: seconds for "Isometric", else reps. */
internal fun getLocalizedTypeUnitHint(context: Context, type: String): String =
    context.getString(if (type == "Isometric") R.string.unit_seconds else R.string.unit_reps)
