/*
 * Shows a list of devices where at most one row is marked as selected, and reports a tapped row's
 * device to the callback given to the constructor. A tap in ViewHolder stores the device in
 * selectedDevice and redraws only the old and new rows. onBindViewHolder then compares each row
 * with that device by equality to choose its styling. updateDeviceList replaces the whole list and
 * clears the selection. The selection is kept as a value, not a position, so it is found again
 * with indexOf.
 */
package com.soldalio.devices.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.devices.R
import com.soldalio.devices.databinding.DevicesItemAuthDeviceSelectBinding

class AuthDeviceSelectAdapter(
    private val onDeviceSelected: (DeviceItem) -> Unit
) : RecyclerView.Adapter<AuthDeviceSelectAdapter.ViewHolder>() {
    
    /**
     * Holds the list passed to updateDeviceList as given, not a copy, so later changes by the
     * caller are not signalled to the view.
     */
    private var deviceList: List<DeviceItem> = emptyList()
    /**
     * Null means no row is highlighted; because rows are matched with ==, every row equal to this
     * item shows as selected.
     */
    private var selectedDevice: DeviceItem? = null
    
    fun updateDeviceList(devices: List<DeviceItem>) {
        deviceList = devices
        // The selection is cleared with each new list, so a device from the old list cannot stay
        // highlighted.
        selectedDevice = null
        notifyDataSetChanged()
    }
    
    /**
     * Redraws only the affected rows: if the previous device is at index 2 and the new one at
     * index 5, it calls notifyItemChanged(2) and then (5). A device not in the list is still
     * stored but no row redraws for it.
     */
    fun updateSelectedDevice(device: DeviceItem) {
        val previousSelected = selectedDevice
        selectedDevice = device
        
        // 更新之前选中的项
        previousSelected?.let { previous ->
            val previousIndex = deviceList.indexOf(previous)
            // indexOf uses equals and returns the first match; -1 means the previous device is not
            // in the current list.
            if (previousIndex != -1) {
                notifyItemChanged(previousIndex)
            }
        }
        
        // 更新新选中的项
        val newIndex = deviceList.indexOf(device)
        if (newIndex != -1) {
            notifyItemChanged(newIndex)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DevicesItemAuthDeviceSelectBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = deviceList[position]
        holder.bind(device, device == selectedDevice)
    }
    
    override fun getItemCount(): Int = deviceList.size
    
    inner class ViewHolder(private val binding: DevicesItemAuthDeviceSelectBinding) :
        RecyclerView.ViewHolder(binding.root) {
        
        init {
            // 设置整个item的点击监听
            binding.root.setOnClickListener {
                // adapterPosition is NO_POSITION while an update is pending or after removal; the
                // guard stops deviceList from being indexed with -1.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val device = deviceList[position]
                    // The rows are redrawn before the callback runs, so a callback that calls
                    // updateDeviceList clears the new selection again.
                    updateSelectedDevice(device)
                    onDeviceSelected(device)
                }
            }
        }
        
        fun bind(device: DeviceItem, isSelected: Boolean) {
            binding.device = device
            binding.isSelected = isSelected
            
            // 设置设备图标文本
            binding.tvDeviceIcon.text = device.title.firstOrNull()?.toString() ?: "设"
            
            binding.tvDeviceName.text = device.title

            // 根据选中状态设置图标样式
            if (isSelected){
                binding.tvDeviceIcon.setTextColor(itemView.context.getColor(R.color.devices_orange_primary))
                binding.tvDeviceIcon.setBackgroundResource(R.drawable.bg_devices_manage_select_cur_device_icon)
            }else{
                binding.tvDeviceIcon.setTextColor(itemView.context.getColor(R.color.devices_bind_title_txt_font))
                binding.tvDeviceIcon.setBackgroundResource(R.drawable.bg_devices_manage_select_no_cur_device_icon)
            }
            // 更新选中状态
            binding.radioSelectedIndicator.isChecked = isSelected
            
            // 更新item背景状态
            binding.layoutItem.isSelected = isSelected
            
            // Applies the data-binding variables set above at once, so the row is correct in this
            // frame.
            binding.executePendingBindings()
        }
    }
}
