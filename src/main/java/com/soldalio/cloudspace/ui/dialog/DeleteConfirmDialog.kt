/*
 * Asks the user to confirm deleting one or more files and runs a callback on confirm. newInstance
 * stores the file count in the arguments bundle. After inflation, setupViews reads the count back
 * to pick the message and wires both buttons. onStart delegates window sizing to DialogUtil, and
 * the caller registers the action with setOnConfirmListener.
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
import com.soldalio.cloudspace.databinding.CloudspaceDialogDeleteConfirmBinding

/**
 * 删除确认对话框
 */
class DeleteConfirmDialog : DialogFragment() {
    
    private lateinit var binding: CloudspaceDialogDeleteConfirmBinding
    private var onConfirmListener: (() -> Unit)? = null
    
    companion object {
        /**
         * Bundle key shared by newInstance and setupViews.
         */
        private const val ARG_FILE_COUNT = "arg_file_count"
        
        fun newInstance(fileCount: Int): DeleteConfirmDialog {
            return DeleteConfirmDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_FILE_COUNT, fileCount)
                }
            }
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, 
            R.layout.cloudspace_dialog_delete_confirm, 
            container, 
            false
        )
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        setupViews()
    }
    
    override fun onStart() {
        super.onStart()
        DialogUtil.setupDialogSize(dialog, resources)
    }
    
    private fun setupViews() {
        // 设置消息文本
        val fileCount = arguments?.getInt(ARG_FILE_COUNT) ?: 1
        // Only a count of exactly 1 uses the singular text; for example, 3 is formatted into the
        // plural string as its argument.
        val message = if (fileCount == 1) {
            getString(R.string.cloudspace_delete_single_confirm)
        } else {
            getString(R.string.cloudspace_delete_multiple_confirm, fileCount)
        }
        binding.tvMessage.text = message
        
        // 取消按钮
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
        
        // 确定按钮
        binding.tvConfirm.setOnClickListener {
            // The listener runs before dismiss; with none set, confirm just closes the dialog.
            onConfirmListener?.invoke()
            dismiss()
        }
    }
    
    /**
     * 设置确认监听器
     */
    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirmListener = listener
    }
}
