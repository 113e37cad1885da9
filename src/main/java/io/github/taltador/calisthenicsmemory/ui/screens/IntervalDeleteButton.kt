/*
 * Draws a full-width red outlined delete button with a 16 dp gap above it, inside a lazy list
 * item. Pressing the button deletes nothing by itself. It only sets the caller-owned
 * showDeleteConfirmDialog flag to true.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.red600

@Composable
fun LazyItemScope.IntervalDeleteButton(
    showDeleteConfirmDialog: MutableState<Boolean>,
) {
        // 削除ボタン（Dangerスタイル）
        Spacer(modifier = Modifier.height(16.dp))
        OutlinedButton(
            onClick = { showDeleteConfirmDialog.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = red600
            ),
            border = ButtonDefaults.outlinedButtonBorder.copy(
                brush = Brush.horizontalGradient(listOf(red600, red600))
            )
        ) {
            // contentDescription is null because the text beside the icon already names the
            // action.
            Icon(Icons.Default.DeleteForever, contentDescription = null)
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(R.string.btn_delete))
        }
}
