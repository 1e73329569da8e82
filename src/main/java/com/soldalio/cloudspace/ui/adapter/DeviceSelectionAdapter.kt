/*
 * Lists DeviceInfo entries with name, type, an online or offline label in green or grey, and a
 * check control, and passes the tapped device to onDeviceClick. The adapter keeps no selection
 * state: the check mirrors device.isSelected, so a new selection appears only after a list with
 * updated DeviceInfo values is submitted.
 */
package com.soldalio.cloudspace.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.databinding.CloudrecordItemDeviceSelectionBinding
import com.soldalio.cloudspace.model.DeviceInfo

/**
 * 设备选择适配器
 */
class DeviceSelectionAdapter(
    private val onDeviceClick: (DeviceInfo) -> Unit
) : ListAdapter<DeviceInfo, DeviceSelectionAdapter.DeviceViewHolder>(DeviceDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val binding = CloudrecordItemDeviceSelectionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DeviceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class DeviceViewHolder(
        private val binding: CloudrecordItemDeviceSelectionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(device: DeviceInfo) {
            binding.apply {
                tvDeviceName.text = device.name
                tvDeviceType.text = device.deviceType
                tvOnlineStatus.text = if (device.isOnline) "在线" else "离线"

                val statusColor = if (device.isOnline) {
                    root.context.getColor(android.R.color.holo_green_dark)
                } else {
                    root.context.getColor(android.R.color.darker_gray)
                }
                tvOnlineStatus.setTextColor(statusColor)

                // Set on every bind, so a recycled row never keeps the previous device's check.
                rbSelect.isChecked = device.isSelected

                // Only the whole row has a listener, and it reports the device bound at this
                // moment.
                root.setOnClickListener {
                    LogUtil.d("DeviceSelectionAdapter", "设备被选中: ${device.name}")
                    onDeviceClick(device)
                }
            }
        }
    }

    private class DeviceDiffCallback : DiffUtil.ItemCallback<DeviceInfo>() {
        override fun areItemsTheSame(oldItem: DeviceInfo, newItem: DeviceInfo): Boolean {
            // Identity is the id alone, so a device whose isSelected or online flag changes keeps
            // its row and is rebound in place through areContentsTheSame.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: DeviceInfo, newItem: DeviceInfo): Boolean {
            return oldItem == newItem
        }
    }
}
