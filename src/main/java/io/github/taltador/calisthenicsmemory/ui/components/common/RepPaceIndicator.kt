package io.github.taltador.calisthenicsmemory.ui.components.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors

// Rep-pace indicator: a visual indicator of the current rep against the
// total target, followed by a label with the total.
//
// The layout switches on the count:
// - 1 <= total <= DOT_THRESHOLD: a row of dots, one per rep; the current rep is larger.
// - otherwise: a horizontal progress bar showing current/total.
@Composable
fun RepPaceIndicator(
    total: Int,
    current: Int,
    dimmed: Boolean,
    modifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current
    // Dimming scales every alpha below, so the three dot tones keep their relative contrast.
    val baseAlpha = if (dimmed) 0.30f else 1f
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // A total of zero or below falls through to the progress bar.
        if (total in 1..DOT_THRESHOLD) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                for (i in 0 until total) {
                    // current is a zero-based index. If it is outside 0 until total, no dot is
                    // enlarged. If it is at or past total, every dot shows the completed tone.
                    val filled = i == current
                    val alpha = when {
                        filled -> baseAlpha
                        // Earlier reps get a middle tone and later reps the faint track tone, so
                        // done and upcoming reps stay distinct.
                        i < current -> baseAlpha * 0.55f
                        else -> baseAlpha * 0.18f
                    }
                    Box(
                        modifier = Modifier
                            .size(if (filled) 14.dp else 10.dp)
                            .clip(CircleShape)
                            .background(colors.textPrimary.copy(alpha = alpha)),
                    )
                }
            }
        } else {
            // For example, current 3 and total 12 give 0.25. A current beyond total is clamped to
            // a full bar.
            val fraction = (current.toFloat() / total.toFloat()).coerceIn(0f, 1f)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(colors.textPrimary.copy(alpha = baseAlpha * 0.18f)),
                contentAlignment = Alignment.TopStart,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(5.dp))
                        .background(colors.textPrimary.copy(alpha = baseAlpha)),
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The label shows only the total, never the current rep.
        Text(
            text = stringResource(R.string.rep_pace_format, total),
            color = colors.textSecondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

// Largest rep count shown as a dot row; larger counts use the progress bar.
private const val DOT_THRESHOLD = 9
