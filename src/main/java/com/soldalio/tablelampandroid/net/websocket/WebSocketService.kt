/*
 * Runs as a foreground service for as long as it is started, showing a low-importance ongoing
 * notification and doing no other work. Callers go through the static startForegroundService and
 * stopForegroundService helpers. Each start command promotes the service with the same
 * notification id, so repeated starts keep a single notification. The service cannot be bound,
 * returns START_NOT_STICKY, and removes its notification in onDestroy.
 */
package com.soldalio.tablelampandroid.net.websocket

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.tablelampandroid.R

/**
 * WebSocket保活服务
 * Foreground service that keeps the process alive while an AI chat runs over its WebSockets. It
 * only holds the notification; the sockets belong to the chat screen's view model.
 */
class WebSocketService : Service() {

    companion object {
        private const val TAG = "WebSocketService"
        private const val CHANNEL_ID = "websocket_keep_alive"
        private const val NOTIFICATION_ID = 0x1002

        @JvmStatic
        fun startForegroundService(context: Context) {
            val intent = Intent(context, WebSocketService::class.java)
            try {
                // From Android O, this path requires onStartCommand to call startForeground soon
                // after the start, which it does on every command.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "启动WebSocket保活服务失败: ${e.message}")
            }
        }

        @JvmStatic
        fun stopForegroundService(context: Context) {
            context.stopService(Intent(context, WebSocketService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start command. Reusing NOTIFICATION_ID replaces the shown notification
        // instead of adding a second one.
        startForeground(NOTIFICATION_ID, createNotification())
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        super.onDestroy()
    }

    private fun createNotification(): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only once. Later starts find it and skip creation, so any
            // importance the user has changed is kept.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "AI对话", NotificationManager.IMPORTANCE_LOW)
                )
            }
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("AI对话进行中")
            .setOngoing(true)
            .build()
    }
}
