/*
 * Provides slot lambdas for the program navigation sheet: a pill-shaped drag handle and two short
 * action labels read from string resources. Each is created once with the object. The labels share
 * 12 sp SemiBold text so they read as a pair, set apart only by color.
 */
package io.github.taltador.calisthenicsmemory.ui.components.program

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.ui.theme.slate400
import io.github.taltador.calisthenicsmemory.ui.theme.slate600

object ProgramNavigationSheetSlots {

    // Drag handle shown at the top of the sheet
    internal val dragHandle: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(top = 8.dp)
                .width(40.dp)
                .height(4.dp)
                .background(
                    color = slate600,
                    shape = RoundedCornerShape(2.dp),
                ),
        )
    }

    /**
     * Green sets redo apart from the slate jump label.
     */
    internal val redoLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.nav_redo),
            color = green400,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    internal val jumpLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.nav_jump),
            color = slate400,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
