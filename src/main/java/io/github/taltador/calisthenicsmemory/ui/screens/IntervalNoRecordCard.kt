/*
 * Shows a full-width card with 8dp rounded corners that holds the no-record note text.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors

@Composable
internal fun LazyItemScope.IntervalNoRecordCard(appColors: AppColors) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = appColors.cardBackground.copy(alpha = 0.5f)
        ),
        shape = RoundedCornerShape(8.dp)
    ) {
        // The Card content lambda has a ColumnScope receiver, which the note composable requires.
        IntervalNoRecordNote(appColors = appColors)
    }
}
