/*
 * Runs a foreground service that only posts an ongoing, low-importance notification, so a screen
 * capture run elsewhere can go on while the service is alive. The static helpers start and stop
 * it. onStartCommand promotes it to the foreground on every start, and onDestroy removes the
 * notification.
 */
package com.soldalio.baselibrary.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.soldalio.baselibrary.R

/**
 * 录屏前台服务
 * Screen capture needs a running foreground service of type mediaProjection (Android 10 and up)
 * before MediaProjectionManager.getMediaProjection is called. The service only holds the
 * notification; recording is done by the caller.
 */
class MediaProjectionService : Service() {

    companion object {
        private const val TAG = "MediaProjectionService"
        private const val CHANNEL_ID = "media_projection"
        /**
         * Every start uses the same id, so repeated starts update one notification rather than
         * adding more.
         */
        private const val NOTIFICATION_ID = 0x1001

        @JvmStatic
        fun startForegroundService(context: Context) {
            val intent = Intent(context, MediaProjectionService::class.java)
            try {
                // From Android 8, a service started with startForegroundService must call
                // startForeground shortly after or the system stops the app; onStartCommand does
                // that first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (e: Exception) {
                // Starting can throw, for example when background start rules forbid it. The error
                // is only logged and the caller is not told.
                LogUtil.e(TAG, "启动录屏服务失败: ${e.message}")
            }
        }

        @JvmStatic
        fun stopForegroundService(context: Context) {
            context.stopService(Intent(context, MediaProjectionService::class.java))
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = createNotification()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        // START_NOT_STICKY keeps the system from restarting the service on its own after killing
        // it.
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
            // Notification channels exist only from Android 8. On older releases the builder
            // ignores the channel id, so no channel is created there.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "屏幕录制", NotificationManager.IMPORTANCE_LOW)
                )
            }
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("正在录制屏幕")
            .setOngoing(true)
            .build()
    }
}
