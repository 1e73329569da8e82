/*
 * Collects a folder name in a dialog and hands it to a caller-supplied callback. The view is
 * inflated with data binding in onCreateView. onViewCreated then wires the buttons before applying
 * the rounded background, and onStart sizes the window through DialogUtil. Only a confirm with
 * non-blank text reaches the listener, which the caller registers with setOnConfirmListener.
 */
package com.soldalio.cloudspace.ui.dialog

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.databinding.CloudspaceDialogCreateFolderBinding

/**
 * 新建文件夹对话框
 */
class CreateFolderDialog : DialogFragment() {
    
    private lateinit var binding: CloudspaceDialogCreateFolderBinding
    /**
     * Stays null until setOnConfirmListener is called; a confirm with text still dismisses the
     * dialog when it is null.
     */
    private var onConfirmListener: ((String) -> Unit)? = null
    
    companion object {
        fun newInstance(): CreateFolderDialog {
            return CreateFolderDialog()
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, 
            R.layout.cloudspace_dialog_create_folder, 
            container, 
            false
        )
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        setupViews()
        setupDialogStyle()
    }
    
    override fun onStart() {
        super.onStart()
        DialogUtil.setupDialogSize(dialog, resources)
    }
    
    private fun setupViews() {
        // 取消按钮
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
        
        // 确定按钮
        binding.tvConfirm.setOnClickListener {
            // Trimming means input like "  docs " is passed on as "docs", and whitespace-only
            // input counts as empty.
            val folderName = binding.etFolderName.text.toString().trim()
            if (folderName.isNotEmpty()) {
                onConfirmListener?.invoke(folderName)
                dismiss()
            } else {
                // On empty input the error shows on the field and the dialog stays open.
                binding.etFolderName.error = getString(R.string.cloudspace_folder_name_empty)
            }
        }
        
        // 自动聚焦到输入框
        binding.etFolderName.requestFocus()
    }
    
    private fun setupDialogStyle() {
        // 设置圆角背景
        val shape = GradientDrawable().apply {
            // Inside apply, shape refers to the drawable's own property, not the enclosing val
            // being declared.
            shape = GradientDrawable.RECTANGLE
            setColor(ContextCompat.getColor(requireContext(), android.R.color.white))
            cornerRadius = resources.getDimension(R.dimen.cloudspace_dimen_dialog_corner_radius)
        }
        // Replaces the layout root's background with a white fill using the corner radius from the
        // dimen resource.
        binding.root.background = shape
    }
    
    /**
     * 设置确认监听器
     */
    fun setOnConfirmListener(listener: (String) -> Unit) {
        onConfirmListener = listener
    }
}
