/*
 * Shows a list of DeviceItem entries in a dialog fragment, marks the one whose deviceId matches
 * the passed current device, and reports a tap through a listener before closing. newInstance
 * packs the list and the current device into the arguments bundle. onCreateView inflates the
 * binding, onViewCreated builds the adapter and then fills it from those arguments, and onStart
 * sizes the window and places it below the ll_switch_device view of the host activity. The binding
 * is only valid between onCreateView and onDestroyView.
 */
package com.soldalio.tablelampandroid.ui.dialog

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.DialogDeviceSelectionBinding
import com.soldalio.tablelampandroid.ui.adapter.DeviceSelectionAdapter
import java.util.ArrayList

/**
 * 设备选择对话框
 * 用于点击设备切换时显示设备列表
 */
@Deprecated("已弃用,使用TaidengSelectDialog替代")
class DeviceSelectionDialog : DialogFragment() {

    private var _binding: DialogDeviceSelectionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: DeviceSelectionAdapter
    /**
     * Kept only in memory, so a fragment recreated from saved state starts with null here; while
     * it is null, a tap only dismisses.
     */
    private var onDeviceSelectedListener: ((DeviceItem) -> Unit)? = null

    fun setOnDeviceSelectedListener(listener: (DeviceItem) -> Unit) {
        this.onDeviceSelectedListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogDeviceSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews must run before setupData, which calls submitList on the lateinit adapter
        // created there.
        initViews()
        setupData()
    }

    private fun initViews() {
        // 初始化适配器
        adapter = DeviceSelectionAdapter { device ->
            onDeviceSelectedListener?.invoke(device)
            // Dismissed after the callback, so the listener sees the selection before the dialog
            // closes.
            dismiss()
        }

        // 设置RecyclerView
        binding.rvDeviceList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DeviceSelectionDialog.adapter
        }
    }

    override fun onStart() {
        super.onStart()
        // A null dialog or window skips all sizing and placement below.
        dialog?.window?.let { window ->
            val params = window.attributes
            val screenLayout: Int = resources.configuration.screenLayout
            // Large or xlarge screen size classes count as tablet. Example: a 1600 px wide tablet
            // gives 640 px, and a 1080 px wide phone gives 648 px.
            val isTabletDevice = (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
            // 按照设备类型，设置对话框宽度
            val realWidth: Int = if (isTabletDevice) {
                (resources.displayMetrics.widthPixels * 0.4).toInt()
            } else {
                (resources.displayMetrics.widthPixels * 0.6).toInt()
            }
            params.width = realWidth
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // 获取切换设备按钮的位置，将对话框显示在其下方并水平居中
            val view = activity?.findViewById<View?>(R.id.ll_switch_device)
            val locations = IntArray(2)
            // If the view is not found, locations stays [0, 0] and the height falls back to 0, so
            // the dialog sits 12 px from the top.
            view?.getLocationOnScreen(locations)
            val y: Int = locations[1] + (view?.height ?: 0)
            params.gravity = Gravity.CENTER_HORIZONTAL.or(Gravity.TOP)
            // Example: an anchor whose top is at 200 px with a height of 80 gives y = 292.
            params.y = y + 12
            window.attributes = params
            window.setBackgroundDrawableResource(android.R.color.transparent)
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.setOnCancelListener {
                LogUtil.d("DeviceSelectionDialog", "Dialog被取消")
            }
        }
    }

    private fun setupData() {
        val args = arguments
        // Missing arguments or a missing key fall through to the error log and an empty list.
        if (args != null && args.containsKey("deviceList")) {
            try {
                // 从参数中获取设备列表
                val deviceList = args.getSerializable("deviceList")
                // Only an ArrayList is accepted; any other value, including null, becomes an empty
                // list.
                val devices = if (deviceList is ArrayList<*>) {
                    @Suppress("UNCHECKED_CAST")
                    deviceList as? ArrayList<DeviceItem> ?: arrayListOf()
                } else {
                    arrayListOf()
                }
                val curDevice = args.getSerializable("selectCurDevice") as? DeviceItem
                // A missing current device gives a null id, which matches only a device whose
                // deviceId is also null.
                val currentDeviceId = curDevice?.deviceId
                LogUtil.d("DeviceSelectionDialog", "当前设备ID: $curDevice====currentDeviceId=$currentDeviceId")

                val list = mutableListOf<DeviceSelectionAdapter.DeviceSelectionItem>()

                // 添加设备列表，标记当前选中的设备
                devices.forEach { device ->
                    list.add(DeviceSelectionAdapter.DeviceSelectionItem(
                        device = device,
                        isSelected = device.deviceId == currentDeviceId
                    ))
                }

                // Each device maps to one row in the same order, and every device sharing the
                // current deviceId is marked.
                adapter.submitList(list)
                LogUtil.d("DeviceSelectionDialog", "设备列表加载完成，设备数量: ${list.size}")
            } catch (e: Exception) {
                // Any exception while reading or mapping still hands the adapter an empty list.
                LogUtil.e("DeviceSelectionDialog", "加载设备列表失败: ${e.message}")
                adapter.submitList(emptyList())
            }
            return
        }
        LogUtil.e("DeviceSelectionDialog", "没有设备列表数据")
        adapter.submitList(emptyList())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference once the view is gone, while the fragment object itself may
        // live on.
        _binding = null
    }

    companion object {
        /**
         * 创建设备选择对话框实例
         */
        fun newInstance(
            deviceList: List<DeviceItem>,
            selectDevice: DeviceItem?
        ): DeviceSelectionDialog {
            val dialog = DeviceSelectionDialog()
            val args = Bundle().apply {
                // 将设备列表转换为可序列化的格式
                putSerializable("deviceList", ArrayList(deviceList))
                putSerializable("selectCurDevice", selectDevice)
            }
            dialog.arguments = args
            return dialog
        }
    }


}
