/*
 * Places the start-training button at the end of the confirmation list after an 8dp spacer.
 * Tapping it does nothing but call onStart.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.orange600

/**
 * 確認画面のリスト末尾に置く開始ボタン。
 */
@Composable
internal fun LazyItemScope.IntervalStartButtonItem(
    onStart: () -> Unit,
) {
    // Puts 8dp of space before the button.
    Spacer(modifier = Modifier.height(8.dp))

    // The button is full width and 52dp tall with an orange fill. Its other colours keep the
    // ButtonDefaults values.
    Button(
        onClick = onStart,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = orange600
        )
    ) {
        Text(stringResource(R.string.interval_start_training))
    }
}
