package io.github.taltador.calisthenicsmemory

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.annotation.StringRes
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import io.github.taltador.calisthenicsmemory.data.AppDatabase
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.ui.UiMessage
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Collections

/** Opens Settings from Home, then its entry [screen]; returns the activity's view model. */
fun AndroidComposeTestRule<*, MainActivity>.openFromSettings(@StringRes screen: Int): TrainingViewModel {
    onNodeWithText(activity.getString(R.string.screen_settings)).performScrollTo().performClick()
    onNode(hasScrollToNodeAction()).performScrollToNode(hasText(activity.getString(screen)))
    onNodeWithText(activity.getString(screen)).performClick()
    return ViewModelProvider(activity)[TrainingViewModel::class.java]
}

/** Empties every table. */
fun clearDatabase() = runBlocking(Dispatchers.IO) {
    AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).clearAllTables()
}

/** Every message the view model posts from now on, taken before the snackbar consumes it. */
fun TrainingViewModel.recordMessages(): List<UiMessage> = Collections.synchronizedList(mutableListOf<UiMessage>()).also { messages ->
    viewModelScope.launch(Dispatchers.Unconfined) { snackbarMessage.collect { it?.let(messages::add) } }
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

/** Waits until [text] shows, in a dialog for instance. */
fun AndroidComposeTestRule<*, MainActivity>.awaitText(text: String) =
    await { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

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
