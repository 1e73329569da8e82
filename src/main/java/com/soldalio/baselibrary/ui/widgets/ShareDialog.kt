/*
 * Shows a screenshot preview with close, share and optional AI buttons, and hands the stored image
 * path to a listener. Callers should set the path, the AI-button flag and the listener before the
 * view is created, because onCreateView reads them once. onCreateView decodes the image from the
 * path, and each action button notifies the listener before dismissing the dialog.
 */
package com.soldalio.baselibrary.ui.widgets

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.soldalio.baselibrary.R
import com.soldalio.baselibrary.util.toast.RxToast

class ShareDialog : DialogFragment() {
    /**
     * When this is null, no decoding happens and the preview stays empty. The value is passed
     * unchanged to both callbacks.
     */
    private var mBitmapPath: String? = null
    private var mBitmap: Bitmap? = null
    private var mClickListener: OnDialogClickListener? = null
    private lateinit var tvShare: TextView
    private lateinit var btnAi: TextView

    /**
     * The AI button is shown by default. Changing this flag after onCreateView has run does not
     * change the button.
     */
    private var mIsNeedShowAi: Boolean = true

    fun setIsNeedShowAi(isNeedShowAi: Boolean) {
        mIsNeedShowAi = isNeedShowAi
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setWindowAnimations(R.style.AnimateDialog)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val view = inflater.inflate(R.layout.dialog_share, container, false)

        // 初始化控件
        val ivScreenshotPhoto: ImageView = view.findViewById(R.id.iv_screenshot_photo)
        mBitmapPath?.let {
            try {
                // decodeFile returns null when the file cannot be decoded. In that case the
                // preview stays empty and the catch block is not reached.
                mBitmap = BitmapFactory.decodeFile(it)
                mBitmap?.let { bt: Bitmap ->
                    ivScreenshotPhoto.setImageBitmap(bt)
                }
            } catch (e: Exception) {
                RxToast.showToast("文件不存在")
                // After an exception the dialog is told to close, but setup continues and the view
                // is still returned.
                dismiss()
            }
        }

        // 关闭
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
        }

        tvShare = view.findViewById(R.id.btn_share)
        btnAi = view.findViewById(R.id.btn_ai)

        // Visibility is set in both branches, so the layout's default visibility never decides it.
        if (!mIsNeedShowAi) {
            btnAi.visibility = View.GONE
        } else {
            btnAi.visibility = View.VISIBLE
        }

        // Ai
        btnAi.setOnClickListener {
            mClickListener?.onAi(mBitmapPath)
            this.dismiss()
        }

        // 按钮点击事件
        tvShare.setOnClickListener {
            // This dialog always passes null for the uri, so only the path identifies the image.
            mClickListener?.onShare(mBitmapPath, null)
            this@ShareDialog.dismiss()
        }

        return view
    }

    /**
     * Only the path is stored here, and decoding happens later in onCreateView. Call this before
     * the dialog is shown, or the preview stays empty.
     */
    fun setScreenshotPhoto(bitmapPath: String?) {
        mBitmapPath = bitmapPath
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    fun setClickListener(clickListener: OnDialogClickListener?) {
        mClickListener = clickListener
    }

    interface OnDialogClickListener {
        fun onShare(bitmapPath: String?, uri: Uri?)
        fun onAi(bitmapPath: String?)
    }

}
