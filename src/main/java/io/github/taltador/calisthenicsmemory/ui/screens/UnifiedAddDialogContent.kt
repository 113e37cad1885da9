/*
 * Builds the full-screen add or edit dialog as a Material 3 Scaffold with a top bar and a body
 * that share the caller's state. Form fields arrive as MutableState holders owned by the caller,
 * so anything the top bar or body writes lands in the caller's state and triggers recomposition
 * there. The duplicate and validity flags arrive as plain Booleans the caller derives, so this
 * layer never computes them.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Holds no state of its own and passes a possibly null exercise unchanged to both parts. Only the
 * top bar gets onSave, onDismiss, isFormValid and isFavorite; creationType goes to both the top
 * bar and the body.
 */
@Composable
fun UnifiedAddDialogContent(
    exercise: Exercise?,
    appColors: AppColors,
    exerciseName: androidx.compose.runtime.MutableState<String>,
    description: androidx.compose.runtime.MutableState<String>,
    existingGroupNames: List<String>,
    selectedGroup: androidx.compose.runtime.MutableState<String?>,
    isCreatingNewGroup: androidx.compose.runtime.MutableState<Boolean>,
    newGroupName: androidx.compose.runtime.MutableState<String>,
    groupName: androidx.compose.runtime.MutableState<String>,
    selectedType: androidx.compose.runtime.MutableState<String>,
    selectedLaterality: androidx.compose.runtime.MutableState<String>,
    distanceTrackingEnabled: androidx.compose.runtime.MutableState<Boolean>,
    weightTrackingEnabled: androidx.compose.runtime.MutableState<Boolean>,
    assistanceTrackingEnabled: androidx.compose.runtime.MutableState<Boolean>,
    hasTarget: androidx.compose.runtime.MutableState<Boolean>,
    targetSets: androidx.compose.runtime.MutableState<String>,
    targetValue: androidx.compose.runtime.MutableState<String>,
    selectedLevel: androidx.compose.runtime.MutableState<Int>,
    repDuration: androidx.compose.runtime.MutableState<String>,
    restInterval: androidx.compose.runtime.MutableState<String>,
    creationType: androidx.compose.runtime.MutableState<String>,
    showGroupDropdown: androidx.compose.runtime.MutableState<Boolean>,
    isDuplicate: Boolean,
    isGroupDuplicate: Boolean,
    isFormValid: Boolean,
    isFavorite: androidx.compose.runtime.MutableState<Boolean>,
    onSave: () -> Unit,
    onDismiss: () -> Unit
) {
    // The Scaffold's padding is passed to the body as its last argument so the body's content can
    // be offset below the top bar; without it, content could sit under the bar.
    Scaffold(
        topBar = { UnifiedAddDialogTopBar(onDismiss, exercise, onSave, isFormValid, creationType, isFavorite) },
        containerColor = appColors.background
    ) { padding ->
        UnifiedAddDialogBody(
            exercise,
            appColors,
            creationType,
            isGroupDuplicate,
            groupName,
            isDuplicate,
            exerciseName,
            selectedType,
            selectedLaterality,
            isCreatingNewGroup,
            newGroupName,
            showGroupDropdown,
            selectedGroup,
            existingGroupNames,
            hasTarget,
            targetSets,
            targetValue,
            selectedLevel,
            repDuration,
            restInterval,
            distanceTrackingEnabled,
            weightTrackingEnabled,
            assistanceTrackingEnabled,
            description,
            padding
        )
    }
}
