package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

/**
 * Renders one collapsible exercise group: a tappable header, and the group's exercises shown below
 * it only while expanded.
 */
class AddExerciseGroupContent(private val onExpandToggle: () -> Unit, private val isExpanded: Boolean, private val allSelected: Boolean, private val onGroupToggle: (List<Long>) -> Unit, private val exerciseIds: List<Long>, private val appColors: AppColors, private val groupName: String, private val exercises: List<Exercise>, private val selectedExercises: Set<Long>, private val onExerciseToggle: (Long) -> Unit) {
    @Composable

    operator fun invoke(cardScope: ColumnScope) {
        Column() {
            // The whole header row toggles expansion. The transparent color lets the enclosing
            // card's background show through.
            Surface(onClick = onExpandToggle, modifier = Modifier.fillMaxWidth(), color = Color.Transparent) {
                AddExerciseGroupHeader(appColors = appColors, allSelected = allSelected, exerciseIds = exerciseIds, isExpanded = isExpanded, groupName = groupName, exercises = exercises, onGroupToggle = onGroupToggle)
            }
            // While collapsed, the items leave composition after a vertical shrink animation and
            // expand back when reopened.
            AnimatedVisibility(visible = isExpanded, enter = expandVertically(), exit = shrinkVertically()) {
                AddExerciseGroupItems(appColors = appColors, exercises = exercises, selectedExercises = selectedExercises, onExerciseToggle = onExerciseToggle)
            }
        }
    }
}
