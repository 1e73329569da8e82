/*
 * Lets the user browse the cloud space folder tree, pick a destination folder, and hand that
 * folder's path to a callback set by the caller. Browsing keeps the current path and a stack of
 * earlier paths. Opening a folder pushes the current path, and Cancel pops back one level before
 * it ever closes the dialog. Each navigation asks the view model for a listing, and the
 * fileListData observer filters it down to folders and switches the empty hint on or off. The
 * adapter reports item taps and target picks separately, and only a non-empty picked path enables
 * and completes the Confirm step.
 */
package com.soldalio.cloudspace.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.databinding.CloudspaceDialogFileMoveBinding
import com.soldalio.cloudspace.ui.adapter.FileMoveAdapter
import com.soldalio.cloudspace.viewmodel.CloudSpaceViewModel
import java.util.Stack

/**
 * 文件/文件夹移动目标选择对话框。
 * 用户可以浏览云空间目录结构，并选择移动目标文件夹。
 * 
 * 使用方法：
 * ```kotlin
 * val dialog = FileMoveDialog.newInstance(selectedCount)
 * dialog.setOnMoveConfirmListener { targetPath ->
 *     // 处理移动逻辑
 * }
 * ```
 */
class FileMoveDialog : DialogFragment() {
    private lateinit var binding: CloudspaceDialogFileMoveBinding
    private lateinit var viewModel: CloudSpaceViewModel
    private lateinit var fileAdapter: FileMoveAdapter

    // 当前要移动的文件列表
    @set:JvmName("updateFilesToMove")
    var filesToMove: List<FileInfoEntry> = emptyList()
    
    // 当前路径栈（用于返回上一级）
    private val pathStack = Stack<String>()
    
    // 当前浏览的路径
    private var currentPath = "root"
    
    // 选中的目标路径
    private var selectedTargetPath = ""

    // 移动确认回调
    @set:JvmName("updateOnMoveConfirmListener")
    var onMoveConfirmListener: ((String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.cloudspace_dialog_file_move, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        initViews()
        initViewModel()
        observeViewModel()
        // Browsing starts at "root", and every later load goes through the same fileListData
        // observer, so the list always shows the listing for currentPath.
        loadFileList(currentPath)
    }

    override fun onStart() {
        super.onStart()
        // 设置对话框尺寸
        DialogUtil.setupDialogSize(dialog, resources)
    }

    private fun initViews() {
        // 设置标题
        val selectedCount = arguments?.getInt(ARG_SELECTED_COUNT) ?: 0
        binding.tvTitle.text = getString(R.string.cloudspace_move_title, selectedCount)

        // 初始化 RecyclerView
        fileAdapter = FileMoveAdapter(
            onItemClick = { file ->
                handleItemClick(file)
            },
            onTargetSelected = { targetPath ->
                handleTargetSelection(targetPath)
            }
        )

        binding.rvFileList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = fileAdapter
        }

        // 设置按钮点击事件
        binding.btnCancel.setOnClickListener {
            handleCancelClick()
        }

        binding.btnConfirm.setOnClickListener {
            handleConfirmClick()
        }
    }

    private fun initViewModel() {
        viewModel = CloudSpaceViewModel()
    }

    private fun observeViewModel() {
        // 监听文件列表数据
        viewModel.fileListData.observe(this, Observer { fileList ->
            LogUtil.d(TAG, "文件列表更新: ${fileList.size} 个文件")
            
            // 过滤出只有文件夹（用于移动目标选择）
            val folderList = fileList.filter { it.isFolder }.toMutableList()
            fileAdapter.submitList(folderList)
            
            // 检查是否为空（根目录下少计一项）
            val isEmpty = (folderList.size - if (currentPath == "root") 1 else 0) == 0
            if (isEmpty) {
                binding.tvEmptyHint.visibility = View.VISIBLE
                binding.rvFileList.visibility = View.GONE
            } else {
                binding.tvEmptyHint.visibility = View.GONE
                binding.rvFileList.visibility = View.VISIBLE
            }
        })

        // 监听 loading 状态
        viewModel.isShowLoading().observe(this) { isShow ->
            binding.progressBar.visibility = if (isShow) View.VISIBLE else View.GONE
        }

        // 监听 Toast 消息
        viewModel.showToastInfo.observe(this) { message ->
            if (!message.isNullOrEmpty()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 加载指定路径的文件列表
     */
    private fun loadFileList(path: String) {
        LogUtil.d(TAG, "加载文件列表: $path")
        
        // 获取用户ID
        val userId = PubShareUtil.getUserId(requireContext())
        
        viewModel.getFileList(userId, path)
    }

    /**
     * 处理项目点击
     */
    private fun handleItemClick(file: FileInfoEntry) {
        // The entry titled "云空间" with path "root" is shown but cannot be opened, and items that
        // are not folders are ignored as well.
        if (file.title == "云空间" && file.filePath == "root") {
            // 云空间根目录项不可进入
            return
        }

        if (file.isFolder) {
            // 点击文件夹，进入子目录
            pathStack.push(currentPath)
            currentPath = file.filePath
            
            LogUtil.d(TAG, "进入目录: $currentPath")
            
            // 加载子目录列表
            loadFileList(currentPath)
            
            // 清除之前的选择
            selectedTargetPath = ""
            updateConfirmButtonState(false)
            fileAdapter.clearSelection()
        }
    }

    /**
     * 处理目标路径选择
     */
    private fun handleTargetSelection(targetPath: String) {
        selectedTargetPath = targetPath
        LogUtil.d(TAG, "选择目标路径: $targetPath")
        // An empty path from the adapter disables Confirm, so only a real folder path can be
        // confirmed.
        updateConfirmButtonState(targetPath.isNotEmpty())
    }

    /**
     * 处理取消按钮点击
     */
    private fun handleCancelClick() {
        // While the stack has entries, Cancel only goes up one level, and the dialog closes only
        // from the starting folder. For example, root → A → B needs two Cancels to get back to
        // root and a third to close.
        if (pathStack.isNotEmpty()) {
            // 返回上一级目录
            currentPath = pathStack.pop()
            LogUtil.d(TAG, "返回上级目录: $currentPath")
            
            // 加载上级目录列表
            loadFileList(currentPath)
            
            // 清除选择
            selectedTargetPath = ""
            updateConfirmButtonState(false)
            fileAdapter.clearSelection()
        } else {
            // 关闭对话框
            dismiss()
        }
    }

    /**
     * 处理确认按钮点击
     */
    private fun handleConfirmClick() {
        // This guards against a tap with no selection. The callback receives the chosen path
        // before the dialog is dismissed.
        if (selectedTargetPath.isNotEmpty()) {
            LogUtil.d(TAG, "确认移动到: $selectedTargetPath")
            
            // 调用回调
            onMoveConfirmListener?.invoke(selectedTargetPath)
            
            // 关闭对话框
            dismiss()
        } else {
            Toast.makeText(
                requireContext(), 
                getString(R.string.cloudspace_select_target_folder), 
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 设置要移动的文件列表
     */
    fun setFilesToMove(files: List<FileInfoEntry>) {
        this.filesToMove = files
    }

    /**
     * 设置移动确认监听器
     */
    fun setOnMoveConfirmListener(listener: (String) -> Unit) {
        // A Kotlin property setter would clash on the JVM with this explicit setter, which is why
        // the property setter is renamed with @set:JvmName.
        this.onMoveConfirmListener = listener
    }

    /**
     * 更新确认按钮状态
     */
    private fun updateConfirmButtonState(enabled: Boolean) {
        binding.btnConfirm.isEnabled = enabled
        // Half alpha shows the disabled state visually, in addition to isEnabled.
        binding.btnConfirm.alpha = if (enabled) 1.0f else 0.5f
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        LogUtil.d(TAG, "对话框被取消")
    }

    companion object {
        private const val TAG = "FileMoveDialog"
        private const val ARG_SELECTED_COUNT = "selected_count"

        /**
         * 创建新实例
         * 
         * @param selectedCount 选中的文件数量，用于显示在标题中
         */
        fun newInstance(selectedCount: Int): FileMoveDialog {
            // The count travels in the arguments bundle, which the fragment framework restores
            // when the fragment is recreated. The listeners are plain fields set after creation
            // and are not part of that bundle.
            return FileMoveDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SELECTED_COUNT, selectedCount)
                }
            }
        }
    }
}
