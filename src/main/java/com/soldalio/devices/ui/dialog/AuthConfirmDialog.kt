/*
 * Shows a confirmation dialog with a title, a message and an optional device name, and reports the
 * user's choice through two lambdas. newInstance puts the texts into the arguments Bundle and
 * keeps the lambdas in plain fields. onCreateView inflates the data-binding layout, and
 * onViewCreated then fills the texts from the arguments and wires the buttons. onStart sizes the
 * window. Each button runs its own callback and then dismisses, so only the two buttons ever
 * invoke a callback.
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
import com.soldalio.devices.databinding.DevicesDialogAuthConfirmBinding

/**
 * 通用授权确认弹窗
 */
class AuthConfirmDialog : DialogFragment() {
    
    /**
     * Assigned in onCreateView, so initViews and setupClickListeners, which read it, may run only
     * after that; onViewCreated guarantees the order.
     */
    private lateinit var binding: DevicesDialogAuthConfirmBinding
    /**
     * Set only by newInstance and kept in memory, not in the arguments Bundle.
     */
    private var onConfirmCallback: (() -> Unit)? = null
    private var onCancelCallback: (() -> Unit)? = null
    
    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_DEVICE_NAME = "device_name"
        
        /**
         * 创建授权确认弹窗实例
         * @param title 弹窗标题
         * @param message 弹窗消息
         * @param deviceName 设备名称（为空时不显示）
         * @param onConfirm 确认回调
         * @param onCancel 取消回调
         * @return AuthConfirmDialog实例
         */
        fun newInstance(
            title: String,
            message: String,
            deviceName: String,
            onConfirm: () -> Unit,
            onCancel: () -> Unit
        ): AuthConfirmDialog {
            // The texts go into arguments rather than fields, so the Fragment framework keeps them
            // with the fragment instance.
            return AuthConfirmDialog().apply {
                onConfirmCallback = onConfirm
                onCancelCallback = onCancel
                
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_DEVICE_NAME, deviceName)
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
        // Removes the platform title bar so that tvTitle from the layout is the only title shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.devices_dialog_auth_confirm,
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
        
        // Runs after super.onStart, when the dialog window exists, and gives it the fixed width
        // from the dimen resource; the height follows the content.
        dialog?.window?.setLayout(
            resources.getDimensionPixelSize(R.dimen.devices_auth_confirm_dialog_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
    
    /**
     * 初始化视图
     */
    private fun initViews() {
        // A dialog created without newInstance has no arguments, so its views keep whatever the
        // layout defines.
        val args = arguments ?: return
        
        binding.tvTitle.text = args.getString(ARG_TITLE, "")
        binding.tvMessage.text = args.getString(ARG_MESSAGE, "")
        
        // A missing key yields "", and an empty name hides the row with GONE so it takes no space;
        // for example, "Lamp 2" shows the row and "" collapses it.
        val deviceName = args.getString(ARG_DEVICE_NAME, "")
        if (deviceName.isNotEmpty()) {
            binding.tvDeviceName.text = deviceName
            binding.tvDeviceName.visibility = View.VISIBLE
        } else {
            binding.tvDeviceName.visibility = View.GONE
        }
    }
    
    /**
     * 设置点击监听
     */
    private fun setupClickListeners() {
        // The callback runs before dismiss; if no callback was set, the click only closes the
        // dialog.
        binding.btnConfirm.setOnClickListener {
            onConfirmCallback?.invoke()
            dismiss()
        }
        
        binding.btnCancel.setOnClickListener {
            onCancelCallback?.invoke()
            dismiss()
        }
    }
}
