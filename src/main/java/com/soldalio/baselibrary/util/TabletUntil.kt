/*
 * Classifies the device as tablet or phone and reports orientation from the current resource
 * configuration. isTablet accepts either a large-or-larger screen size class or a physical
 * diagonal of at least 7 inches.
 */
package com.soldalio.baselibrary.util

import android.content.Context
import android.content.res.Configuration

/**
 * 设备判断工具类
 * 使用多种方式判断当前设备是否为平板设备
 */
object TabletUntil {

    /**
     * 判断当前设备是否为平板
     *
     * @param context 上下文
     * @return 是否为平板
     */
    fun isTablet(context: Context): Boolean {
        val configuration: Configuration = context.resources.configuration
        var isTablet = (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

        // 计算设备尺寸（对角线英寸数）
        val metrics = context.resources.displayMetrics
        val widthInches = metrics.widthPixels / metrics.xdpi
        val heightInches = metrics.heightPixels / metrics.ydpi
        // Example: 1200x1920 pixels at 240 dpi on both axes gives 5 by 8 inches and a diagonal
        // near 9.4, so the device counts as a tablet.
        val diagonalInches = Math.sqrt((widthInches * widthInches + heightInches * heightInches).toDouble())

        // 对角线不小于7英寸认为是平板
        isTablet = isTablet || diagonalInches >= 7.0

        return isTablet
    }

    /**
     * 判断当前设备是否为竖屏
     */
    fun isPortrait(context: Context): Boolean {
        val configuration = context.resources.configuration
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
