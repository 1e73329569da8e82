/*
 * Converts between dp and pixels using the context's display density, and reads the default
 * display's size in pixels.
 */
package com.soldalio.baselibrary.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DensityUtils {

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28px. If reading the density throws, the value is returned unscaled.
     */
    fun dp2px(context: Context, dipValue: Float): Int {
        return try {
            val scale = context.resources.displayMetrics.density
            (dipValue * scale + 0.5f).toInt()
        } catch (e: Exception) {
            dipValue.toInt()
        }
    }

    fun px2dp(context: Context, px: Float): Int {
        return try {
            val scale = context.resources.displayMetrics.density
            (px / scale + 0.5f).toInt()
        } catch (e: Exception) {
            px.toInt()
        }
    }

    /**
     * If no WindowManager is available, the metrics are never filled, so the result is 0.
     */
    fun getPhoneWidthPixels(context: Context): Int {
        val windowMgr = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val display = DisplayMetrics()
        windowMgr?.defaultDisplay?.getMetrics(display)
        return display.widthPixels
    }

    fun getPhoneHeightPixels(context: Context): Int {
        val windowMgr = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val display = DisplayMetrics()
        windowMgr?.defaultDisplay?.getMetrics(display)
        return display.heightPixels
    }
}
