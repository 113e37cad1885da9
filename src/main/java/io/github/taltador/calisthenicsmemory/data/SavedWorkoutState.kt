package io.github.taltador.calisthenicsmemory.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * A paused program run ("save and exit"), kept in SharedPreferences until it is resumed or
 * cleared. Only one run is kept; saving again replaces it.
 */
class SavedWorkoutState(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(programId: Long, currentSetIndex: Int, sets: List<ProgramWorkoutSet>, comment: String) {
        prefs.edit()
            .putLong(KEY_PROGRAM_ID, programId)
            .putInt(KEY_CURRENT_SET_INDEX, currentSetIndex)
            .putString(KEY_SETS, Json.encodeToString(sets))
            .putString(KEY_COMMENT, comment)
            .apply()
    }

    fun hasSavedState(): Boolean = prefs.contains(KEY_PROGRAM_ID)

    /** The program of the saved run, or null when nothing is saved. */
    fun getSavedProgramId(): Long? =
        if (prefs.contains(KEY_PROGRAM_ID)) prefs.getLong(KEY_PROGRAM_ID, 0L) else null

    /** The saved sets, or null when nothing is saved. */
    fun getSets(): List<ProgramWorkoutSet>? {
        val json = prefs.getString(KEY_SETS, null) ?: return null
        return Json.decodeFromString<List<ProgramWorkoutSet>>(json)
    }

    fun getComment(): String = prefs.getString(KEY_COMMENT, "") ?: ""

    fun getCurrentSetIndex(): Int = prefs.getInt(KEY_CURRENT_SET_INDEX, 0)

    fun clear() {
        prefs.edit().clear().apply()
    }

    private companion object {
        const val PREFS_NAME = "saved_workout_state"
        const val KEY_PROGRAM_ID = "program_id"
        const val KEY_CURRENT_SET_INDEX = "current_set_index"
        const val KEY_SETS = "sets"
        const val KEY_COMMENT = "comment"
    }
}
