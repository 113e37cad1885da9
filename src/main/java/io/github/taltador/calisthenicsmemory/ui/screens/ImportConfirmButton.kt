/*
 * Draws the confirm button of the backup-import warning; a click imports the pending URI off the
 * main thread and then resets the dialog. It shares three MutableState holders with its caller:
 * pendingImportUri gives the file, isLoading marks progress and showImportWarning keeps the dialog
 * open. The finally block resets all three.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.red600
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ImportConfirmButton(
    private val scope: CoroutineScope,
    private val context: Context,
    private val viewModel: TrainingViewModel,
    private val pendingImportUri: MutableState<Uri?>,
    private val isLoading: MutableState<Boolean>,
    private val showImportWarning: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = remember(scope, context, viewModel) { {
                // A click with no pending URI does nothing.
                pendingImportUri.value?.let { uri ->
                    scope.launch {
                        isLoading.value = true
                        try {
                            // The import runs on the IO dispatcher so reading the file does not
                            // block the main thread.
                            withContext(Dispatchers.IO) {
                                importBackupFromUri(context, uri, viewModel)
                            }
                        } catch (e: Exception) {
                            // Failures are caught and logged on the main dispatcher, and the
                            // exception is not passed to the logger.
                            withContext(Dispatchers.Main) {
                                logImportFailure()
                            }
                        } finally {
                            // Always reset the dialog state, whether the import succeeded or not
                            isLoading.value = false
                            showImportWarning.value = false
                            pendingImportUri.value = null
                        }
                    }
                }
            } },
            colors = ButtonDefaults.textButtonColors(contentColor = red600),
        ) {
            Text(stringResource(R.string.backup_import_confirm))
        }
    }
}
