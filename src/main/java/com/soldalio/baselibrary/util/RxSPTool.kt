package com.soldalio.baselibrary.util

import android.content.Context
import android.content.SharedPreferences
import com.soldalio.baselibrary.ui.base.MyApplication

/**
 * SharedPreferences 工具类
 * Every key lives in one preferences file. The overloads without a Context use the application
 * context. A missing String reads as "", a missing Int as the default given (-1 when none is
 * given) and a missing Boolean as false unless a default is given.
 */
object RxSPTool {

    private const val SP_NAME = "config"

    private fun sp(context: Context = MyApplication.instance): SharedPreferences =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun putString(key: String, value: String?) {
        sp().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        sp(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String): String = sp().getString(key, "") ?: ""

    @JvmStatic
    fun putInt(key: String, value: Int) {
        sp().edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = sp().getInt(key, defValue)

    @JvmStatic
    fun getInt(context: Context, key: String): Int = sp(context).getInt(key, -1)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        sp(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String): Boolean = sp().getBoolean(key, false)

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = sp().getBoolean(key, defValue)

    @JvmStatic
    fun remove(context: Context, key: String) {
        sp(context).edit().remove(key).apply()
    }
}
