/*
 * Shows an editable field prefilled with an item's current name and passes the trimmed new name to
 * a callback on confirm. The name arrives through the arguments bundle built by newInstance, and
 * the caller sets the listener separately.
 */
package com.soldalio.cloudspace.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.databinding.CloudspaceDialogRenameFileBinding

/**
 * 文件重命名对话框。
 * 用于修改文件或文件夹的名称。
 *
 * 使用方法：
 * ```kotlin
 * val dialog = RenameFileDialog.newInstance(currentName)
 * dialog.setOnConfirmListener { newName ->
 *     // 处理重命名逻辑
 * }
 * dialog.show(childFragmentManager, TAG)
 * ```
 */
class RenameFileDialog : DialogFragment() {

    companion object {
        private const val ARG_CURRENT_NAME = "arg_current_name"

        /**
         * 创建新实例
         *
         * @param currentName 当前文件名称，用于预填充输入框
         */
        fun newInstance(currentName: String): RenameFileDialog {
            // Storing the name in arguments keeps it available to setupViews when the framework
            // recreates the fragment.
            return RenameFileDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_CURRENT_NAME, currentName)
                }
            }
        }
    }

    private lateinit var binding: CloudspaceDialogRenameFileBinding

    // 确认回调
    private var onConfirmListener: ((String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.cloudspace_dialog_rename_file,
            container,
            false
        )
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        DialogUtil.setupDialogSize(dialog, resources)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // 预填充当前文件名
        val currentName = arguments?.getString(ARG_CURRENT_NAME) ?: ""
        binding.etFileName.setText(currentName)

        // 全选文件名
        binding.etFileName.selectAll()

        // 取消按钮
        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        // 确认按钮
        binding.tvConfirm.setOnClickListener {
            // Trimming makes "  " count as empty, and " a.txt " is passed on as "a.txt".
            val newName = binding.etFileName.text.toString().trim()
            if (newName.isNotEmpty()) {
                // The callback fires only if a listener was set, but the dialog closes either way.
                onConfirmListener?.invoke(newName)
                dismiss()
            } else {
                // Empty input keeps the dialog open and shows the error on the field instead of
                // calling back.
                binding.etFileName.error = getString(R.string.cloudspace_file_name_empty)
            }
        }

        // 输入框获取焦点
        binding.etFileName.requestFocus()
    }

    /**
     * 设置确认监听器
     */
    fun setOnConfirmListener(listener: (String) -> Unit) {
        this.onConfirmListener = listener
    }
}
