/*
 * Shows a list of devices in a dialog, marks the current one as selected, and reports the one the
 * user taps. newInstance packs the list and the current device into the arguments. onViewCreated
 * builds the adapter, and setupData then reads those arguments, marks the match and submits the
 * list. onStart sizes the window by screen class and places it just below a view in the host
 * activity. Tapping a row fires the listener and dismisses the dialog.
 */
package com.soldalio.cloudspace.ui.dialog

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.databinding.CloudrecordDialogDeviceSelectionBinding
import com.soldalio.cloudspace.model.DeviceInfo
import com.soldalio.cloudspace.ui.adapter.DeviceSelectionAdapter

/**
 * 设备选择对话框
 *
 * @deprecated 已弃用,使用TaidengSelectDialog替代
 *
 * 功能：
 * - 显示设备列表供用户选择
 * - 默认选中当前设备
 */
@Deprecated(message = "已弃用,使用TaidengSelectDialog替代")
class DeviceSelectionDialog : DialogFragment() {

    private var _binding: CloudrecordDialogDeviceSelectionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null outside
     * the view's lifetime.
     */
    private val binding get() = _binding!!

    /**
     * Created in initViews, which must run before setupData submits a list to it.
     */
    private lateinit var adapter: DeviceSelectionAdapter

    // 设备选择回调
    private var onDeviceSelectedListener: ((DeviceInfo) -> Unit)? = null

    companion object {
        fun newInstance(deviceList: List<DeviceInfo>, selectDevice: DeviceInfo): DeviceSelectionDialog {
            val dialog = DeviceSelectionDialog()
            val args = Bundle().apply {
                // Copied into an ArrayList because putParcelableArrayList takes that type.
                putParcelableArrayList("deviceList", ArrayList(deviceList))
                putParcelable("selectCurDevice", selectDevice)
            }
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CloudrecordDialogDeviceSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        setupData()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // 设置RecyclerView
        adapter = DeviceSelectionAdapter { device ->
            // 设备选择回调
            onDeviceSelectedListener?.invoke(device)
            // Every selection closes the dialog right after the listener runs.
            dismiss()
        }

        binding.rvDeviceList.apply {
            layoutManager = LinearLayoutManager(context)
            // Qualified because inside apply, adapter means the RecyclerView's own property.
            adapter = this@DeviceSelectionDialog.adapter
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.let { window ->
            val layoutParams = window.attributes

            // 设置宽度：大屏 40%，其他 60%
            val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            val screenWidth: Int

            // LARGE and XLARGE both pass the >= check; for example, widthPixels 1080 on a
            // normal-size phone gives 1080 * 0.6 = 648 px.
            val marginPercent = if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // 平板设备：使用 40% 屏幕宽度
                0.4
            } else {
                // 手机设备：使用 60% 屏幕宽度
                0.6
            }

            screenWidth = (resources.displayMetrics.widthPixels * marginPercent).toInt()
            layoutParams.width = screenWidth
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // 设置位置：显示在触发控件下方（水平居中）
            val targetView = activity?.findViewById<View>(R.id.tv_device_name_layout)
            val locations  = IntArray(2)
            targetView?.getLocationOnScreen(locations)

            val triggerY   = locations[1]
            val triggerH   = targetView?.height?:0
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            // With TOP gravity, y is the offset from the top; for example, a trigger at screen y
            // 200 with height 48 puts the dialog's top at 248.
            layoutParams.y = triggerY + triggerH  // 对话框顶部 = 按钮底部

            window.attributes = layoutParams

            // 设置背景为透明
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * 设置数据
     */
    private fun setupData() {
        val args = arguments
        if (args != null && args.containsKey("deviceList")) {
            try {
                // A null list becomes empty; any exception while reading the arguments is caught
                // below and also yields an empty list.
                val deviceList = args.getParcelableArrayList<DeviceInfo>("deviceList") ?: emptyList()
                // 传入当前设备ID用于默认选中
                val curDevice = args.getParcelable<DeviceInfo>("selectCurDevice")
                // IDs are compared as integers, so "07" and "7" match; a missing or non-numeric
                // current ID selects nothing.
                val currentDeviceId = curDevice?.id?.toIntOrNull()
                LogUtil.d("DeviceSelectionDialog","当前设备ID: "+curDevice.toString()+"====currentDeviceId="+currentDeviceId)

                // 更新 isSelected 状态
                val updatedList = deviceList.map { device ->
                    device.copy(isSelected = currentDeviceId != null && (device.id.toIntOrNull() ?: -1) == currentDeviceId)
                }

                // The submitted items are copies with isSelected set, so the objects taken from
                // the arguments are left unchanged.
                adapter.submitList(updatedList)
                LogUtil.d("DeviceSelectionDialog","设备列表加载完成，设备数量: ${updatedList.size}")
            } catch (e: Exception) {
                LogUtil.e("DeviceSelectionDialog","加载设备列表失败: ${e.message}")
                // 如果转换失败，使用空列表
                adapter.submitList(emptyList())
            }
        } else {
            LogUtil.e("DeviceSelectionDialog","没有设备列表数据")
            adapter.submitList(emptyList())
        }
    }

    /**
     * 设置设备选择监听器
     */
    fun setOnDeviceSelectedListener(listener: (DeviceInfo) -> Unit) {
        onDeviceSelectedListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the view hierarchy is not held after the view is destroyed.
        _binding = null
    }
}
