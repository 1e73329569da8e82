/*
 * Shows a user's cloud file list with folder browsing, multi-selection and actions for rename,
 * download, share, move and delete. User actions go to CloudSpaceViewModel, and its LiveData
 * values flow back through observers into the adapter, the title bar, the bottom footer and the
 * empty-state view. Click handlers and observers share the ViewModel's isEditMode and
 * selectedFileList, reading them at the moment they run. initViewAndData sets the order: lock the
 * orientation, possibly swap the binding, build the views, attach the observers that need the
 * adapter, then load the "root" list.
 */
package com.soldalio.cloudspace.ui.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.Toast

import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.TabletUntil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.databinding.CloudspaceActivityMainBinding
import com.soldalio.cloudspace.ui.adapter.CloudSpaceFileAdapter
import com.soldalio.cloudspace.ui.dialog.CreateFolderDialog
import com.soldalio.cloudspace.ui.dialog.DeleteConfirmDialog
import com.soldalio.cloudspace.ui.dialog.FileMoveDialog
import com.soldalio.cloudspace.ui.dialog.RenameFileDialog
import com.soldalio.cloudspace.util.FileDownloadManager
import com.soldalio.cloudspace.util.FilePreviewManager
import com.soldalio.cloudspace.util.FileShareManager
import com.soldalio.cloudspace.viewmodel.CloudSpaceViewModel

import java.io.File

class CloudSpaceActivity : BaseActivity<CloudspaceActivityMainBinding, CloudSpaceViewModel>() {
    
    companion object {
        private const val TAG = "CloudSpaceActivity"
        
        private const val TABLET_MIN_WIDTH_DP = 600
    }
    
    /**
     * Created in initViews and replaced there on each rebuild; observers read this property rather
     * than a captured adapter, so they always reach the adapter that is currently attached.
     */
    private lateinit var fileAdapter: CloudSpaceFileAdapter
    
    /**
     * Becomes true only once lockInitialOrientation has set a concrete landscape or portrait
     * orientation; from then on onConfigurationChanged returns early and skips the tablet
     * relayout.
     */
    private var orientationLocked = false
    
    /**
     * Turns the current orientation and display rotation into a fixed requestedOrientation. For
     * example, landscape at ROTATION_270 gives REVERSE_LANDSCAPE, landscape at ROTATION_90 gives
     * LANDSCAPE, and portrait at ROTATION_180 gives REVERSE_PORTRAIT. Any other orientation value
     * maps to UNSPECIFIED, which leaves the flag false so a later call can try again.
     */
    private fun lockInitialOrientation() {
        if (orientationLocked) return
        
        try {
            val orientation = resources.configuration.orientation
            val rotation = windowManager.defaultDisplay.rotation
            
            val lockedOrientation = when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    when (rotation) {
                        android.view.Surface.ROTATION_270, android.view.Surface.ROTATION_180 -> {
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        }
                        else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    when (rotation) {
                        android.view.Surface.ROTATION_270, android.view.Surface.ROTATION_180 -> {
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        }
                        else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
                else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            
            // The flag is set only when a concrete orientation was applied, so an undefined
            // orientation never counts as locked.
            if (lockedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                requestedOrientation = lockedOrientation
                orientationLocked = true
                LogUtil.d(TAG, "锁定屏幕方向: ${if (orientation == Configuration.ORIENTATION_LANDSCAPE) "横屏" else "竖屏"} (rotation=$rotation)")
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "锁定屏幕方向失败: ${e.message}")
        }
    }

    /**
     * Hands the ViewModel to the layout's data-binding variable so expressions in the layout can
     * read it.
     */
    override fun setViewModel(viewmodel: CloudSpaceViewModel?) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        LogUtil.d(TAG, "初始化视图和数据")

        lockInitialOrientation()

        // This may replace binding with a newly inflated one, so it has to run before initViews;
        // otherwise the adapter and listeners would be attached to views that are no longer on
        // screen.
        checkAndSetLandscapeLayoutForPad()

        setStatusBarColor(R.color.cloudrecord_year_calendar_bg_dark, true)

        initViews()

        // Observers use fileAdapter, so they can only be registered after initViews has created
        // it.
        observeViewModel()

        // The first load always starts at the "root" path for the stored user id.
        val userId = PubShareUtil.getUserId(this)
        viewmodel?.getFileList(userId, "root")
    }
    
    /**
     * Runs only on a tablet whose current configuration is landscape. It inflates the same layout
     * id again, and the platform resolves that resource against the current configuration.
     * Inflation errors are logged, and the existing binding stays in place.
     */
    private fun checkAndSetLandscapeLayoutForPad() {
        // 检查是否为pad设备且当前为横屏
        if (TabletUntil.isTablet(MyApplication.getInstance()) && isLandscapeOrientation()) {
            LogUtil.d(TAG, "检测到pad设备且横屏，使用横屏布局")
            try {
                // 重新加载横屏布局
                val newBinding: CloudspaceActivityMainBinding = DataBindingUtil.setContentView(this, R.layout.cloudspace_activity_main)
                // Without a lifecycle owner, LiveData expressions in the new layout would not
                // update.
                newBinding.setLifecycleOwner(this)
                // Every later binding access goes to the new views. Listeners and the adapter on
                // the old views are not carried over, which is why initViews has to run
                // afterwards.
                binding = newBinding
                LogUtil.d(TAG, "成功设置横屏布局")
            } catch (e: Exception) {
                LogUtil.e(TAG, "设置横屏布局失败: ${e.message}")
            }
        }
    }
    
    /**
     * Any orientation other than ORIENTATION_LANDSCAPE, including undefined, counts as not
     * landscape.
     */
    private fun isLandscapeOrientation(): Boolean {
        val configuration = resources.configuration
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        LogUtil.d(TAG, "当前屏幕方向: ${if (isLandscape) "横屏" else "竖屏"}")
        return isLandscape
    }
    
    /**
     * The platform calls this only for changes the activity handles itself instead of being
     * recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtil.d(TAG, "配置发生变化: ${newConfig.orientation}")
        
        // initViewAndData locks the orientation whenever it is portrait or landscape, so the
        // relayout below runs only when that lock was never set.
        if (orientationLocked) {
            LogUtil.d(TAG, "已锁定屏幕方向，忽略配置变化")
            return
        }
        
        // On tablets the layout may be swapped, and the adapter and all title-bar and footer
        // listeners are then rebuilt on the current binding.
        if (TabletUntil.isTablet(MyApplication.getInstance())) {
            checkAndSetLandscapeLayoutForPad()
            // 重新初始化界面
            initViews()
        }
    }

    /**
     * Builds a new adapter whose click, long-click and selection callbacks lead into this
     * activity's handlers. It then attaches the adapter, wires the listeners and resets the title
     * bar to normal mode, whatever the current edit state is.
     */
    private fun initViews() {
        fileAdapter = CloudSpaceFileAdapter(
            onItemClick = { file ->
                handleFileClick(file)
            },
            onItemLongClick = { file ->
                handleFileLongClick(file)
            },
            onSelectionChanged = { position, file, isSelected ->
                handleFileSelectionChanged(position, file, isSelected)
            }
        )

        binding.rvFileList.apply {
            layoutManager = LinearLayoutManager(this@CloudSpaceActivity)
            adapter = fileAdapter
        }

        setupClickListeners()

        updateTitleBarForNormalMode()
    }

    private fun setupClickListeners() {
        // The back icon first asks goBack to move up; the activity finishes only if goBack does
        // not report true, which includes a missing ViewModel.
        binding.titleBar.cloudspaceBarLeft.setOnClickListener {
            if (viewmodel?.goBack() != true) {
                finish()
            }
        }

        // The left text and right text are the controls shown in edit mode (cancel and
        // select-all); the icons are shown in normal mode.
        binding.titleBar.cloudspaceBarLeftTxt.setOnClickListener {
            viewmodel?.exitEditMode()
        }

        binding.titleBar.cloudspaceBarRight.setOnClickListener {
            showCreateFolderDialog()
        }

        binding.titleBar.cloudspaceBarRightTxt.setOnClickListener {
            viewmodel?.toggleSelectAll()
        }

        setupBottomMenuClickListeners()
    }

    /**
     * The footer's buttons are matched by child index in a fixed order: 0 rename, 1 download, 2
     * share, 3 move, 4 delete. If the footer has fewer than five children, no button gets a
     * listener. Each listener reads the selection when it is clicked, not when it is wired.
     */
    private fun setupBottomMenuClickListeners() {
        try {
            val buttons = binding.layoutEditFooters.root.children.toList()
            if (buttons.size >= 5) {
                buttons[0].setOnClickListener {
                    val selectedFiles = viewmodel?.selectedFileList?.value ?: emptyList()
                    // Rename needs exactly one selected item; selecting two, for example, shows
                    // the hint instead.
                    if (selectedFiles.size == 1) {
                        showRenameDialog(selectedFiles.first())
                    } else {
                        showToast("请选择一个文件进行重命名")
                    }
                }

                buttons[1].setOnClickListener {
                    val selectedFiles = viewmodel?.selectedFileList?.value ?: emptyList()
                    if (selectedFiles.isNotEmpty()) {
                        // Folders are dropped quietly. With two files and one folder selected, two
                        // downloads start; if only folders are selected, a toast explains why
                        // nothing happens.
                        val filesOnly = selectedFiles.filter { !it.isFolder }
                        if (filesOnly.isNotEmpty()) {
                            filesOnly.forEach { file ->
                                downloadFile(file)
                            }
                        } else {
                            showToast("文件夹不支持下载")
                        }
                    } else {
                        showToast("请选择要下载的文件")
                    }
                }

                buttons[2].setOnClickListener {
                    val selectedFiles = viewmodel?.selectedFileList?.value ?: emptyList()
                    if (selectedFiles.isNotEmpty()) {
                        // A single item goes through shareFile, which catches exceptions; several
                        // items go straight to FileShareManager.shareFiles.
                        if (selectedFiles.size == 1) {
                            shareFile(selectedFiles.first())
                        } else {
                            FileShareManager.shareFiles(this, selectedFiles)
                        }
                    } else {
                        showToast("请选择要分享的文件")
                    }
                }

                buttons[3].setOnClickListener {
                    val selectedFiles = viewmodel?.selectedFileList?.value ?: emptyList()
                    if (selectedFiles.isNotEmpty()) {
                        // Move takes the whole selection, folders included.
                        showMoveFileDialog(selectedFiles)
                    } else {
                        showToast("请选择要移动的文件")
                    }
                }

                buttons[4].setOnClickListener {
                    val selectedFiles = viewmodel?.selectedFileList?.value ?: emptyList()
                    if (selectedFiles.isNotEmpty()) {
                        showDeleteConfirmDialog(selectedFiles)
                    } else {
                        showToast("请选择要删除的文件")
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "设置底部菜单点击事件失败: ${e.message}")
        }
    }

    /**
     * Called by the adapter when an item's selected state changes. The change is forwarded first,
     * and the posted block runs after the current callback finishes and re-reads both values. So
     * selecting the first item outside edit mode (count 1, edit mode off) switches edit mode on.
     */
    private fun handleFileSelectionChanged(position: Int, file: FileInfoEntry, isSelected: Boolean) {
        LogUtil.d(TAG, "处理文件选择变化: position=$position, file=${file.title}, isSelected=$isSelected")
        viewmodel?.toggleFileSelection(position, file, isSelected)

        binding.root.post {
            val isEditMode = viewmodel?.isEditMode?.value ?: false
            val selectedCount = viewmodel?.selectedFileList?.value?.size ?: 0
            LogUtil.d(TAG, "延迟检查 - 编辑模式: $isEditMode, 选中数量: $selectedCount")

            if (!isEditMode && selectedCount > 0) {
                LogUtil.d(TAG, "自动进入编辑模式")
                viewmodel?.toggleEditMode()
            }
        }
    }

    /**
     * Observers are tied to this activity's lifecycle, so updates arrive only while it is active.
     */
    private fun observeViewModel() {
        viewmodel?.fileListData?.observe(this) { fileList ->
            LogUtil.d(TAG, "文件列表更新: ${fileList.size} 个文件")
            fileAdapter.submitList(fileList)
            // An empty list shows the empty-state view in place of the list.
            updateEmptyState(fileList.isEmpty())
        }

        viewmodel?.currentTitle?.observe(this) { title ->
            val isEditMode = viewmodel?.isEditMode?.value ?: false
            if (!isEditMode) {
                val currentPath = viewmodel?.currentPath ?: "root"
                val displayTitle = if (currentPath == "root") {
                    getString(R.string.cloudspace_title)
                } else {
                    title
                }
                binding.titleBar.cloudspaceBarTitle.text = displayTitle
            }
        }

        viewmodel?.isEditMode?.observe(this) { isEditMode ->
            LogUtil.d(TAG, "编辑模式变化: $isEditMode")
            updateEditMode(isEditMode)
        }

        // The count and edit mode are captured when the selection changes, and the posted block
        // renders from that snapshot even if the values change before it runs.
        viewmodel?.selectedFileList?.observe(this) { selectedFiles ->
            val selectedCount = selectedFiles.size
            val isEditMode = viewmodel?.isEditMode?.value ?: false

            LogUtil.d(TAG, "选中文件数量变化: $selectedCount, 编辑模式: $isEditMode")

            val finalSelectedCount = selectedCount
            val finalIsEditMode = isEditMode

            binding.root.post {
                // The adapter receives the selection so that checked states are redrawn.
                fileAdapter.updateSelectedFiles(selectedFiles)

                // The footer is visible only in edit mode with at least one item selected. For
                // example, edit mode with 3 selected shows the count title and the footer; edit
                // mode with 0 selected shows the "select files" title and hides the footer.
                if (finalIsEditMode) {
                    if (finalSelectedCount > 0) {
                        binding.titleBar.cloudspaceBarTitle.text =
                            getString(R.string.cloudspace_selected_count, finalSelectedCount)
                    } else {
                        binding.titleBar.cloudspaceBarTitle.text =
                            getString(R.string.cloudspace_select_files)
                    }

                    if (finalSelectedCount > 0) {
                        LogUtil.d(TAG, "显示底部菜单，选中文件数VISIBLE: $finalSelectedCount")
                        binding.layoutEditFooters.root.visibility = View.VISIBLE
                    } else {
                        LogUtil.d(TAG, "隐藏底部菜单，无选中文件GONE")
                        binding.layoutEditFooters.root.visibility = View.GONE
                    }
                } else {
                    LogUtil.d(TAG, "隐藏底部菜单，GONE")
                    binding.layoutEditFooters.root.visibility = View.GONE
                }

                // An empty selection in edit mode schedules an exit after 100 ms. Live values are
                // checked again then, so selecting another item within that window keeps edit mode
                // on. Clearing every item with select-all ends edit mode this way.
                if (finalSelectedCount == 0 && finalIsEditMode) {
                    LogUtil.d(TAG, "无选中文件，准备退出编辑模式")
                    binding.root.postDelayed({
                        val currentEditMode = viewmodel?.isEditMode?.value ?: false
                        val currentSelectedCount = viewmodel?.selectedFileList?.value?.size ?: 0
                        if (currentEditMode && currentSelectedCount == 0) {
                            LogUtil.d(TAG, "执行退出编辑模式")
                            viewmodel?.exitEditMode()
                        }
                    }, 100)
                }
            }
        }

        // A success shows the operation name followed by a success suffix, leaves edit mode and
        // reloads the current path. A failure causes no action in this observer.
        viewmodel?.fileOperationResult?.observe(this) { (operation, success) ->
            LogUtil.d(TAG, "文件操作结果: $operation = $success")
            if (success) {
                showToast("${operation}成功")

                if (viewmodel?.isEditMode?.value == true) {
                    viewmodel?.exitEditMode()
                }

                val userId = PubShareUtil.getUserId(this)
                val currentPath = viewmodel?.currentPath ?: ""
                LogUtil.d(TAG, "刷新列表: userId=$userId, currentPath=$currentPath")
                viewmodel?.getFileList(userId, currentPath)
            }
        }

        // Null or empty messages produce no toast.
        viewmodel?.showToastInfo?.observe(this) { message ->
            if (!message.isNullOrEmpty()) {
                showToast(message)
            }
        }

        viewmodel?.isShowLoading?.observe(this) { isLoading ->
        }
    }

    /**
     * Exactly one of the empty-state view and the list is visible at a time.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            binding.layoutEmptyState.visibility = View.VISIBLE
            binding.rvFileList.visibility = View.GONE
        } else {
            binding.layoutEmptyState.visibility = View.GONE
            binding.rvFileList.visibility = View.VISIBLE
        }
    }

    /**
     * Entering edit mode shows the footer unconditionally; when nothing is selected, the posted
     * block in the selection observer hides it again. Leaving edit mode hides the footer before
     * the adapter drops its edit state.
     */
    private fun updateEditMode(isEditMode: Boolean) {
        LogUtil.d(TAG, "更新编辑模式UI: $isEditMode")
        if (isEditMode) {
            updateTitleBarForEditMode()
            fileAdapter.setEditMode(true)
            LogUtil.d(TAG, "layoutEditFooters: \$ View.VISIBLE")
            binding.layoutEditFooters.root.visibility = View.VISIBLE
        } else {
            updateTitleBarForNormalMode()
            LogUtil.d(TAG, "updateEditMode，无选中文件GONE")
            binding.layoutEditFooters.root.visibility = View.GONE
            fileAdapter.setEditMode(false)
        }
    }

    private fun updateTitleBarForNormalMode() {
        val titleBar = binding.titleBar
        titleBar.cloudspaceBarLeft.visibility = View.VISIBLE
        titleBar.cloudspaceBarLeftTxt.visibility = View.GONE

        // Outside the root path, the ViewModel's current title is used, with the app title as a
        // fallback when it is null.
        val currentPath = viewmodel?.currentPath ?: "root"
        val title = when {
            currentPath == "root" -> getString(R.string.cloudspace_title)
            else -> viewmodel?.currentTitle?.value ?: getString(R.string.cloudspace_title)
        }
        titleBar.cloudspaceBarTitle.text = title
        titleBar.cloudspaceBarRight.setImageResource(R.drawable.cloudspace_file_add)
        titleBar.cloudspaceBarRight.visibility = View.VISIBLE
        titleBar.cloudspaceBarRightTxt.visibility = View.GONE
    }

    /**
     * Hides the back icon and the add icon, shows the cancel and select-all texts, and titles the
     * bar with the current selection count or a "select files" prompt when nothing is selected.
     */
    private fun updateTitleBarForEditMode() {
        val titleBar = binding.titleBar
        titleBar.cloudspaceBarLeft.visibility = View.GONE
        titleBar.cloudspaceBarLeftTxt.visibility = View.VISIBLE
        val selectedCount = viewmodel?.selectedFileList?.value?.size ?: 0
        LogUtil.d ( "","updateTitleBarForEditMode selectedCount===="+selectedCount)
        titleBar.cloudspaceBarTitle.text = if (selectedCount > 0) {
            getString(R.string.cloudspace_selected_count, selectedCount)
        } else {
            getString(R.string.cloudspace_select_files)
        }
        titleBar.cloudspaceBarRight.visibility = View.GONE
        titleBar.cloudspaceBarRightTxt.visibility = View.VISIBLE
    }
    private fun createTextDrawable(text: String): Drawable {
        val paint = Paint().apply {
            color = Color.parseColor("#333333")
            textSize = resources.displayMetrics.scaledDensity * 16
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT
        }

        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)

        val width = bounds.width() + 24
        val height = bounds.height() + 24

        val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)

        val x = width / 2f
        val y = height / 2f - bounds.exactCenterY()

        canvas.drawText(text, x, y, paint)

        return BitmapDrawable(resources, bitmap)
    }

    /**
     * In edit mode a tap flips the item's membership in the selection. The position comes from
     * indexOf on the adapter's current list, which uses equality and gives -1 if the item is
     * absent. Outside edit mode, a folder is opened and a file is previewed.
     */
    private fun handleFileClick(file: FileInfoEntry) {
        val isEditMode = viewmodel?.isEditMode?.value ?: false

        if (isEditMode) {
            val position = fileAdapter.currentList.indexOf(file)
            val isSelected = viewmodel?.selectedFileList?.value?.contains(file) ?: false
            viewmodel?.toggleFileSelection(position, file, !isSelected)
        } else {
            if (file.isFolder) {
                viewmodel?.enterFolder(file)
            } else {
                previewFile(file)
            }
        }
    }

    /**
     * Only outside edit mode does a long press switch edit mode on and select the pressed item,
     * returning true to consume the event. Edit mode is set before the selection, so the selection
     * observer's snapshot already sees it and shows the footer with a count of 1. In edit mode
     * this returns false.
     */
    private fun handleFileLongClick(file: FileInfoEntry): Boolean {
        val isEditMode = viewmodel?.isEditMode?.value ?: false
        if (!isEditMode) {
            viewmodel?.toggleEditMode()
            viewmodel?.toggleFileSelection(
                fileAdapter.currentList.indexOf(file),
                file,
                true
            )
            return true
        }
        return false
    }

    private fun previewFile(file: FileInfoEntry) {
        LogUtil.d(TAG, "预览文件: ${file.title}, 类型: ${file.fileType}")
        // Preview errors are caught, logged, and shown to the user with the exception message.
        try {
            FilePreviewManager.previewFile(this, file)
        } catch (e: Exception) {
            LogUtil.e(TAG, "预览文件失败: ${e.message}")
            showToast("预览失败: ${e.message}")
        }
    }

    private fun showCreateFolderDialog() {
        val dialog = CreateFolderDialog.newInstance()
        // Only the entered name is forwarded; the ViewModel decides where the folder is created.
        dialog.setOnConfirmListener { folderName ->
            LogUtil.d(TAG, "创建文件夹: $folderName")
            viewmodel?.createFolder(folderName)
        }
        dialog.show(supportFragmentManager, "CreateFolder")
    }

    private fun showRenameDialog(file: FileInfoEntry) {
        // The dialog receives the item's current title. The confirm callback keeps this file, so
        // the rename targets it even if the selection changes while the dialog is open.
        val dialog = RenameFileDialog.newInstance(file.title)
        dialog.setOnConfirmListener { newName ->
            viewmodel?.renameFile(file, newName)
        }
        dialog.show(supportFragmentManager, "RenameFile")
    }

    /**
     * The dialog gets only the count, while the confirm callback keeps the list captured when the
     * dialog opened; later selection changes do not alter what is deleted.
     */
    private fun showDeleteConfirmDialog(files: List<FileInfoEntry>) {
        val dialog = DeleteConfirmDialog.newInstance(files.size)
        dialog.setOnConfirmListener {
            viewmodel?.deleteFiles(files)
        }
        dialog.show(supportFragmentManager, "DeleteConfirm")
    }

    /**
     * As with delete, the files are captured when the dialog opens, and only the target path comes
     * back from the dialog.
     */
    private fun showMoveFileDialog(files: List<FileInfoEntry>) {
        LogUtil.d(TAG, "显示移动文件对话框: ${files.size} 个文件")
        val dialog = FileMoveDialog.newInstance(files.size)
        dialog.setFilesToMove(files)
        dialog.setOnMoveConfirmListener { targetPath ->
            LogUtil.d(TAG, "确认移动文件到: $targetPath")
            viewmodel?.moveFiles(files, targetPath, true)
        }
        dialog.show(supportFragmentManager, "FileMoveDialog")
    }

    private fun downloadFile(file: FileInfoEntry) {
        LogUtil.d(TAG, "下载文件: ${file.title}")

        // The menu already filters out folders, but this method repeats the check for any other
        // caller.
        if (file.isFolder) {
            showToast("不能下载文件夹")
            return
        }

        try {
            val downloadUrl = buildFileDownloadUrl(file)
            // An empty address means there is nothing to download, and the user gets a toast
            // instead of a started task.
            if (downloadUrl.isNotEmpty()) {
                FileDownloadManager.getInstance().startDownload(
                    this,
                    downloadUrl,
                    file.title,
                    object : FileDownloadManager.OnFileDownloadListener {
                        // Each download reports start, completion and error as toasts; progress is
                        // only logged.
                        override fun onTaskStart() {
                            LogUtil.d(TAG, "下载开始: ${file.title}")
                            showToast("开始下载 ${file.title}")
                        }

                        override fun onTaskProgress(progress: Int) {
                            LogUtil.d(TAG, "下载进度: $progress%")
                        }

                        override fun onTaskComplete(downloadedFile: File) {
                            LogUtil.d(TAG, "下载完成: ${downloadedFile.absolutePath}")
                            showToast("下载完成，保存路径：${downloadedFile.absolutePath}")
                        }

                        override fun onTaskError(error: String) {
                            LogUtil.e(TAG, "下载失败: $error")
                            showToast("下载失败: $error")
                        }
                    }
                )
            } else {
                showToast("无法获取文件下载链接")
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "下载文件异常: ${e.message}")
            showToast("下载失败")
        }
    }

    private fun shareFile(file: FileInfoEntry) {
        LogUtil.d(TAG, "分享文件: ${file.title}")

        try {
            // Exceptions from the share call are caught and shown as a generic failure toast.
            FileShareManager.shareFile(this, file)
        } catch (e: Exception) {
            LogUtil.e(TAG, "分享文件异常: ${e.message}")
            showToast("分享失败")
        }
    }

    /** The file's own address, as the cloud space listing gives it. */
    private fun buildFileDownloadUrl(file: FileInfoEntry): String {
        return file.url
    }

    /**
     * super is called in only one branch. In edit mode, back just leaves edit mode. Otherwise,
     * whenever goBack reports true the press stays inside the activity; the default back action
     * runs only when it does not.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        val isEditMode = viewmodel?.isEditMode?.value ?: false
        if (isEditMode) {
            viewmodel?.exitEditMode()
        } else {
            if (viewmodel?.goBack() != true) {
                super.onBackPressed()
            }
        }
    }

    private fun showToast(message: String) {
        // Uses the short toast duration for every message from this activity.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
