/*
 * Checks that data outlives the view model that wrote it. One TrainingViewModel stores three sets
 * for exercise 7 and a program with a loop and two exercises. The database is then reset while
 * keeping its tables' contents, and a second view model over the same application reads everything
 * back. Writing, waiting, resetting and reading must happen in that order, because the record
 * write is only awaited by polling.
 */
package io.github.taltador.calisthenicsmemory

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.github.taltador.calisthenicsmemory.viewmodel.TrainingViewModel
import io.github.taltador.calisthenicsmemory.viewmodel.addProgramExerciseSync
import io.github.taltador.calisthenicsmemory.viewmodel.addProgramLoop
import io.github.taltador.calisthenicsmemory.viewmodel.addTrainingRecords
import io.github.taltador.calisthenicsmemory.viewmodel.createProgramAndGetId
import io.github.taltador.calisthenicsmemory.viewmodel.getLatestSession
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramById
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramExercisesSync
import io.github.taltador.calisthenicsmemory.viewmodel.getProgramLoopsSync
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What one view model writes, a new view model over the reopened database file reads back. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * Both view models are built on this one application context, so the reader opens the same
     * database file as the writer.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun recordSetsAndProgramSurviveReopeningTheDatabase() {
        val writer = TrainingViewModel(app)
        // Values 10, 8 and 6 for exercise 7 on one date and time. The 12500 is expected back as
        // every set's weightG.
        writer.addTrainingRecords(listOf(10, 8, 6), 7L, "2026-12-16", "08:30", "easy", null, 12500, null)
        // The write is not awaited directly, so this polls until the latest session holds all
        // three sets.
        waitUntil { runBlocking { writer.getLatestSession(7L) }.size == 3 }
        val programId = runBlocking {
            // !! fails the test at once if the program could not be created.
            val id = writer.createProgramAndGetId("Push day")!!
            val loopId = writer.addProgramLoop(id, rounds = 3, restBetweenRounds = 90)
            // Exercise 7 stands alone with loopId null, and exercise 8 belongs to the loop. Their
            // sortOrder values 0 and 1 fix the order expected on reading.
            writer.addProgramExerciseSync(id, 7L, 3, 10, 60, loopId = null, sortOrder = 0)
            writer.addProgramExerciseSync(id, 8L, 2, 30, 45, loopId = loopId, sortOrder = 1)
            id
        }
        // The tables are kept, so the reader sees exactly what the writer stored.
        resetDatabase(clearTables = false)

        val reader = TrainingViewModel(app)
        runBlocking {
            val sets = reader.getLatestSession(7L)
            assertEquals(listOf(10, 8, 6), sets.map { it.valueRight })
            // Set numbers 1, 2 and 3 follow the order of the values given to addTrainingRecords.
            assertEquals(listOf(1, 2, 3), sets.map { it.setNumber })
            // distinct collapses the three weights to one, so this passes only if every set kept
            // 12500.
            assertEquals(listOf(12500), sets.map { it.weightG }.distinct())
            assertEquals("Push day", reader.getProgramById(programId)!!.name)
            val loop = reader.getProgramLoopsSync(programId).single()
            assertEquals(3 to 90, loop.rounds to loop.restBetweenRounds)
            val exercises = reader.getProgramExercisesSync(programId)
            // Exercise 7 must come first with no loop, and exercise 8 second, tied to the id of
            // the loop just read.
            assertEquals(listOf(7L to null, 8L to loop.id), exercises.map { it.exerciseId to it.loopId })
        }
    }
}
