/*
 * Renders the errors of a community share import inside a padded column: a red header with the
 * error count, one bullet line per shown error, and an overflow line when errors remain hidden.
 * The bullet and overflow lines use the same red at 80% alpha, so they sit visually below the
 * header.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.red600
import io.github.taltador.calisthenicsmemory.viewmodel.CommunityShareImportReport

// Card content listing the errors of a community share import; shows at most 10 of them.
@Composable
internal fun ColumnScope.ShareHubImportErrorsContent(
    report: CommunityShareImportReport
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The string resource receives the full error count, not the number of bullets displayed.
        Text(
            text = stringResource(R.string.share_import_errors, report.errors.size),
            modifier = Modifier.padding(bottom = 4.dp),
            color = red600,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )

        // take(10) yields every error when there are fewer than ten, so an empty list renders only
        // the header.
        report.errors.take(10).forEach { error ->
            Text(
                text = "• $error",
                color = red600.copy(alpha = 0.8f),
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
        }

        // Example: 14 errors show 10 bullets followed by "... and 4 more".
        if (report.errors.size > 10) {
            Text(
                text = "... and ${report.errors.size - 10} more",
                color = red600.copy(alpha = 0.8f),
                fontSize = 12.sp
            )
        }
    }
}
