/*
 * Offers a bottom sheet with gallery, camera and cancel choices, building a new Dialog on each
 * show call. Gallery and camera taps report their SelectType through the stored listener and then
 * dismiss; cancel only dismisses.
 */
package com.soldalio.tablelampandroid.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.DialogPhotoSelectBinding

/**
 * 照片选择对话框
 */
class PhotoSelectDialog(
    private val context: Context
) {
    
    enum class SelectType {
        GALLERY,  // 从相册选择
        CAMERA    // 拍照
    }
    
    /**
     * If this is null, gallery and camera taps still close the dialog but report nothing.
     */
    private var onPhotoSelectListener: ((type: SelectType) -> Unit)? = null
    
    /**
     * 设置选择监听器
     */
    fun setOnPhotoSelectListener(listener: (type: SelectType) -> Unit) {
        onPhotoSelectListener = listener
    }
    
    /**
     * 显示对话框
     */
    fun show() {
        val dialog = Dialog(context, R.style.CustomDialog)
        val binding = DialogPhotoSelectBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        
        // 设置点击事件
        binding.tvGallery.setOnClickListener {
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            onPhotoSelectListener?.invoke(SelectType.GALLERY)
            dialog.dismiss()
        }
        
        binding.tvCamera.setOnClickListener {
            onPhotoSelectListener?.invoke(SelectType.CAMERA)
            dialog.dismiss()
        }
        
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        
        // 设置对话框窗口，使其从底部弹出
        dialog.window?.apply {
            // The attributes are edited and then assigned back, because the assignment is what
            // applies the full width and bottom gravity to the window.
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            attributes = params
        }
        
        dialog.show()
    }
}
