package io.github.taltador.calisthenicsmemory.data

import kotlinx.serialization.Serializable

/**
 * One set unit of a program run: a unilateral set is two units (Right, then Left). Serializable,
 * because [SavedWorkoutState] stores the list of a paused run.
 *
 * @property exerciseIndex position in the session's exercise list
 * @property setNumber 1-based set number
 * @property side "Right", "Left" or null for a bilateral set
 * @property previousValue value of the same set in the latest recorded session, if any
 * @property loopId the loop this set runs in, or null
 * @property roundNumber 1-based round of the loop (1 outside a loop)
 * @property totalRounds rounds of the loop (1 outside a loop)
 * @property loopRestAfterSeconds rest after this set at a round boundary, otherwise 0
 */
@Serializable
data class ProgramWorkoutSet(
    val exerciseIndex: Int,
    val setNumber: Int,
    val side: String?,
    val targetValue: Int,
    val intervalSeconds: Int,
    val previousValue: Int?,
    val loopId: Long?,
    val roundNumber: Int,
    val totalRounds: Int,
    val loopRestAfterSeconds: Int,
    val actualValue: Int = 0,
    val isCompleted: Boolean = false,
    val isSkipped: Boolean = false
)
