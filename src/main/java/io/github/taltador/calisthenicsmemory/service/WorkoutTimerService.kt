/*
 * Runs a foreground service whose only job is to post one ongoing, low-importance notification so
 * the process stays in the foreground. Callers use the companion's startService and stopService.
 * startService goes through startForegroundService, which requires onStartCommand to call
 * startForeground soon after. That call happens on every start command and reposts the same
 * notification under one fixed ID. There is no binding and no shared state.
 */
package io.github.taltador.calisthenicsmemory.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import io.github.taltador.calisthenicsmemory.R

/**
 * A foreground service that keeps the app's process, and so its timers and tones, alive while a
 * set or a rest runs with the screen off. It shows one ongoing notification and does no work of
 * its own.
 */
class WorkoutTimerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)!!
        // Notification channels exist only from Android O; on older releases the builder's channel
        // ID is ignored, so no channel is needed there. Creating a channel whose ID already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.timer_notification_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.timer_notification_text))
            .setOngoing(true)
            .build()
        // The media playback type is passed on every SDK level; ServiceCompat hands the type to
        // the platform only where startForeground accepts one.
        ServiceCompat.startForeground(
            this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
        )
        // Not sticky: if the system kills the process, the service is not recreated by itself, so
        // only a new startService call brings it back.
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "workout_timer"
        private const val NOTIFICATION_ID = 1

        fun startService(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, WorkoutTimerService::class.java))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, WorkoutTimerService::class.java))
        }
    }
}
