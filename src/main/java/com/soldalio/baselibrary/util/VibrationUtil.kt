/*
 * Triggers device vibration and checks for vibrator hardware, picking the system service by API
 * level. From Android S the default vibrator comes from VibratorManager, from O the
 * VibrationEffect API is used, and older releases fall back to the deprecated millisecond and
 * pattern calls. The fixed-length helpers all pass into vibrate. Every public method catches
 * exceptions and logs them through LogUtil instead of throwing.
 */
package com.soldalio.baselibrary.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager

/**
 * 震动反馈工具类
 */
object VibrationUtil {
    private const val TAG = "VibrationUtil"

    /**
     * 短震动反馈 (200ms)
     */
    fun vibrateShort(context: Context) {
        vibrate(context, 200)
    }

    /**
     * 中等震动反馈 (400ms)
     */
    fun vibrateMedium(context: Context) {
        vibrate(context, 400)
    }

    /**
     * 长震动反馈 (600ms)
     */
    fun vibrateLong(context: Context) {
        vibrate(context, 600)
    }

    /**
     * 自定义时长震动反馈
     * @param context 上下文
     * @param duration 震动时长(单位: 毫秒)
     */
    @SuppressLint("MissingPermission")
    fun vibrate(context: Context, duration: Long) {
        try {
            // The safe casts leave this null when the service is missing. In that case nothing
            // vibrates, but the success line below is still logged.
            val vibratorSafe: Vibrator?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                // From S on, the vibrator comes from VibratorManager, and DEFAULT_AMPLITUDE lets
                // the device choose the strength.
                vibratorSafe = vibratorManager?.defaultVibrator
                vibratorSafe?.vibrate(
                    android.os.VibrationEffect.createOneShot(
                        duration,
                        android.os.VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                vibratorSafe = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                @Suppress("DEPRECATION")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibratorSafe?.vibrate(
                        android.os.VibrationEffect.createOneShot(
                            duration,
                            android.os.VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )
                } else {
                    @Suppress("DEPRECATION")
                    vibratorSafe?.vibrate(duration)
                }
            }
            LogUtil.d(TAG, "触发震动反馈，时长: ${duration}ms")
        } catch (e: Exception) {
            // Failures such as a missing VIBRATE permission arrive here as exceptions and are only
            // logged.
            LogUtil.e(TAG, "震动触发失败: ${e.message}")
        }
    }

    /**
     * 双击震动反馈
     */
    @SuppressLint("MissingPermission")
    fun vibrateDoubleClick(context: Context) {
        try {
            val vibrator: Vibrator?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 双击震动模式: 0ms延迟，200ms震动，100ms间隔，200ms震动
                val timings = longArrayOf(0, 200, 100, 200)
                val amplitudes = intArrayOf(0, -1, 0, -1) // 0=无震动, -1=DEFAULT_AMPLITUDE
                // Timings and amplitudes pair up index by index and must have the same length.
                // Repeat index -1 plays the pattern once, about 500 ms in total.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val vibratorManager =
                        context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                    vibrator = vibratorManager?.defaultVibrator
                    vibrator?.vibrate(android.os.VibrationEffect.createWaveform(timings, amplitudes, -1))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                    vibrator?.vibrate(android.os.VibrationEffect.createWaveform(timings, amplitudes, -1))
                }
            } else {
                @Suppress("DEPRECATION")
                vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                // 低版本Android用两次短震动模拟双击
                val timings = longArrayOf(0, 100, 100, 100)
                // In the legacy pattern the entries alternate off and on, so it waits 0, buzzes
                // 100, pauses 100 and buzzes 100. These pulses are half as long as the ones on
                // newer releases.
                @Suppress("DEPRECATION")
                vibrator?.vibrate(timings, -1)
            }
            LogUtil.d(TAG, "触发双击震动效果")
        } catch (e: Exception) {
            LogUtil.e(TAG, "双击震动触发失败: ${e.message}")
        }
    }

    /**
     * 检查设备是否支持震动功能
     * @param context 上下文
     * @return 是否支持震动
     */
    fun hasVibrator(context: Context): Boolean {
        // Reports false when the service is absent, the cast fails or the query throws.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                vibratorManager?.defaultVibrator?.hasVibrator() ?: false
            } else {
                @Suppress("DEPRECATION")
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                vibrator?.hasVibrator() ?: false
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "检查震动支持失败: ${e.message}")
            false
        }
    }
}
