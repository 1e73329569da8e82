/*
 * Renders device cards for a management screen and routes button taps to an
 * OnDeviceActionListener. The adapter owns its list, which updateDeviceList replaces in full. The
 * "current" device is not a field here: it is read from PubShareUtil at every bind, and
 * updateCurrentDevice writes that value and redraws all rows when it changes. Each bind sets the
 * texts, the own/shared label, a badge resolved by an asynchronous AiClickUtils check, the status
 * colours, button visibility and click listeners, and finally the current-device styling. Until a
 * listener is set, taps do nothing.
 */
package com.soldalio.devices.ui.adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.devices.R
import com.soldalio.devices.databinding.ItemDeviceManageBinding

import unnamed.AiClickUtils

/**
 * 设备管理适配器
 */
class DeviceManageAdapter : RecyclerView.Adapter<DeviceManageAdapter.DeviceViewHolder>() {
    
    /**
     * Elements are copied in by updateDeviceList, so changes to the caller's list do not reach the
     * adapter.
     */
    private val deviceList = mutableListOf<DeviceItem>()
    /**
     * Every tap handler calls this with ?., so taps are ignored while it is null.
     */
    private var actionListener: OnDeviceActionListener? = null
    private var isCurDevicesList = false

    fun setOnDeviceActionListener(listener: OnDeviceActionListener) {
        actionListener = listener
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val binding = ItemDeviceManageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return DeviceViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(deviceList[position])
    }
    
    override fun getItemCount(): Int = deviceList.size


    /**
     * 更新设备列表（全量更新）
     */
    fun updateDeviceList(newDeviceList: List<DeviceItem>) {
        // Clear then addAll, followed by a full redraw, because no diff is computed.
        deviceList.clear()
        deviceList.addAll(newDeviceList)
        notifyDataSetChanged()
    }

    /**
     * 更新当前设备
     */
    fun updateCurrentDevice(deviceId: Int) {
        LogUtil.d("","updateCurrentDevice==="+deviceId)
        // The new id is stored even when it is unchanged, and rows redraw only on a change. For
        // example, with 7 stored, calling with 7 does nothing visible; calling with 9 stores 9 and
        // redraws every row. Each row then re-reads 9 and compares it with its backendDeviceId.
        val currentDeviceId = PubShareUtil.getCurrentDeviceId()
        PubShareUtil.setCurrentDeviceId(deviceId)
        if (currentDeviceId != deviceId) {
            notifyDataSetChanged()
        }
    }
    
    inner class DeviceViewHolder(private val binding: ItemDeviceManageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Each view touched here is set in every branch, so a recycled holder carries nothing over
         * from the device it showed before.
         */
        fun bind(deviceItem: DeviceItem) {
            // 设置基本信息
            binding.tvDeviceIcon.text = deviceItem.getIconText()
            binding.tvDeviceName.text = deviceItem.title
            
            // 设置设备型号
            if (deviceItem.type == 1){
                // 如果是自己的设备 则隐藏共享设备 标签
                binding.ivShareDeviceTag.visibility = View.GONE
                // A null bandingTitle is shown the same way as an empty one.
                deviceItem.bandingTitle.orEmpty().let {
                    // For type 1 the label reads "授权设备：" followed by bandingTitle in blue, or "暂无"
                    // in grey when the title is empty.
                    if (it.isNotEmpty()){
                        binding.tvDeviceModel.text = "授权设备：${deviceItem.bandingTitle}"
                        binding.tvDeviceModel.setTextColor(Color.parseColor("#FF2A82E4"))
                        binding.llDeviceInfo.setBackgroundColor(Color.parseColor("#192A82E4"))

                    }else{
                        binding.tvDeviceModel.text = "授权设备：暂无"
                        binding.tvDeviceModel.setTextColor(Color.parseColor("#FF666666"))
                        binding.llDeviceInfo.setBackgroundColor(Color.parseColor("#19666666"))

                    }
                }

            }else{
                // Any type other than 1 gets the shared-device label and the visible share tag.
                binding.llDeviceInfo.setBackgroundColor(Color.parseColor("#19FF6F1C"))
                binding.tvDeviceModel.setTextColor(Color.parseColor("#FFFF6F1C"))
                binding.tvDeviceModel.text = "共享设备"
                binding.ivShareDeviceTag.visibility = View.VISIBLE
            }
            // deviceManageCurrentDevImg is hidden until this callback runs. A callback that arrives
            // after the holder was rebound to another device is ignored.
            binding.deviceManageCurrentDevImg.visibility = View.GONE
            // The tag holds this exact DeviceItem instance. The callback compares it by identity
            // (!==), so after a rebind to any other instance, even an equal one, the older result
            // is dropped.
            binding.deviceManageCurrentDevImg.tag = deviceItem
            AiClickUtils.getInstance().checkIsVip(deviceItem.deviceId) { vipRecord, error ->
                if (binding.deviceManageCurrentDevImg.tag !== deviceItem) {
                    return@checkIsVip
                }
                // vipRecord is read as a Boolean: true shows the badge and false hides it.
                if (vipRecord as Boolean) {
                    binding.deviceManageCurrentDevImg.visibility = View.VISIBLE
                } else {
                    binding.deviceManageCurrentDevImg.visibility = View.GONE
                }
            }

            // 设置状态
            binding.tvDeviceStatus.text = deviceItem.statusText
            Log.d("DeviceViewHolder", "isOnline：${deviceItem.isOnline}, deviceItem：$deviceItem")
            
            // Both branches use white text; only the background drawable depends on isOnline_2.
            if (deviceItem.isOnline_2) {
                binding.tvDeviceStatus.setBackgroundResource(R.drawable.devices_manage_status_online_bg)
                binding.tvDeviceStatus.setTextColor(
                    itemView.context.getColor(android.R.color.white)
                )
            } else {
                binding.tvDeviceStatus.setBackgroundResource(R.drawable.devices_manage_status_no_online_bg)
                binding.tvDeviceStatus.setTextColor(
                    itemView.context.getColor(android.R.color.white)
                )
            }
            
            // 设置操作按钮
            setupActionButtons(deviceItem)
            
            // 设置整个卡片的点击事件
            binding.cardDeviceItem.setOnClickListener {
                // Listeners are set again on each bind so that they capture this row's current
                // deviceItem.
                actionListener?.onDeviceItemClick(deviceItem)
            }
            
            // 设置当前设备样式
            updateCurrentDeviceStyle(deviceItem)
        }
        
        /**
         * Each button forwards the row's device to the matching listener method, except the menu
         * button, which only toggles the delete button inside this row.
         */
        private fun setupActionButtons(deviceItem: DeviceItem) {
            binding.tvDeleteDevice.setOnClickListener {
                actionListener?.onDeleteDevice(deviceItem)
            }
            
            binding.tvAuthDevice.setOnClickListener {
                actionListener?.onAuthorizeDevice(deviceItem)
            }
            
            // 取消授权按钮
            binding.tvCancelAuthDevice.setOnClickListener {
                actionListener?.onCancelAuthorization(deviceItem)
            }
            
            // 设备菜单按钮
            binding.ivDeviceMenu.setOnClickListener {
                showDeviceMenu(it, deviceItem)
            }
            
            // 退出共享设备按钮
            binding.tvExitShareDevice.setOnClickListener {
                actionListener?.onExitShareDevice(deviceItem)
            }
            
            // 根据设备状态设置按钮可见性
            setupButtonVisibility(deviceItem)
        }
        
        /**
         * Own and bound devices show cancel-authorise plus the menu, own and unbound devices show
         * authorise plus the menu, and shared devices show only exit-share. Delete always starts
         * INVISIBLE, which keeps its space, until the menu is tapped.
         */
        private fun setupButtonVisibility(deviceItem: DeviceItem) {
            if (deviceItem.isOwnDevice) {
                // 自己的设备
                if (deviceItem.isDeviceBound) {
                    // 已绑定的设备：显示取消授权按钮和菜单按钮
                    binding.tvDeleteDevice.visibility = View.INVISIBLE
                    binding.tvCancelAuthDevice.visibility = View.VISIBLE
                    binding.tvAuthDevice.visibility = View.GONE
                    binding.tvExitShareDevice.visibility = View.GONE
                    binding.ivDeviceMenu.visibility = View.VISIBLE
                } else {
                    // 未绑定的设备：显示授权按钮和菜单按钮
                    binding.tvDeleteDevice.visibility = View.INVISIBLE
                    binding.tvAuthDevice.visibility = View.VISIBLE
                    binding.tvCancelAuthDevice.visibility = View.GONE
                    binding.tvExitShareDevice.visibility = View.GONE
                    binding.ivDeviceMenu.visibility = View.VISIBLE
                }
            } else {
                // 共享设备：显示退出共享按钮
                binding.tvDeleteDevice.visibility = View.INVISIBLE
                binding.tvCancelAuthDevice.visibility = View.GONE
                binding.tvAuthDevice.visibility = View.GONE
                binding.tvExitShareDevice.visibility = View.VISIBLE
                binding.ivDeviceMenu.visibility = View.GONE
            }
        }
        
        // 切换删除按钮的显示
        private fun showDeviceMenu(anchor: View, deviceItem: DeviceItem) {
            // The toggle state lives only on the view, so the next bind resets delete to INVISIBLE
            // through setupButtonVisibility.
            if (binding.tvDeleteDevice.visibility  == View.VISIBLE){
                binding.tvDeleteDevice.visibility = View.INVISIBLE
            }else{
                binding.tvDeleteDevice.visibility = View.VISIBLE
            }
        }
        
        private fun updateCurrentDeviceStyle(deviceItem: DeviceItem) {
            // Read at bind time, so the highlight follows whatever PubShareUtil holds when the row
            // is drawn; a change there shows only after a redraw.
            val currentDeviceId = PubShareUtil.getCurrentDeviceId()
            val isCurrentDevice = deviceItem.backendDeviceId ==currentDeviceId
            Log.d("DeviceManageActivity", "currentDeviceId:${currentDeviceId}  isCurrentDevice==${isCurrentDevice},deviceItem:${deviceItem}")
            if (isCurrentDevice) {
                // 当前设备样式
                if (deviceItem.isOnline_2){
                    // The current device's card background also depends on isOnline_2, giving
                    // separate online and offline variants.
                    binding.cardDeviceItem.setBackgroundResource(R.drawable.devices_manage_cur_online_bg)
                }else{
                    binding.cardDeviceItem.setBackgroundResource(R.drawable.devices_manage_cur_offline_bg)
                }
                binding.tvDeviceIcon.setTextColor(
                    itemView.context.getColor(R.color.devices_orange_primary)
                )
                binding.tvDeviceIcon.setBackgroundResource(R.drawable.bg_devices_manage_cur_device_icon)
            } else {
                // 普通设备样式
                binding.cardDeviceItem.setBackgroundResource(R.drawable.devices_dialog_background)
                binding.tvDeviceIcon.setTextColor(
                    itemView.context.getColor(R.color.devices_bind_title_txt_font)
                )
                binding.tvDeviceIcon.setBackgroundResource(R.drawable.bg_devices_manage_device_icon)
            }
        }
    }
    
    /**
     * 设备操作监听器
     */
    interface OnDeviceActionListener {
        /**
         * Implementers must provide every method; each tap handler in the adapter passes the
         * tapped row's DeviceItem.
         */
        fun onDeviceItemClick(deviceItem: DeviceItem)
        fun onDeleteDevice(deviceItem: DeviceItem)
        fun onDeviceInfo(deviceItem: DeviceItem)
        fun onAuthorizeDevice(deviceItem: DeviceItem)
        fun onCancelAuthorization(deviceItem: DeviceItem)
        fun onEditDeviceName(deviceItem: DeviceItem)
        fun onExitShareDevice(deviceItem: DeviceItem)
    }
}
