package io.github.taltador.calisthenicsmemory.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Workout settings, kept in SharedPreferences. Each property reads and writes its key directly,
 * so two instances always agree.
 */
class WorkoutPreferences(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Prefill a program set's target with the value of the latest recorded session. */
    var isPrefillPreviousRecordEnabled: Boolean
        get() = prefs.getBoolean(KEY_PREFILL_PREVIOUS_RECORD, false)
        set(value) = prefs.edit().putBoolean(KEY_PREFILL_PREVIOUS_RECORD, value).apply()

    /** Countdown in seconds before the first set. */
    var startCountdown: Int
        get() = prefs.getInt(KEY_START_COUNTDOWN, 5)
        set(value) = prefs.edit().putInt(KEY_START_COUNTDOWN, value).apply()

    /** Rest in seconds between sets. */
    var setInterval: Int
        get() = prefs.getInt(KEY_SET_INTERVAL, 60)
        set(value) = prefs.edit().putInt(KEY_SET_INTERVAL, value).apply()

    /** Read-only here; written through [setStartCountdownEnabled]. */
    val isStartCountdownEnabled: Boolean
        get() = prefs.getBoolean(KEY_START_COUNTDOWN_ENABLED, true)

    fun setStartCountdownEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_START_COUNTDOWN_ENABLED, enabled).apply()
    }

    /** Read-only here; written through [setSetIntervalEnabled]. */
    val isSetIntervalEnabled: Boolean
        get() = prefs.getBoolean(KEY_SET_INTERVAL_ENABLED, true)

    fun setSetIntervalEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_SET_INTERVAL_ENABLED, enabled).apply()
    }

    var isFlashNotificationEnabled: Boolean
        get() = prefs.getBoolean(KEY_FLASH_NOTIFICATION, false)
        set(value) = prefs.edit().putBoolean(KEY_FLASH_NOTIFICATION, value).apply()

    var isKeepScreenOnEnabled: Boolean
        get() = prefs.getBoolean(KEY_KEEP_SCREEN_ON, false)
        set(value) = prefs.edit().putBoolean(KEY_KEEP_SCREEN_ON, value).apply()

    /** Sets advance by themselves when true. */
    var autoMode: Boolean
        get() = prefs.getBoolean(KEY_AUTO_MODE, false)
        set(value) = prefs.edit().putBoolean(KEY_AUTO_MODE, value).apply()

    /** Count sound during dynamic sets. */
    var dynamicCountSoundEnabled: Boolean
        get() = prefs.getBoolean(KEY_DYNAMIC_COUNT_SOUND, true)
        set(value) = prefs.edit().putBoolean(KEY_DYNAMIC_COUNT_SOUND, value).apply()

    /** Sound every [isometricIntervalSeconds] during isometric holds. */
    var isIsometricIntervalSoundEnabled: Boolean
        get() = prefs.getBoolean(KEY_ISOMETRIC_INTERVAL_SOUND, true)
        set(value) = prefs.edit().putBoolean(KEY_ISOMETRIC_INTERVAL_SOUND, value).apply()

    var isometricIntervalSeconds: Int
        get() = prefs.getInt(KEY_ISOMETRIC_INTERVAL_SECONDS, 10)
        set(value) = prefs.edit().putInt(KEY_ISOMETRIC_INTERVAL_SECONDS, value).apply()

    private companion object {
        const val PREFS_NAME = "workout_preferences"
        const val KEY_PREFILL_PREVIOUS_RECORD = "prefill_previous_record"
        const val KEY_START_COUNTDOWN = "start_countdown"
        const val KEY_SET_INTERVAL = "set_interval"
        const val KEY_START_COUNTDOWN_ENABLED = "start_countdown_enabled"
        const val KEY_SET_INTERVAL_ENABLED = "set_interval_enabled"
        const val KEY_FLASH_NOTIFICATION = "flash_notification"
        const val KEY_KEEP_SCREEN_ON = "keep_screen_on"
        const val KEY_AUTO_MODE = "auto_mode"
        const val KEY_DYNAMIC_COUNT_SOUND = "dynamic_count_sound"
        const val KEY_ISOMETRIC_INTERVAL_SOUND = "isometric_interval_sound"
        const val KEY_ISOMETRIC_INTERVAL_SECONDS = "isometric_interval_seconds"
    }
}
