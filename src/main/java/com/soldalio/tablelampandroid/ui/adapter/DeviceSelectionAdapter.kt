/*
 * Shows a list of devices, each with its name, a fixed type label, an online status coloured green
 * or grey, and a radio button. The caller submits a list of DeviceSelectionItem through
 * ListAdapter's submitList, and DeviceDiffCallback decides which rows changed, matching them by
 * deviceId. A tap only reports the device to onDeviceClick. The adapter keeps no selection state
 * of its own, so a new list with updated isSelected flags must be submitted to move the check
 * mark.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.tablelampandroid.databinding.ItemDeviceSelectionBinding

/**
 * 设备选择Adapter
 */
class DeviceSelectionAdapter(
    private val onDeviceClick: (DeviceItem) -> Unit
) : ListAdapter<DeviceSelectionAdapter.DeviceSelectionItem, DeviceSelectionAdapter.DeviceViewHolder>(
    DeviceDiffCallback()
) {
    
    /**
     * Pairs a device with whether its row is shown as chosen. isSelected defaults to false.
     */
    data class DeviceSelectionItem(
        val device: DeviceItem,
        val isSelected: Boolean = false
    )
    
    inner class DeviceViewHolder(private val binding: ItemDeviceSelectionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Each bind sets the text, colour and checked state again, so a recycled holder never
         * keeps values from its previous row.
         */
        fun bind(item: DeviceSelectionItem) {
            val device = item.device
            
            binding.tvDeviceName.text = device.title
            binding.tvDeviceType.text = "台灯"
            binding.tvOnlineStatus.text = if (device.isOnline_2) "在线" else "离线"
            binding.tvOnlineStatus.setTextColor(
                binding.root.context.getColor(
                    if (device.isOnline_2) android.R.color.holo_green_dark else android.R.color.darker_gray
                )
            )
            
            // 设置选中状态
            binding.rbSelect.isChecked = item.isSelected
            
            // 点击事件
            binding.root.setOnClickListener {
                LogUtil.d("DeviceSelectionAdapter", "设备被选中: ${device.title}")
                onDeviceClick(device)
            }
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val binding = ItemDeviceSelectionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DeviceViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
    
    private class DeviceDiffCallback : DiffUtil.ItemCallback<DeviceSelectionItem>() {
        override fun areItemsTheSame(
            oldItem: DeviceSelectionItem,
            newItem: DeviceSelectionItem
        ): Boolean {
            // Identity rests on deviceId alone. A device whose selection flag flips counts as the
            // same row and is rebound in place rather than removed and inserted.
            return oldItem.device.deviceId == newItem.device.deviceId
        }
        
        override fun areContentsTheSame(
            oldItem: DeviceSelectionItem,
            newItem: DeviceSelectionItem
        ): Boolean {
            // Compares whole items with data-class equality, so a change in isSelected counts as
            // changed content.
            return oldItem == newItem
        }
    }
}
