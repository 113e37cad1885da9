package io.github.taltador.calisthenicsmemory.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A block of program exercises repeated [rounds] times.
 *
 * @property restBetweenRounds rest in seconds after each round
 */
@Entity(tableName = "program_loops")
data class ProgramLoop(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val programId: Long,
    val sortOrder: Int,
    val rounds: Int,
    val restBetweenRounds: Int
) {
    /**
     * Colour name of the loop's LED marker, picked from a fixed palette by [sortOrder], so a loop
     * keeps its colour until it is moved.
     */
    fun getLedColorKey(): String = LED_COLOR_KEYS[sortOrder.mod(LED_COLOR_KEYS.size)]
}

/** LED colour names, as read by AppColors.parseProgramLoopLedColor. */
private val LED_COLOR_KEYS = listOf("blue", "green", "orange", "purple", "pink", "teal")
