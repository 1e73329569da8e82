/*
 * Lists entries as move targets, each drawn with the folder icon and a check control, and keeps at
 * most one target in selectedPath. Checking a row stores its filePath and reports it through
 * onTargetSelected. Only the rows for the old and new paths are then notified with the
 * "selection_changed" payload, so they reset their check without a full rebind. Tapping the row
 * body goes to onItemClick instead and leaves the selection alone. isUpdating stops the check
 * listener from reacting while updateSelectionUI is notifying rows.
 */
package com.soldalio.cloudspace.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.databinding.CloudspaceItemFileMoveBinding

/**
 * 文件移动选择适配器
 */
class FileMoveAdapter(
    private val onItemClick: (FileInfoEntry) -> Unit,
    private val onTargetSelected: (String) -> Unit
) : ListAdapter<FileInfoEntry, FileMoveAdapter.FileMoveViewHolder>(FileDiffCallback()) {

    /**
     * Empty means no target; otherwise it holds the checked row's filePath, so rows sharing one
     * filePath all show as checked.
     */
    private var selectedPath = ""
    /**
     * Set only while updateSelectionUI runs; handleSelectionChange returns early while it is true.
     */
    private var isUpdating = false  // 防止递归更新的标志

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileMoveViewHolder {
        val binding = DataBindingUtil.inflate<CloudspaceItemFileMoveBinding>(
            LayoutInflater.from(parent.context),
            R.layout.cloudspace_item_file_move,
            parent,
            false
        )
        return FileMoveViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FileMoveViewHolder, position: Int) {
        val file = getItem(position)
        holder.bind(file, position)
    }

    override fun onBindViewHolder(
        holder: FileMoveViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked, so a merged list whose first entry is
        // "selection_changed" gets only the check update, and an empty list falls to super, which
        // calls the full two-argument bind.
        if (payloads.isNotEmpty() && payloads[0] == "selection_changed") {
            // 只更新选择状态，避免完全重绑定
            val file = getItem(position)
            holder.updateSelectionState(file)
        } else {
            // 完全重绑定
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * 清空选中状态
     */
    fun clearSelection() {
        // Does nothing when nothing is selected. Unlike a user deselect, this does not call
        // onTargetSelected.
        if (selectedPath.isNotEmpty()) {
            val oldPath = selectedPath
            selectedPath = ""
            // Refreshes the previously checked row; onTargetSelected is not called here.
            updateSelectionUI(oldPath, selectedPath)
        }
    }

    /**
     * 只更新受影响的项目选择状态
     */
    private fun updateSelectionUI(oldPath: String, newPath: String) {
        if (isUpdating) return

        // The flag is reset in finally so an exception during notification cannot leave selection
        // handling switched off.
        isUpdating = true
        try {
            // Example: moving from "/a" to "/b" in a five-row list notifies just the two rows with
            // those paths, each with the payload that routes to updateSelectionState.
            currentList.forEachIndexed { index, file ->
                if (file.filePath == oldPath || file.filePath == newPath) {
                    notifyItemChanged(index, "selection_changed")
                }
            }
        } finally {
            isUpdating = false
        }
    }

    inner class FileMoveViewHolder(private val binding: CloudspaceItemFileMoveBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(file: FileInfoEntry, position: Int) {
            binding.file = file
            // Applies the data binding now so the row shows this entry before the icon and check
            // are set below.
            binding.executePendingBindings()

            // 设置图标
            binding.ivFolderIcon.setImageResource(R.drawable.cloudspace_icon_folder)

            // 更新选择状态
            updateSelectionState(file)

            // 根布局点击事件
            binding.root.setOnClickListener {
                onItemClick(file)
            }
        }

        /**
         * 更新选择状态，避免使用setOnClickListener
         */
        fun updateSelectionState(file: FileInfoEntry) {
            // The listener set below keeps this path until the next updateSelectionState on this
            // holder replaces it.
            val currentFilePath = file.filePath

            // 清空之前的监听器
            binding.rbSelect.setOnCheckedChangeListener(null)

            // 设置选中状态
            binding.rbSelect.isChecked = (selectedPath == currentFilePath)

            // 使用OnCheckedChangeListener而不是setOnClickListener
            binding.rbSelect.setOnCheckedChangeListener { _, isChecked ->
                handleSelectionChange(isChecked, currentFilePath)
            }
        }

        /**
         * 处理选择状态变化
         */
        private fun handleSelectionChange(isChecked: Boolean, currentFilePath: String) {
            // Ignores check changes that happen while updateSelectionUI is notifying rows.
            if (isUpdating) return  // 防止递归调用

            // The path comparison keeps a row that is already the target from being reported
            // again.
            if (isChecked && selectedPath != currentFilePath) {
                // 选择了新的项目
                LogUtil.d("FileMoveAdapter", "选择文件夹: $currentFilePath")
                val oldPath = selectedPath
                // Written before onTargetSelected, so a clearSelection call made from inside the
                // callback sees the new path.
                selectedPath = currentFilePath

                // 通知外部选择变化
                onTargetSelected(currentFilePath)

                // 只更新必要的UI
                updateSelectionUI(oldPath, currentFilePath)

            } else if (!isChecked && selectedPath == currentFilePath) {
                // 取消选择当前项目
                LogUtil.d("FileMoveAdapter", "取消选择文件夹: $currentFilePath")
                // The owner receives an empty string to mean that no target is chosen.
                val oldPath = selectedPath
                selectedPath = ""

                // 通知外部选择变化
                onTargetSelected("")

                // 只更新必要的UI
                updateSelectionUI(oldPath, "")
            }
        }
    }

    private class FileDiffCallback : DiffUtil.ItemCallback<FileInfoEntry>() {
        override fun areItemsTheSame(oldItem: FileInfoEntry, newItem: FileInfoEntry): Boolean {
            // Identity is the filePath alone, so a title change on the same path rebinds the row
            // in place.
            return oldItem.filePath == newItem.filePath
        }

        override fun areContentsTheSame(oldItem: FileInfoEntry, newItem: FileInfoEntry): Boolean {
            return oldItem == newItem
        }
    }
}
