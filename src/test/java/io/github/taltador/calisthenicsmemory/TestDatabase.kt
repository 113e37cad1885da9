package io.github.taltador.calisthenicsmemory

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import io.github.taltador.calisthenicsmemory.data.AppDatabase
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/**
 * Forgets the process-wide database, so that the next view model opens it anew, and unless
 * [clearTables] is false empties its tables: Robolectric keeps static fields from one test to the
 * next, so each test ends with this. The database is left open and its file in place, as this
 * test's view model may still be querying it until the activity goes; a deleted file would be
 * opened again empty, without its tables. It also drops the cached view model factory, which
 * would otherwise hand the next test's view model this test's application.
 */
fun resetDatabase(clearTables: Boolean = true) {
    shadowOf(Looper.getMainLooper()).idle()
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    val instance = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    val database = instance.get(null) as AppDatabase?
    instance.set(null, null)
    if (clearTables) thread { database?.clearAllTables() }.join()
}

/** Runs the main looper until [done] holds, for work that view models launch. */
fun waitUntil(done: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out")
}
