/*
 * Keeps a process-wide list of activities that callers register with add and remove with del, and
 * can finish all but one of them or restart the app. cleanNotInclude loops over a snapshot of the
 * list, then trims the live list down to the activity it keeps. restartApp schedules a delayed
 * launch of the given activity class through AlarmManager. If scheduling throws, it launches that
 * activity at once instead, and in every case it then kills the current process.
 */
package com.soldalio.baselibrary.util

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process

object ActivityList {
    private val activityList = mutableListOf<Activity>()

    /**
     * Returns the live backing list rather than a copy, so callers see later add and del calls.
     */
    fun getActivities(): List<Activity> = activityList

    /**
     * Renames the JVM getter so it does not clash with getActivities, which would otherwise have
     * the same JVM signature.
     */
    @get:JvmName("activitiesList")
    val activities: List<Activity>
        get() = activityList

    fun add(activity: Activity) {
        activityList.add(activity)
    }

    fun del(activity: Activity) {
        activityList.remove(activity)
    }

    /**
     * Finishes every tracked activity except currentActivity, skipping any already finishing or
     * destroyed; with a null argument all of them are finished and the list ends up empty.
     */
    fun cleanNotInclude(currentActivity: Activity?) {
        // Iterates a copy so the tracked list can change during finish calls without breaking the
        // loop.
        val activitiesList = ArrayList(activityList)
        for (activity in activitiesList) {
            if (activity == currentActivity) continue
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                activity.finish()
            }
        }
        // Removes every entry except currentActivity, so the surviving activity stays
        // tracked.
        activityList.retainAll { it == currentActivity }
    }

    /**
     * delayed is in milliseconds added to wall-clock time, so 2000 fires about two seconds after
     * the call; the process is killed at the end whichever path runs.
     */
    fun restartApp(context: Context, delayed: Long, clazz: Class<*>) {
        val intent = Intent(context, clazz)
        val restartIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        )

        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {  // Android 12
                try {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC,
                        System.currentTimeMillis() + delayed,
                        restartIntent
                    )
                    LogUtil.d("ActivityList", "使用精确闹钟重启应用")
                } catch (e: SecurityException) {
                    LogUtil.w("ActivityList", "精确闹钟权限被拒绝，使用普通闹钟: ${e.message}")
                    // Inexact fallback used when exact alarms are not permitted.
                    alarmManager.setAndAllowWhileIdle(
                        AlarmManager.RTC,
                        System.currentTimeMillis() + delayed,
                        restartIntent
                    )
                }
            } else {
                alarmManager.set(
                    AlarmManager.RTC,
                    System.currentTimeMillis() + delayed,
                    restartIntent
                )
            }
            LogUtil.d("ActivityList", "应用重启定时器设置成功")
        } catch (e: Exception) {
            LogUtil.e("ActivityList", "设置应用重启定时器失败: ${e.message}")
            // 尝试直接启动应用作为备用方案
            val launchIntent = Intent(context, clazz).apply {
                // NEW_TASK with CLEAR_TASK starts the activity in a fresh task, which a
                // non-activity context needs in order to start an activity.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(launchIntent)
        }

        Process.killProcess(Process.myPid())
    }
}
