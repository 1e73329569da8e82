/*
 * Shows FileInfoEntry rows with a folder or file icon and a check control, and reports clicks,
 * long presses and selection toggles through the three constructor callbacks. Selection lives in
 * selectedFiles, but a click never changes that set: it only reports the requested new state
 * through onSelectionChanged. The set changes only when the owner calls updateSelectedFiles, or
 * when setEditMode leaves edit mode, and both rebind every row so checks and listeners reflect it.
 * A folder titled "AI" is drawn dimmed, has no check control, and is neither toggled nor
 * long-pressed.
 */
package com.soldalio.cloudspace.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.databinding.CloudspaceItemFileBinding

/**
 * 云空间文件列表适配器
 */
class CloudSpaceFileAdapter(
    private val onItemClick: (FileInfoEntry) -> Unit,
    private val onItemLongClick: (FileInfoEntry) -> Boolean,
    private val onSelectionChanged: (Int, FileInfoEntry, Boolean) -> Unit
) : ListAdapter<FileInfoEntry, CloudSpaceFileAdapter.FileViewHolder>(FileDiffCallback()) {

    /**
     * Each row's listeners capture this value when the row is bound, so rows follow a change only
     * after setEditMode rebinds them.
     */
    private var isEditMode = false
    /**
     * Membership uses FileInfoEntry's equals and hashCode, so a row shows as checked when an equal
     * entry was passed in, not only the same instance.
     */
    private val selectedFiles = mutableSetOf<FileInfoEntry>()

    /**
     * 检查文件是否为AI目录
     */
    private fun isAIFolder(file: FileInfoEntry): Boolean {
        // Matches only folders whose title is exactly "AI", case-sensitive; a plain file with that
        // title is treated like any other row.
        return file.isFolder && file.title == "AI"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val binding = DataBindingUtil.inflate<CloudspaceItemFileBinding>(
            LayoutInflater.from(parent.context),
            R.layout.cloudspace_item_file,
            parent,
            false
        )
        return FileViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val file = getItem(position)
        holder.bind(file, isEditMode)
    }

    /**
     * 设置编辑模式
     */
    fun setEditMode(editMode: Boolean) {
        LogUtil.d("CloudSpaceFileAdapter", "设置编辑模式: $editMode, 当前模式: $isEditMode")
        // Calling with the current mode does nothing, so rows are not rebound needlessly.
        if (isEditMode != editMode) {
            isEditMode = editMode
            if (!editMode) {
                // 退出编辑模式时清空选中项
                LogUtil.d("CloudSpaceFileAdapter", "退出编辑模式，清空选中文件")
                selectedFiles.clear()
            }
            // 刷新所有项目以更新UI
            if (itemCount > 0) {
                // Every row is rebound because its click and long-press listeners hold the
                // editMode value from its last bind.
                for (i in 0 until itemCount) {
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * 更新选中的文件列表
     */
    fun updateSelectedFiles(selectedFileList: List<FileInfoEntry>) {
        LogUtil.d("CloudSpaceFileAdapter", "更新选中文件列表，数量: ${selectedFileList.size}")
        // Replaces the set rather than merging into it, so an entry left out becomes unchecked
        // after the rebind below, and an empty list clears every check.
        selectedFiles.clear()
        selectedFiles.addAll(selectedFileList)

        // 刷新所有项目的选择状态
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                notifyItemChanged(i)
            }
        }
    }

    inner class FileViewHolder(private val binding: CloudspaceItemFileBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(file: FileInfoEntry, editMode: Boolean) {
            binding.file = file
            binding.executePendingBindings()

            // 设置图标
            if (file.isFolder) {
                binding.ivFileIcon.setImageResource(R.drawable.cloudspace_icon_folder)
            } else {
                binding.ivFileIcon.setImageResource(R.drawable.cloudspace_icon_file)
            }

            // 检查是否为AI目录
            val isAIDirectory = isAIFolder(file)

            if (isAIDirectory) {
                // AI目录：隐藏单选框，显示为不可操作状态
                binding.cloudsapceSelect.visibility = View.GONE
                // AI目录始终显示，不受编辑模式影响
                binding.root.alpha = 0.8f // 0.8 == 80%
            } else {
                // 正常文件或非AI目录：显示单选框
                binding.cloudsapceSelect.visibility = View.VISIBLE
                binding.root.alpha = 1.0f // 1.0 == 100%
                // 设置当前RadioButton的选中状态
                val isSelected = selectedFiles.contains(file)

                // 清空之前的监听器，避免重复监听
                binding.cloudsapceSelect.setOnCheckedChangeListener(null)
                binding.cloudsapceSelect.setOnClickListener(null)

                // 设置选中状态
                binding.cloudsapceSelect.isChecked = isSelected

                // 设置点击事件
                binding.cloudsapceSelect.setOnClickListener {
                    // The new state comes from selectedFiles, not from the control, so two taps
                    // before the owner calls updateSelectedFiles both report the same value, for
                    // example true and true for an unselected file.
                    val newCheckedState = !selectedFiles.contains(file)
                    LogUtil.d(
                        "CloudSpaceFileAdapter",
                        "RadioButton点击: 原状态=${selectedFiles.contains(file)}, 新状态=${newCheckedState}, 文件: ${file.title}"
                    )

                    // 立即更新UI状态，避免冲突
                    binding.cloudsapceSelect.isChecked = newCheckedState

                    // 通知选择状态变化
                    onSelectionChanged(bindingAdapterPosition, file, newCheckedState)
                }
            }

            // 设置根布局点击事件
            binding.root.setOnClickListener {
                // editMode is the value captured at bind time; outside edit mode, and always for
                // the AI folder, a tap is passed on as an open request instead of a toggle.
                if (editMode && !isAIDirectory) {
                    // 编辑模式：toggle选中状态
                    val newCheckedState = !selectedFiles.contains(file)
                    // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) if the row was
                    // removed before the tap was handled.
                    onSelectionChanged(bindingAdapterPosition, file, newCheckedState)
                } else {
                    // 非编辑模式或AI目录：正常点击事件
                    onItemClick(file)
                }
            }

            // 设置长按事件（AI目录不可长按操作）
            binding.root.setOnLongClickListener {
                // Returning false leaves the long press unconsumed; every row does this in edit
                // mode, while outside it onItemLongClick's result decides.
                if (isAIDirectory) {
                    LogUtil.d("CloudSpaceFileAdapter", "AI目录不支持长按操作: ${file.title}")
                    false // AI目录不处理长按事件
                } else if (!editMode) {
                    onItemLongClick(file)
                } else {
                    false
                }
            }
        }
    }

    private class FileDiffCallback : DiffUtil.ItemCallback<FileInfoEntry>() {
        override fun areItemsTheSame(oldItem: FileInfoEntry, newItem: FileInfoEntry): Boolean {
            // Rows match only when both path and title are equal, so a renamed entry is diffed as
            // a removal plus an insertion, not an in-place change.
            return oldItem.filePath == newItem.filePath && oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: FileInfoEntry, newItem: FileInfoEntry): Boolean {
            // Relies on FileInfoEntry's equals; any differing field on a matching row makes the
            // row rebind.
            return oldItem == newItem
        }
    }
}
