/*
 * Shows a permission prompt with a title, a message and two buttons, and reports the user's choice
 * to a listener. The host builds the dialog with its texts, calls setClickListener, and then shows
 * it. onCreateView styles the window, fills in the texts and wires the buttons. Each button
 * notifies the listener and then dismisses the dialog. onStart sets the final window size.
 */
package com.soldalio.baselibrary.ui.widgets

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.soldalio.baselibrary.R

/**
 * Title, content and permission are fixed when constructed; the same permission string is passed
 * back to whichever listener callback fires. The defaults only let the system recreate it.
 */
class PermissionDialog(val title: String = "", val content: String = "", val permission: String = "") :
    DialogFragment() {
    private lateinit var btnCancel: TextView
    private lateinit var btnSure: TextView
    /**
     * This listener is held only in memory, so it is gone after the dialog is recreated.
     */
    private var mClickListener: OnDialogClickListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated dialog has lost its texts and listener, so it closes instead of ignoring
        // a tap.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature has to be requested before the dialog's content is set, and
        // DialogFragment sets the content only after this view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setWindowAnimations(R.style.AnimateDialog)
            // The transparent background removes the default dialog frame so that only the
            // inflated layout is drawn.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val view = inflater.inflate(R.layout.dialog_permission, container, false)
        val tvTitle = view.findViewById<TextView>(R.id.tv_permission_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_permission_content)
        btnCancel = view.findViewById(R.id.btn_cancel)
        btnSure = view.findViewById(R.id.btn_sure)
        tvContent.text = content
        tvTitle.text = title
        //取消
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            // If no listener has been set, a tap simply closes the dialog and nothing is reported.
            mClickListener?.onCanclePermission(permission)
            this.dismiss()
        }
        //去开启（需要权限）
        btnSure.setOnClickListener {
            mClickListener?.onRequestPermission(permission)
            this.dismiss()
        }
        return view
    }

    /**
     * The size is applied here, once the dialog's window exists and is being shown. For example, a
     * screen 1080 pixels wide gives a dialog 918 pixels wide, and the height follows the content.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            val mOutMetrics = resources.displayMetrics
            params.width = (mOutMetrics.widthPixels * 0.85).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    /**
     * Call this before the user can tap a button. Passing null stops all callbacks, but the
     * buttons still close the dialog.
     */
    fun setClickListener(clickListener: OnDialogClickListener?) {
        mClickListener = clickListener
    }

    interface OnDialogClickListener {
        fun onCanclePermission(permission: String)
        fun onRequestPermission(permission: String)
    }

}
