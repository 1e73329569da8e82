/*
 * Extends the shared image preview so the current item can be moved into cloud space. When a move
 * is requested, the previewed item becomes a FileInfoEntry and is checked for a non-empty path. It
 * is then handed to a FileMoveDialog, and on confirmation the view model sends the move. Result
 * and toast observers are attached on the first move only, and a successful move returns RESULT_OK
 * and closes the screen.
 */
package com.soldalio.tablelampandroid.ui.activity

import android.os.Bundle
import android.widget.Toast
import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.ui.base.ImagePreviewActivity
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.ui.dialog.FileMoveDialog
import com.soldalio.cloudspace.viewmodel.CloudSpaceViewModel

/**
 * 扩展的图片预览Activity，支持移动到云空间功能
 */
class ImagePreviewWithMoveActivity : ImagePreviewActivity() {
    
    private lateinit var cloudSpaceViewModel: CloudSpaceViewModel

    /**
     * Set once the observers are registered, so repeated moves do not stack duplicate observers on
     * the same LiveData.
     */
    private var resultObserversAdded = false
    
    companion object {
        private const val TAG = "ImagePreviewWithMoveActivity"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cloudSpaceViewModel = CloudSpaceViewModel()
    }
    
    /**
     * 重写显示移动文件对话框的方法
     */
    override fun showMoveFileDialog() {
        // Media info takes precedence: a new entry takes its title and path, while content and
        // thumbnail come from currentFileInfo. Missing values fall back to a placeholder name or
        // empty strings, so an empty path is caught by the check below.
        val fileToMove = if (currentMediaInfo != null) {
            // 如果是媒体文件，先转换为FileInfoEntry
            FileInfoEntry().apply {
                title = currentMediaInfo?.title ?: "未命名文件"
                filePath = currentMediaInfo?.filePath ?: ""
                content = currentFileInfo?.content ?: "" // 从FileInfo中复制content字段
                thumbnailUrl = currentFileInfo?.thumbnailUrl ?: "" // 从FileInfo中复制thumbnailUrl字段
                type = 1
            }
        } else if (currentFileInfo != null) {
            currentFileInfo!!
        } else {
            Toast.makeText(this, "无法获取文件信息", Toast.LENGTH_SHORT).show()
            return
        }

        // 检查filePath是否为空
        if (fileToMove.filePath.isNullOrEmpty()) {
            Toast.makeText(this, "文件路径无效", Toast.LENGTH_SHORT).show()
            return
        }

        LogUtil.d(TAG, "显示移动文件对话框: ${fileToMove.title}")
        
        // 显示移动文件对话框
        val moveDialog = FileMoveDialog.newInstance(1)
        // 将文件转换为List<FileInfoEntry>传递给对话框
        moveDialog.filesToMove = listOf(fileToMove)
        // The lambda captures fileToMove, so the confirmed target path is paired with the entry
        // built above.
        moveDialog.onMoveConfirmListener = { targetPath ->
            LogUtil.d(TAG, "确认移动文件到: $targetPath")
            moveFileToCloudSpace(listOf(fileToMove), targetPath)
        }
        moveDialog.show(supportFragmentManager, "FileMoveDialog")
    }
    
    /**
     * 移动文件到云空间
     */
    private fun moveFileToCloudSpace(files: List<FileInfoEntry>, targetPath: String) {
        LogUtil.d(TAG, "开始移动文件到云空间: ${files.size} 个文件到 $targetPath")
        
        // 显示加载提示
        Toast.makeText(this, "正在移动文件...", Toast.LENGTH_SHORT).show()
        
        // 调用移动文件接口
        cloudSpaceViewModel.moveFiles(files, targetPath, false)

        // 结果监听只注册一次
        if (resultObserversAdded) return
        // The move request is sent on every call, but observers are attached only after the first
        // one and are bound to this activity's lifecycle.
        resultObserversAdded = true
        
        // 监听移动结果
        cloudSpaceViewModel.fileOperationResult.observe(this) { result ->
            val (operationType, isSuccess) = result
            // Results for other operation types are ignored here.
            if (operationType == "移动") {
                if (isSuccess) {
                    // 移动成功，关闭预览页面
                    Toast.makeText(this, "移动成功", Toast.LENGTH_SHORT).show()
                    setResult(RESULT_OK) // 设置结果为OK，通知调用者移动成功
                    // 关闭当前预览页面
                    finish()
                } else {
                    // 移动失败，显示错误信息
                    Toast.makeText(this, "移动失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
        
        // 监听提示信息
        cloudSpaceViewModel.showToastInfo.observe(this) { errorMsg ->
            if (!errorMsg.isNullOrEmpty()) {
                Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
