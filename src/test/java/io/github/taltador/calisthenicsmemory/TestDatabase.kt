package io.github.taltador.calisthenicsmemory

import android.content.Context
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import io.github.taltador.calisthenicsmemory.data.AppDatabase
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Forgets the process-wide database, so that the next view model opens its file anew, and unless
 * [deleteFile] is false deletes the file: Robolectric keeps static fields and the app's files from
 * one test to the next, so each test ends with this. The database is left open, as this test's
 * view model may still be querying it until the activity goes. It also drops the cached view model
 * factory, which would otherwise hand the next test's view model this test's application.
 */
fun resetDatabase(deleteFile: Boolean = true) {
    shadowOf(Looper.getMainLooper()).idle()
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    if (deleteFile) ApplicationProvider.getApplicationContext<Context>().deleteDatabase(AppDatabase.DATABASE_NAME)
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
