/*
 * Drives a cloud storage file browser: it tracks the current directory, sends list, create,
 * rename, delete, move and upload requests through the BaseViewModel connect helpers, and
 * publishes results to the UI through LiveData. Before each request, the operation stores a type
 * string in currentRequestType. The shared requestSuccess and requestError callbacks switch on
 * that string to pick a handler, so only the most recent request's type is remembered. enterFolder
 * pushes the old path onto a stack and goBack pops it, and both end by calling getFileList.
 * Successful create, rename, delete, move and upload handlers reload the current directory. Each
 * query result is kept in originalFileList so searchFiles can filter locally without another
 * request.
 */
package com.soldalio.cloudspace.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.model.FolderListBean
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.cloudspace.bean.EditFileBean
import java.util.Stack

/**
 * 云空间ViewModel
 * 管理文件列表、导航路径、操作逻辑
 */
class CloudSpaceViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "CloudSpaceViewModel"
        private const val AI_FOLDER_NAME = "AI"
    }

    // LiveData数据
    val fileListData = MutableLiveData<List<FileInfoEntry>>()
    /**
     * Holds "云空间" at the top level and the entered folder's title below it; goBack derives the
     * title back from the popped path.
     */
    val currentTitle = MutableLiveData<String>()
    val showBackButton = MutableLiveData<Boolean>()
    val isEditMode = MutableLiveData<Boolean>()
    /**
     * Always replaced with a new list rather than mutated in place. It is emptied whenever edit
     * mode is turned off through exitEditMode or setEditMode(false).
     */
    val selectedFileList = MutableLiveData<List<FileInfoEntry>>()

    // 文件操作结果
    val fileOperationResult = MutableLiveData<Pair<String, Boolean>>()

    // 当前路径栈，用于实现导航
    private val pathStack = Stack<String>()

    // 当前请求类型，用于区分不同的网络请求
    private var currentRequestType = ""

    // 尚未返回响应的上传请求数
    private var pendingUploadCount = 0

    // 当前路径
    var currentPath = "root"

    // 用户ID
    private var userId = ""

    // 搜索关键字
    private var searchKeyword = ""

    // 原始文件列表（用于搜索过滤）
    private var originalFileList = listOf<FileInfoEntry>()

    /**
     * Uses value instead of postValue so the starting state is applied at once, before any
     * observer attaches; LiveData only allows this on the main thread.
     */
    init {
        // 初始化根目录
        currentTitle.value = "云空间"
        showBackButton.value = false
        isEditMode.value = false
        selectedFileList.value = emptyList()
        // "root" is the marker goBack compares against to restore the top-level title and hide the
        // back button.
        currentPath = "root"
    }

    /**
     * 获取文件列表
     * @param userId 用户ID
     * @param path 目录路径
     */
    fun getFileList(userId: String, path: String = "") {
        // Both fields are overwritten on every call, so later operations and reloads reuse this
        // user id and path. userId stays empty until the first call.
        this.userId = userId
        this.currentPath = path

        LogUtil.d(TAG, "获取文件列表: userId=$userId, path=$path")

        // Set before sending so the callbacks know which handler should receive the response.
        currentRequestType = "QUERY_LIST"

        val params = mapOf(
            "user_id" to userId,
            "path" to path
        )
        LogUtil.d(TAG, "网络请求参数: user_id=$userId, path=$path")
        getConnectByPostForm(params, "/v1/rmcloud/queryList")
    }

    /**
     * 创建文件夹
     * @param folderName 文件夹名称
     */
    fun createFolder(folderName: String) {
        if (folderName.isBlank()) {
            getShowToastInfo().postValue("文件夹名称不能为空")
            return
        }

        LogUtil.d(TAG, "创建文件夹: $folderName, 路径: $currentPath")

        // The loading indicator is hidden in both callbacks for every request type.
        isShowLoading().postValue(true)
        currentRequestType = "CREATE_DIR"

        // 构建文件夹路径：当前路径 + 文件夹名
        val relativePath = if (currentPath.isEmpty()) {
            // Example: currentPath "docs" and folderName "a" give "docs/a". While currentPath is
            // still the initial "root", the result is "root/a".
            folderName
        } else {
            "$currentPath/$folderName"
        }

        val params = mapOf(
            "user_id" to userId,
            "path" to relativePath
        )
        LogUtil.d(TAG, "创建文件夹参数: user_id=$userId, path=$relativePath")
        getConnectByPostForm(params, "/v1/rmcloud/createDir")
    }

    /**
     * 重命名文件/文件夹
     * @param file 要重命名的文件信息
     * @param newName 新名称
     */
    fun renameFile(file: FileInfoEntry, newName: String) {
        if (newName.isBlank()) {
            getShowToastInfo().postValue("文件名称不能为空")
            return
        }

        // 检查是否是AI目录，不能重命名
        if (isAIFolder(file)) {
            getShowToastInfo().postValue("AI目录不可编辑")
            return
        }

        LogUtil.d(TAG, "重命名文件: ${file.title} -> $newName")

        isShowLoading().postValue(true)
        currentRequestType = "RENAME"

        // Paths are built from currentPath plus the displayed titles, not from filePath. Example:
        // currentPath "docs", title "a.txt", newName "b.txt" send src "docs/a.txt" and dst
        // "docs/b.txt".
        val params = mapOf(
            "src_path" to "${currentPath}/${file.title}",
            "dst_path" to "${currentPath}/${newName}"
        )
        getConnectByPostForm(params, "/v1/rmcloud/rename")
    }

    /**
     * 删除文件/文件夹
     * @param files 要删除的文件列表
     */
    fun deleteFiles(files: List<FileInfoEntry>) {
        if (files.isEmpty()) {
            getShowToastInfo().postValue("请选择要删除的文件")
            return
        }

        // 检查是否包含AI目录，不能删除
        for (file in files) {
            if (isAIFolder(file)) {
                getShowToastInfo().postValue("AI目录不可删除")
                return
            }
        }

        LogUtil.d(TAG, "删除文件: ${files.size} 个文件")

        isShowLoading().postValue(true)
        currentRequestType = "DELETE"

        val params = mapOf(
            "user_id" to userId
        )
        // Each entry is identified by its filePath. The list goes in a second map because the
        // first map holds only string values.
        val keyPath = files.map { it.filePath }
        val otherParams = mapOf(
            "path_list" to keyPath,
        )
        LogUtil.d(TAG, "移动文件API参数 params: ${params}  src_path_list: ${keyPath}")
        getConnectByPostFormWithList(params, otherParams,"/v1/rmcloud/delete")
    }

    /**
     * 移动/上传文件
     * @param files 要移动的文件列表
     * @param targetPath 目标路径
     * @param isCloud 是否是云端移动
     */
    fun moveFiles(files: List<FileInfoEntry>, targetPath: String, isCloud: Boolean) {
        if (files.isEmpty()) {
            getShowToastInfo().postValue("请选择要移动的文件")
            return
        }

        // 检查是否包含AI目录，不能移动
        for (file in files) {
            if (isAIFolder(file)) {
                getShowToastInfo().postValue("AI目录不可移动")
                return
            }
        }

        LogUtil.d(TAG, "移动文件: ${files.size} 个文件到 $targetPath")
        LogUtil.d(TAG, "当前路径: $currentPath")
        LogUtil.d(TAG, "目标路径: $targetPath")

        isShowLoading().postValue(true)

        // Move and upload both use filePath. For a move it is the source path on the server; for
        // an upload it is the path handed to the multipart helper.
        val keyPath = files.map { it.filePath }
        val params = mapOf(
            "dst_path" to targetPath,
        )

        val otherParams = mapOf(
            "src_path_list" to keyPath,
        )
        LogUtil.d(TAG, "移动文件API参数 dst_path: ${targetPath}  src_path_list: ${keyPath}")
        // isCloud true sends one move request carrying every source path. false sends one
        // multipart upload per file, each to targetPath plus the file title.
        if(isCloud){
            currentRequestType = "MOVE"
            getConnectByPostFormWithList(params, otherParams,"/v1/rmcloud/move")

        }else{
            currentRequestType = "UPLOAD"
            // The counter lets the callbacks recognise the last upload response. Example: with 3
            // files, two successes bring it to 2 and then 1 and return early; the third brings it
            // to 0 and runs handleMoveResponse.
            pendingUploadCount = files.size
            for (file in files) {
                // Shadows the outer params. A null title or content is sent as an empty string.
                val params = mapOf(
                    "path" to "${targetPath}/${file.title}",
                    "title" to (file.title ?: ""),
                    "content" to (file.content ?: ""),
                )
                val path = file.filePath
                LogUtil.d(TAG, "file.UPLOAD===${params["path"]}    =${file.title}")

                getConnectByMultipart(params,path,"/v1/rmcloud/upload")
            }
        }
    }

    /**
     * 搜索文件
     * @param keyword 搜索关键字
     */
    fun searchFiles(keyword: String) {
        LogUtil.d(TAG, "搜索文件: $keyword")

        // Stored so handleQueryListResponse can apply the same filter again after every reload.
        searchKeyword = keyword

        // A blank keyword restores the full list. Otherwise titles are matched as substrings,
        // ignoring case, so "rep" matches "Report.pdf".
        if (keyword.isBlank()) {
            // 如果搜索关键字为空，显示所有文件
            fileListData.postValue(originalFileList)
        } else {
            // 过滤文件列表
            val filteredList = originalFileList.filter { file ->
                file.title.contains(keyword, ignoreCase = true)
            }
            fileListData.postValue(filteredList)
        }
    }

    /**
     * 进入文件夹
     * @param folder 文件夹信息
     */
    fun enterFolder(folder: FileInfoEntry) {
        if (!folder.isFolder() ) {
            getShowToastInfo().postValue("不是文件夹")
            return
        }

        // Example: from the top level, entering a folder whose filePath is "docs" leaves the stack
        // as ["root"] and currentPath as "docs". getFileList then assigns the same path again.
        LogUtil.d(TAG, "进入文件夹: ${folder.title}, 当前路径: $currentPath, 目标路径: ${folder.filePath}")

        // 将当前路径压入栈中
        pathStack.push(currentPath)

        // 更新当前路径
        currentPath = folder.filePath
        LogUtil.d(TAG, "进入文件夹后，新路径: $currentPath")

        // 更新标题
        currentTitle.postValue(folder.title)

        // 显示返回按钮
        showBackButton.postValue(true)

        // 加载新的目录内容
        getFileList(userId, currentPath)
    }

    /**
     * 返回上级目录
     * @return 是否成功返回
     */
    fun goBack(): Boolean {
        // An empty stack means nothing was pushed by enterFolder. false tells the caller that no
        // navigation happened.
        if (pathStack.isEmpty()) {
            return false
        }

        // 从栈中弹出上一级路径
        currentPath = pathStack.pop()
        LogUtil.d(TAG, "返回上级目录: $currentPath")

        // 更新标题
        if (currentPath == "root") {
            currentTitle.postValue("云空间")
            showBackButton.postValue(false)
        } else {
            // 从路径中提取目录名
            val folderName = currentPath.substringAfterLast("/")
            // Example: "docs/work" gives "work", and a path without a slash such as "docs" is used
            // whole. A trailing slash leaves an empty name, which falls back to "云空间".
            currentTitle.postValue(if (folderName.isEmpty()) "云空间" else folderName)
            // The back button stays visible only while deeper levels remain on the stack.
            showBackButton.postValue(pathStack.isNotEmpty())
        }

        // 加载新的目录内容
        getFileList(userId, currentPath)
        return true
    }

    /**
     * 切换编辑模式
     */
    fun toggleEditMode() {
        // A null value is treated as not editing.
        val currentEditMode = isEditMode.value ?: false
        isEditMode.postValue(!currentEditMode)
    }

    /**
     * 退出编辑模式
     */
    fun exitEditMode() {
        isEditMode.postValue(false)
        // 清空选中文件列表
        selectedFileList.postValue(emptyList())
    }

    /**
     * 设置编辑模式
     * @param editMode 是否开启编辑模式
     */
    fun setEditMode(editMode: Boolean) {
        isEditMode.postValue(editMode)
        if (!editMode) {
            // 清空选中文件列表
            selectedFileList.postValue(emptyList())
        }
    }



    /**
     * 切换文件选中状态
     * @param position 文件位置
     * @param file 文件信息
     * @param isSelected 是否选中
     */
    fun toggleFileSelection(position: Int, file: FileInfoEntry, isSelected: Boolean) {
        LogUtil.d(TAG, "toggleFileSelection: position=$position, file=${file.title}, isSelected=$isSelected")

        // Copies the current list so the published list is a new instance. contains and remove
        // rely on FileInfoEntry equality.
        val currentSelected = selectedFileList.value?.toMutableList() ?: mutableListOf()

        LogUtil.d(TAG, "当前选中文件数量: ${currentSelected.size}")

        if (isSelected) {
            if (!currentSelected.contains(file)) {
                currentSelected.add(file)
                LogUtil.d(TAG, "添加文件到选中列表: ${file.title}")
            } else {
                LogUtil.d(TAG, "文件已在选中列表中: ${file.title}")
            }
        } else {
            val removed = currentSelected.remove(file)
            LogUtil.d(TAG, "从选中列表移除文件: ${file.title}, 移除成功: $removed")
        }

        LogUtil.d(TAG, "更新后选中文件数量: ${currentSelected.size}")
        selectedFileList.postValue(currentSelected)
    }


    /**
     * 全选/取消全选
     */
    fun toggleSelectAll() {
        LogUtil.d(TAG, "执行全选/取消全选操作")

        // Reads the displayed list, which may be search-filtered, so select-all covers only the
        // entries currently shown.
        val allFiles = fileListData.value ?: emptyList()
        val currentSelected = selectedFileList.value ?: emptyList()

        // 获取所有可选择的文件（排除AI目录）
        val selectableFiles = allFiles.filter { !isAIFolder(it) }

        LogUtil.d(TAG, "可选择文件数量: ${selectableFiles.size}, 当前选中数量: ${currentSelected.size}")

        // Full selection is judged by count alone. Example: 5 selectable entries with 5 selected
        // clears the selection, and 4 selected selects all 5. An empty directory always takes the
        // select branch and posts an empty list.
        if (currentSelected.size == selectableFiles.size && selectableFiles.isNotEmpty()) {
            // 当前已全选，执行取消全选
            LogUtil.d(TAG, "当前已全选，执行取消全选")
            selectedFileList.postValue(emptyList())
        } else {
            // 当前未全选，执行全选
            LogUtil.d(TAG, "执行全选操作，选择 ${selectableFiles.size} 个文件")
            selectedFileList.postValue(selectableFiles.toList())
        }
    }


    /**
     * 检查是否是AI目录（目前不把任何文件视为AI目录）
     */
    private fun isAIFolder(file: FileInfoEntry): Boolean {
        return false
    }

    /**
     * 网络请求成功回调
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        LogUtil.d(TAG, "网络请求成功: ${responseBean.requestMethod}, 类型: $currentRequestType===responseBean:${responseBean}")

        // 隐藏加载
        isShowLoading().postValue(false)

        // Captured first because the create, rename, delete, move and upload handlers call
        // getFileList, which switches currentRequestType to "QUERY_LIST". The final reset clears
        // the type only if it is unchanged, so that follow-up query still routes correctly.
        val requestType = currentRequestType
        when (requestType) {
            "QUERY_LIST" -> {
                // 处理文件列表查询响应
                val responseData = responseBean.data ?: ""
                // Gson returns null for an empty string, so missing data falls through both parse
                // attempts in handleQueryListResponse and ends with an empty list.
                handleQueryListResponse(responseData)
            }

            "CREATE_DIR" -> {
                // 处理创建文件夹响应
                val editFileBean = EditFileBean().apply {
                    // Create, rename and delete judge success from the outer message and status.
                    // They do not parse data.
                    message = responseBean.message ?: ""
                    status = responseBean.status ?: 0
                }
                handleCreateDirResponse(editFileBean)
            }

            "RENAME" -> {
                // 处理重命名响应
                val editFileBean = EditFileBean().apply {
                    message = responseBean.message ?: ""
                    status = responseBean.status ?: 0
                }
                handleRenameResponse(editFileBean)
            }

            "DELETE" -> {
                // 处理删除响应
                val editFileBean = EditFileBean().apply {
                    message = responseBean.message ?: ""
                    status = responseBean.status ?: 0
                }
                handleDeleteResponse(editFileBean)
            }

            "MOVE" -> {
                // 处理移动响应
                val editFileBean =Gson().fromJson(responseBean.data, EditFileBean::class.java) ?: EditFileBean()
                // For a move, data is parsed into an EditFileBean, and an empty bean is used when
                // parsing yields null. Success comes from the outer status being 200.
                val isSuccess = responseBean.status == 200
                // Copies the outer message on failure so the toast shown by handleMoveResponse has
                // text.
                if (!isSuccess && editFileBean.message.isEmpty()) {
                    // 数据中没有提示信息时，使用外层响应的提示信息
                    editFileBean.message = responseBean.message.toString()
                }

                handleMoveResponse(editFileBean,isSuccess )
            }
            "UPLOAD" -> {
                // 处理上传响应
                val isSuccess =responseBean.status== 200
                // May be null when data is empty; handleMoveResponse accepts a null bean.
                val editFileBean =Gson().fromJson(responseBean.data, EditFileBean::class.java)
                LogUtil.d(TAG, "UPLOAD====${editFileBean?.data}")
                // 其余上传请求尚未返回时保留请求类型，最后一个响应返回后再刷新列表
                if (--pendingUploadCount > 0) {
                    // Intermediate failures are reported at once and intermediate successes stay
                    // silent. Returning early skips the type reset, so the remaining responses
                    // still route to "UPLOAD".
                    if (!isSuccess) fileOperationResult.postValue("移动" to false)
                    return
                }
                // The final status decides the last posted result and whether the list reloads.
                // Example: the first upload fails and the last succeeds, so observers get false
                // and then true.
                handleMoveResponse(editFileBean,isSuccess )
            }
        }

        // 重置请求类型
        if (currentRequestType == requestType) currentRequestType = ""
    }

    /**
     * 网络请求失败回调
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
        LogUtil.e(TAG, "网络请求失败: $method, 错误: ${t.message}")

        // 隐藏加载
        isShowLoading().postValue(false)

        // 根据请求类型显示不同的错误信息
        when (currentRequestType) {
            "QUERY_LIST" -> {
                getShowToastInfo().postValue("获取文件列表失败")
                // Clears the list so the previous directory's entries are not left on screen after
                // a failed query.
                fileListData.postValue(emptyList())
            }

            "CREATE_DIR" -> {
                getShowToastInfo().postValue("创建文件夹失败")
                fileOperationResult.postValue("创建文件夹" to false)
            }

            "RENAME" -> {
                getShowToastInfo().postValue("重命名失败")
                fileOperationResult.postValue("重命名" to false)
            }

            "DELETE" -> {
                getShowToastInfo().postValue("删除失败")
                fileOperationResult.postValue("删除" to false)
            }

            "MOVE" -> {
                getShowToastInfo().postValue("移动失败")
                fileOperationResult.postValue("移动" to false)
            }

            "UPLOAD" -> {
                getShowToastInfo().postValue("上传失败")
                fileOperationResult.postValue("移动" to false)
                // Decrements the same counter as the success path. While uploads remain, it
                // returns before the reset so later responses keep routing to "UPLOAD". A failed
                // last upload does not reload the list.
                if (--pendingUploadCount > 0) return
            }
        }

        // 重置请求类型
        currentRequestType = ""
    }

    /**
     * 解析文件列表响应数据
     */
    private fun handleQueryListResponse(responseData: String) {
        try {
            LogUtil.d(TAG, "解析文件列表响应: $responseData")

            // 解析JSON响应
            val gson = Gson()

            // 尝试直接解析为FileInfoEntry数组
            try {
                // Two response shapes are accepted: a bare JSON array of entries, or an object
                // whose list field is converted entry by entry.
                val directArray = gson.fromJson(responseData, Array<FileInfoEntry>::class.java)
                if (directArray != null) {
                    val fileList = directArray.toList()
                    LogUtil.d(TAG, "解析成功，文件数量: ${fileList.size}")

                    // originalFileList is updated before posting so that searchFiles filters the
                    // new data.
                    originalFileList = fileList
                    fileListData.postValue(fileList)

                    // 如果之前有搜索关键字，重新应用搜索过滤
                    if (searchKeyword.isNotBlank()) {
                        // Both posts happen in the same call. LiveData delivers only the latest
                        // pending postValue, so observers normally see just the filtered list.
                        searchFiles(searchKeyword)
                    }
                    return
                }
            } catch (e: Exception) {
                // A JSON object makes array parsing throw, which sends control to the
                // FolderListBean attempt below.
                LogUtil.d(TAG, "直接解析FileInfoEntry数组失败，尝试解析FolderListBean")
            }

            // 尝试解析为FolderListBean
            try {
                val folderListBean = gson.fromJson(responseData, FolderListBean::class.java)
                LogUtil.d(TAG, "FolderListBean对象: $folderListBean")

                if (folderListBean?.list != null) {
                    LogUtil.d(TAG, "FolderListBean解析成功，原始数据量: ${folderListBean.list.size}")
                    // 转换为FileInfoEntry列表
                    val fileList = folderListBean.list.mapNotNull { FileInfoEntry.from(it) }
                    originalFileList = fileList
                    fileListData.postValue(fileList)

                    // 如果之前有搜索关键字，重新应用搜索过滤
                    if (searchKeyword.isNotBlank()) {
                        searchFiles(searchKeyword)
                    }
                } else {
                    // Reached when the data parses to null or has no list. Only the displayed list
                    // is cleared; originalFileList is left unchanged.
                    LogUtil.w(TAG, "文件列表为空，folderListBean: $folderListBean")
                    fileListData.postValue(emptyList())
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "解析FolderListBean失败: ${e.message}")
                fileListData.postValue(emptyList())
            }
        } catch (e: Exception) {
            // Only exceptions thrown outside the two inner try blocks reach this branch.
            LogUtil.e(TAG, "解析文件列表响应失败: ${e.message}")
            getShowToastInfo().postValue("解析文件列表失败")
            fileListData.postValue(emptyList())
        }
    }

    /**
     * 处理创建文件夹响应
     */
    private fun handleCreateDirResponse(editFileBean: EditFileBean?) {
        try {
            LogUtil.d(TAG, "解析创建文件夹响应 currentPath："+currentPath+"  : $editFileBean")
            // On success the result is posted before the reload. The reload replaces
            // currentRequestType, which requestSuccess accounts for when it resets the type.
            if (editFileBean != null && editFileBean.isSuccess()) {
                LogUtil.d(TAG, "创建文件夹成功")
                fileOperationResult.postValue("创建文件夹" to true)
                // 重新加载文件列表
                getFileList(userId, currentPath)
            } else {
                LogUtil.w(TAG, "创建文件夹失败: ${editFileBean?.message}")
                getShowToastInfo().postValue("${editFileBean?.message}")
                fileOperationResult.postValue("创建文件夹" to false)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析创建文件夹响应失败: ${e.message}")
            getShowToastInfo().postValue("创建文件夹失败")
            fileOperationResult.postValue("创建文件夹" to false)
        }
    }

    /**
     * 处理重命名响应
     */
    private fun handleRenameResponse(editFileBean: EditFileBean?) {
        try {
            LogUtil.d(TAG, "解析重命名响应:currentPath："+currentPath+"   $editFileBean")
            // Reloads the same directory, because the renamed entry stays where it was.
            if (editFileBean != null && editFileBean.isSuccess()) {
                LogUtil.d(TAG, "重命名成功")
                fileOperationResult.postValue("重命名" to true)
                // 重新加载文件列表
                getFileList(userId, currentPath)
            } else {
                LogUtil.w(TAG, "重命名失败: ${editFileBean?.message}")
                getShowToastInfo().postValue("${editFileBean?.message}")
                fileOperationResult.postValue("重命名" to false)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析重命名响应失败: ${e.message}")
            getShowToastInfo().postValue("重命名失败")
            fileOperationResult.postValue("重命名" to false)
        }
    }

    /**
     * 处理删除响应
     */
    private fun handleDeleteResponse(editFileBean: EditFileBean?) {
        try {
            LogUtil.d(TAG, "解析删除响应 currentPath："+currentPath+"  ${editFileBean}")
            if (editFileBean != null && editFileBean.isSuccess()) {
                LogUtil.d(TAG, "删除成功")
                fileOperationResult.postValue("删除" to true)
                // 退出编辑模式
                exitEditMode()
                // 重新加载文件列表
                getFileList(userId, currentPath)
            } else {
                LogUtil.w(TAG, "删除失败: ${editFileBean?.message}")
                getShowToastInfo().postValue("${editFileBean?.message}")
                fileOperationResult.postValue("删除" to false)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析删除响应失败: ${e.message}")
            getShowToastInfo().postValue("删除失败")
            fileOperationResult.postValue("删除" to false)
        }
    }

    /**
     * 处理移动响应
     */
    private fun handleMoveResponse(editFileBean: EditFileBean?,isSuccess: Boolean) {
        try {
            LogUtil.d(TAG, "解析移动响应:currentPath："+currentPath+"    $editFileBean")
            // && binds tighter than ||, so this reads as (bean present and bean.isSuccess()) or
            // isSuccess. Example: status 200 with a null bean still counts as success.
            if (editFileBean != null && editFileBean.isSuccess() || isSuccess) {
                LogUtil.d(TAG, "移动成功")
                // Uploads also report under "移动", so observers cannot tell a finished upload from
                // a finished move by the label.
                fileOperationResult.postValue("移动" to true)
                // 退出编辑模式
                exitEditMode()
                // 重新加载文件列表
                getFileList(userId, currentPath)
            } else {
                LogUtil.w(TAG, "移动失败: ${editFileBean?.message}")
                getShowToastInfo().postValue("${editFileBean?.message}")
                fileOperationResult.postValue("移动" to false)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析移动响应失败: ${e.message}")
            getShowToastInfo().postValue("移动失败")
            fileOperationResult.postValue("移动" to false)
        }
    }
}
