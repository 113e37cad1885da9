/*
 * Draws a small bullseye icon on a Canvas, then an 8dp gap, then a bold label formatted from the
 * target value and unit, all placed inside the caller's Row.
 */
package io.github.taltador.calisthenicsmemory.ui.components.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R

// Bullseye (target concentric) icon followed by the "set to target" label.
@Composable
internal fun RowScope.RecordAdjustDialogTargetContent(
    accent: Color,
    targetValue: Int,
    unit: String
) {
    // The draw lambda is remembered per accent color, so the Canvas keeps the same onDraw unless
    // the color changes.
    val drawTarget = remember(accent) {
        { canvas: DrawScope ->
            val radius = canvas.size.minDimension / 2f
            // Outer ring: the radius is half the shorter side, so the 16dp canvas gives an 8dp
            // radius, drawn as a 2dp stroke.
            canvas.drawCircle(
                color = accent,
                radius = radius,
                style = Stroke(width = with(canvas) { 2.dp.toPx() })
            )
            // Filled center dot at 38% of the outer radius, about 3.04dp for the 8dp ring.
            canvas.drawCircle(
                color = accent,
                radius = radius * 0.38f,
                style = androidx.compose.ui.graphics.drawscope.Fill
            )
        }
    }
    Canvas(modifier = Modifier.size(16.dp), onDraw = drawTarget)
    Spacer(Modifier.width(8.dp))
    Text(
        text = stringResource(R.string.record_set_to_target, targetValue, unit),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}
