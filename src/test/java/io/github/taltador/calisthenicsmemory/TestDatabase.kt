package io.github.taltador.calisthenicsmemory

import android.os.Looper
import io.github.taltador.calisthenicsmemory.data.AppDatabase
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Closes the process-wide database and forgets it, so that the next view model opens its file
 * anew. Robolectric keeps static fields from one test to the next: each test ends with this.
 */
fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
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
