package io.github.taltador.calisthenicsmemory

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.lifecycle.ViewModelProvider
import io.github.taltador.calisthenicsmemory.data.AppTheme
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.appColorsFor
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Shows [screen] in MainActivity through the app's own navigation content (Settings, the way in,
 * is still a placeholder) and returns the activity's view model. The snackbar host is left out,
 * so the last message stays in snackbarMessage for the test to read.
 */
fun AndroidComposeTestRule<*, MainActivity>.openScreen(screen: Screen): TrainingViewModel {
    val viewModel = ViewModelProvider(activity)[TrainingViewModel::class.java]
    val theme = AppTheme.entries.first()
    runOnUiThread {
        activity.setContent {
            CompositionLocalProvider(LocalAppColors provides appColorsFor(theme)) {
                CalisthenicsMemoryAppContent(PaddingValues(), appColorsFor(theme), remember { mutableStateOf(screen) }, viewModel, theme, {})
            }
        }
    }
    return viewModel
}

/** Answers the document picker that the last click opened with [file]. */
fun AndroidComposeTestRule<*, MainActivity>.pick(file: File) {
    val shadow = shadowOf(activity)
    val started = shadow.nextStartedActivityForResult ?: error("no document picker is open")
    runOnUiThread { shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
}

/**
 * Runs the main looper (where the screens' coroutines come back to) until [done] holds; as
 * waitUntil in TestDatabase.kt, with room for the first use of a library in the sandbox.
 */
fun await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** A temporary file holding [text]. */
fun tempFile(text: String, suffix: String = ".json"): File =
    File.createTempFile("picked", suffix).apply { deleteOnExit(); writeText(text) }

/** A plain bilateral exercise with the given name, type and group. */
fun exercise(name: String, group: String?, type: String = "Dynamic") = Exercise(
    name = name, type = type, group = group, sortOrder = 1, displayOrder = 0, laterality = "Bilateral",
    targetSets = 3, targetValue = 10, isFavorite = false, restInterval = null, repDuration = null,
    distanceTrackingEnabled = false, weightTrackingEnabled = false, assistanceTrackingEnabled = false,
    description = null
)
