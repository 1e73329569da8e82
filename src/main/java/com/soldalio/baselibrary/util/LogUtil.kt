package com.soldalio.baselibrary.util

import android.util.Log
import com.soldalio.baselibrary.BuildConfig

/**
 * 日志工具类
 * Writes to logcat only while isLog is true. A null message is logged as the text "null".
 */
object LogUtil {

    /**
     * 是否输出日志，默认跟随调试构建
     */
    @JvmField
    var isLog: Boolean = BuildConfig.DEBUG

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        if (isLog) Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        if (isLog) Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        if (isLog) Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        if (isLog) Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?) {
        if (isLog) Log.e(tag, msg.toString(), tr)
    }
}
