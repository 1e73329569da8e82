/*
 * Shows the outcome of an authorization as a dialog with a success or failure icon, a title, a
 * message and one button. newInstance stores the success flag and texts in the arguments Bundle
 * and keeps the confirm lambda in a field. onCreateView inflates the binding, onViewCreated styles
 * the views from the arguments and wires the button, and onStart fixes the window width. The
 * single button runs the lambda and then dismisses; the same button is labelled as confirm on
 * success and as retry on failure.
 */
package com.soldalio.devices.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.soldalio.devices.R
import com.soldalio.devices.databinding.DevicesDialogAuthResultBinding

/**
 * 通用授权结果弹窗
 */
class AuthResultDialog : DialogFragment() {
    
    private lateinit var binding: DevicesDialogAuthResultBinding
    /**
     * Set only by newInstance and kept in memory; it is not part of the arguments Bundle.
     */
    private var onConfirmCallback: (() -> Unit)? = null
    
    companion object {
        private const val ARG_IS_SUCCESS = "is_success"
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        
        /**
         * 创建授权结果弹窗实例
         * @param isSuccess 是否成功
         * @param title 弹窗标题
         * @param message 弹窗消息
         * @param onConfirm 确认回调
         * @return AuthResultDialog实例
         */
        fun newInstance(
            isSuccess: Boolean,
            title: String,
            message: String,
            onConfirm: () -> Unit
        ): AuthResultDialog {
            // The flag and texts live in arguments, which the fragment carries with it, while the
            // lambda is assigned directly on the new instance.
            return AuthResultDialog().apply {
                onConfirmCallback = onConfirm
                
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_SUCCESS, isSuccess)
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                }
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callbacks don't survive recreation, so a recreated dialog closes instead of
        // dropping the answer.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Drops the platform title bar so that tvTitle is the only title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.devices_dialog_auth_result,
            container,
            false
        )
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        initViews()
        setupClickListeners()
    }
    
    override fun onStart() {
        super.onStart()
        
        // Reuses the confirm dialog's width dimen, so both dialogs open at the same width with
        // content-wrapped height.
        dialog?.window?.setLayout(
            resources.getDimensionPixelSize(R.dimen.devices_auth_confirm_dialog_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
    
    /**
     * 初始化视图
     */
    private fun initViews() {
        // Without arguments the method returns early and the layout defaults stay in place.
        val args = arguments ?: return
        
        // A missing flag reads as false, so the view falls into the failure styling below.
        val isSuccess = args.getBoolean(ARG_IS_SUCCESS, false)
        val title = args.getString(ARG_TITLE, "")
        val message = args.getString(ARG_MESSAGE, "")
        
        binding.tvTitle.text = title
        binding.tvMessage.text = message
        
        // Chooses the icon, the button text and the button colour together. For example,
        // isSuccess=true gives the green icon, the confirm text and a light green background,
        // while false gives the red icon, the retry text and a light orange background.
        if (isSuccess) {
            binding.ivIcon.setImageResource(R.drawable.ic_success_green)
            binding.btnConfirm.text = getString(R.string.devices_dialog_confirm)
            // getColor with a null theme resolves the framework colour without theme attributes.
            binding.btnConfirm.setBackgroundColor(resources.getColor(android.R.color.holo_green_light, null))
        } else {
            binding.ivIcon.setImageResource(R.drawable.ic_error_red)
            binding.btnConfirm.text = getString(R.string.devices_auth_failed_retry)
            binding.btnConfirm.setBackgroundColor(resources.getColor(android.R.color.holo_orange_light, null))
        }
    }
    
    /**
     * 设置点击监听
     */
    private fun setupClickListeners() {
        // The same lambda runs for success and for failure; the caller tells them apart by what it
        // passed to newInstance.
        binding.btnConfirm.setOnClickListener {
            onConfirmCallback?.invoke()
            dismiss()
        }
    }
}
