package com.soldalio.baselibrary.util.toast

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.soldalio.baselibrary.databinding.ToastLayoutBinding
import com.soldalio.baselibrary.ui.base.MyApplication

/**
 * 吐司工具类
 * showToast may be called from any thread; the toast is shown on the main thread with the
 * application context, replacing the one still on screen.
 */
object RxToast {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var currentToast: Toast? = null

    @JvmStatic
    fun showToast(msg: String?) {
        if (TextUtils.isEmpty(msg)) return
        val show = Runnable {
            currentToast?.cancel()
            currentToast = Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_SHORT).also { it.show() }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else mainHandler.post(show)
    }

    /**
     * 自定义样式的吐司（toast_layout）
     * The icon is the drawable given, else iconRes when it is not -1; it shows only with
     * withIcon. shouldTint colours the icon with textColor. The caller shows the toast.
     */
    @JvmStatic
    fun custom(
        context: Context, message: String, icon: Drawable?, iconRes: Int, textColor: Int,
        duration: Int, withIcon: Boolean, shouldTint: Boolean
    ): Toast {
        val toast = Toast(context.applicationContext)
        val binding = ToastLayoutBinding.inflate(LayoutInflater.from(context))
        binding.toastText.text = message
        binding.toastText.setTextColor(textColor)
        val iconDrawable = (icon ?: if (iconRes != -1) ContextCompat.getDrawable(context, iconRes) else null)?.mutate()
        if (withIcon && iconDrawable != null) {
            if (shouldTint) {
                iconDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
            }
            binding.toastIcon.setImageDrawable(iconDrawable)
            binding.toastIcon.visibility = View.VISIBLE
        } else {
            binding.toastIcon.visibility = View.GONE
        }
        @Suppress("DEPRECATION")
        toast.view = binding.root
        toast.duration = duration
        return toast
    }
}
