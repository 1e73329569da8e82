/*
 * Keeps cross-page refresh requests in the private SharedPreferences file cloudspace_refresh.
 * setRefreshFlags raises both the screenshot and calendar flags at once and stamps the current
 * time. Each page then reads its own flag with needRefreshScreenshot or needRefreshCalendar and
 * lowers only that flag, so one page clearing does not hide the request from the other. Every
 * method catches exceptions, logs them and falls back to false or 0, so a storage error reads as
 * "no refresh needed".
 */
package com.soldalio.cloudspace.util

import android.content.Context
import com.soldalio.baselibrary.util.LogUtil

/**
 * 全局刷新管理器
 * 用于跨页面传递刷新状态
 * 相关页面在onResume时检查刷新标志并刷新数据
 */
object RefreshManager {
    
    const val TAG = "RefreshManager"
    /**
     * The key constants are public so other code can read the same file. Renaming any of them
     * orphans values already stored on the device.
     */
    const val PREFS_NAME = "cloudspace_refresh"
    const val KEY_REFRESH_SCREENSHOT = "need_refresh_screenshot"
    const val KEY_REFRESH_CALENDAR = "need_refresh_calendar"
    const val KEY_REFRESH_TIMESTAMP = "refresh_timestamp"
    
    /**
     * 设置刷新标志
     * 同时记录设置时的时间戳
     * 
     * @param context 上下文
     */
    fun setRefreshFlags(context: Context) {
        try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit().apply {
                putBoolean(KEY_REFRESH_SCREENSHOT, true)
                putBoolean(KEY_REFRESH_CALENDAR, true)
                // apply() updates the in-memory preferences immediately and writes to disk
                // asynchronously, so a check right after this call already sees true.
                putLong(KEY_REFRESH_TIMESTAMP, System.currentTimeMillis())
                apply()
            }
            LogUtil.d(TAG, "设置刷新标志成功 - 所有相关页面将在下次onResume时刷新")
        } catch (e: Exception) {
            LogUtil.e(TAG, "设置刷新标志失败: ${e.message}")
        }
    }
    
    /**
     * 检查是否需要刷新截屏录屏页面
     * @param context 上下文
     * @return true表示需要刷新
     */
    fun needRefreshScreenshot(context: Context): Boolean {
        return try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // The default false also covers a fresh install where the flag was never written.
            prefs.getBoolean(KEY_REFRESH_SCREENSHOT, false)
        } catch (e: Exception) {
            LogUtil.e(TAG, "检查截屏录屏刷新标志失败: ${e.message}")
            false
        }
    }
    
    /**
     * 检查是否需要刷新日历页面
     * @param context 上下文
     * @return true表示需要刷新
     */
    fun needRefreshCalendar(context: Context): Boolean {
        return try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.getBoolean(KEY_REFRESH_CALENDAR, false)
        } catch (e: Exception) {
            LogUtil.e(TAG, "检查日历刷新标志失败: ${e.message}")
            false
        }
    }
    
    /**
     * 获取刷新时间戳
     * @param context 上下文
     * @return 时间戳
     */
    fun getRefreshTimestamp(context: Context): Long {
        return try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Returns 0 when no refresh was ever requested, after clearAllRefreshFlags, and on
            // error alike, so 0 alone cannot tell these cases apart.
            prefs.getLong(KEY_REFRESH_TIMESTAMP, 0)
        } catch (e: Exception) {
            LogUtil.e(TAG, "获取刷新时间戳失败: ${e.message}")
            0
        }
    }
    
    /**
     * 清除截屏录屏刷新标志
     * 
     * @param context 上下文
     */
    fun clearScreenshotRefreshFlag(context: Context) {
        try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Lowers only the screenshot flag; the calendar flag and the timestamp are left
            // untouched.
            prefs.edit().putBoolean(KEY_REFRESH_SCREENSHOT, false).apply()
            LogUtil.d(TAG, "清除截屏录屏刷新标志")
        } catch (e: Exception) {
            LogUtil.e(TAG, "清除截屏录屏刷新标志失败: ${e.message}")
        }
    }
    
    /**
     * 清除日历刷新标志
     * 
     * @param context 上下文
     */
    fun clearCalendarRefreshFlag(context: Context) {
        try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit().putBoolean(KEY_REFRESH_CALENDAR, false).apply()
            LogUtil.d(TAG, "清除日历刷新标志")
        } catch (e: Exception) {
            LogUtil.e(TAG, "清除日历刷新标志失败: ${e.message}")
        }
    }
    
    /**
     * 清除所有刷新标志
     * @param context 上下文
     */
    fun clearAllRefreshFlags(context: Context) {
        try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit().apply {
                putBoolean(KEY_REFRESH_SCREENSHOT, false)
                putBoolean(KEY_REFRESH_CALENDAR, false)
                // Removes the timestamp key rather than writing 0, so getRefreshTimestamp falls
                // back to its default of 0.
                remove(KEY_REFRESH_TIMESTAMP)
                apply()
            }
            LogUtil.d(TAG, "清除所有刷新标志")
        } catch (e: Exception) {
            LogUtil.e(TAG, "清除所有刷新标志失败: ${e.message}")
        }
    }
}
