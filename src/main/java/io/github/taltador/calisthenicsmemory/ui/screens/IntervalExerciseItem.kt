/*
 * Draws one exercise row for a lazy list as a card with a one-based position number beside the
 * exercise name and an optional description. The caller passes the whole list plus an index, and
 * the exercise is looked up here, so index must lie within items or the lookup throws. Colours
 * come from the passed AppColors, except the number, which always uses the fixed orange.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.orange600

@Composable
internal fun LazyItemScope.IntervalExerciseItem(
    index: Int,
    items: List<IntervalExerciseInfo>,
    appColors: AppColors,
) {
    val exercise = items[index]
    // カードに直接 appColors.cardBackground を適用
    Card(
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The position is shown one-based, so index 0 reads "1". The fixed 28dp width keeps
            // every name starting at the same x whether the number has one or two digits.
            Text(
                text = "${index + 1}",
                modifier = Modifier.width(28.dp),
                color = orange600,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // Weight 1f lets the text column take all the row width left after the 28dp number.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = exercise.name,
                    color = appColors.textPrimary,
                    fontSize = 15.sp
                )
                // The description is drawn only when it is non-null and not blank, so a value of
                // only spaces adds no empty line and no 2dp gap.
                if (!exercise.description.isNullOrBlank()) {
                    Text(
                        text = exercise.description,
                        modifier = Modifier.padding(top = 2.dp),
                        color = appColors.textSecondary,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
