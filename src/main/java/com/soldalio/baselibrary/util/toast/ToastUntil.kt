package com.soldalio.baselibrary.util.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.soldalio.baselibrary.ui.base.MyApplication

/**
 * 吐司工具类
 * A null context falls back to the application; calls off the main thread are posted to it.
 */
object ToastUntil {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showToast(context: Context?, msg: String?) {
        if (TextUtils.isEmpty(msg)) return
        val appContext = context?.applicationContext ?: MyApplication.instance
        val show = Runnable { Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else mainHandler.post(show)
    }
}
