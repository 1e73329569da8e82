/*
 * Shows scanned WiFi networks in a dialog list and reports the one the user taps. newInstance
 * flattens the scan results into parallel name and level lists in the arguments bundle. onCreate
 * rebuilds WifiInfo items from those lists, onViewCreated binds them to the adapter, and onStart
 * sizes the window. A tap passes the item to the listener and dismisses the dialog, and every
 * dismissal posts a "wifi_dismiss" result to the parent.
 */
package com.soldalio.devices.ui.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.net.wifi.ScanResult
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.soldalio.devices.R
import com.soldalio.devices.databinding.FragmentWifiListBinding
import com.soldalio.devices.ui.adapter.WifiInfo
import com.soldalio.devices.ui.adapter.WifiListAdapter
import com.soldalio.devices.ui.view.ContentDividerDecoration

class WifiListDialogFragment : DialogFragment() {
    
    companion object {
        private const val ARG_WIFI_LIST = "wifi_list"
        
        /**
         * Only the SSID and level are kept, in the bundle. The selection listener is a plain field
         * and is not saved there.
         */
        fun newInstance(wifiList: List<ScanResult>): WifiListDialogFragment {
            val fragment = WifiListDialogFragment()
            val args = Bundle()
            
            // 提取WiFi名称（SSID）列表
            val wifiNames = ArrayList<String>()
            // A name and its level share the same index, and onCreate relies on this to pair them
            // again.
            wifiNames.addAll(wifiList.map { it.SSID })
            
            // 保存WiFi信号强度
            val wifiLevels = ArrayList<Int>()
            wifiLevels.addAll(wifiList.map { it.level })
            
            args.putStringArrayList(ARG_WIFI_LIST, wifiNames)
            // This key is a literal, not a constant, so it must match the string read in onCreate.
            args.putIntegerArrayList("wifi_levels", wifiLevels)
            fragment.arguments = args
            return fragment
        }
    }
    
    private lateinit var binding: FragmentWifiListBinding
    private lateinit var adapter: WifiListAdapter
    private var onWifiSelectedListener: ((WifiInfo) -> Unit)? = null
    private var wifiList: List<WifiInfo> = emptyList()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 从Bundle中恢复WiFi列表数据
        arguments?.let { bundle ->
            val wifiNames = bundle.getStringArrayList(ARG_WIFI_LIST) ?: emptyList()
            val wifiLevels = bundle.getIntegerArrayList("wifi_levels") ?: emptyList()
            // If there are fewer levels than names, for example 3 names and 2 levels, the third
            // item gets level -50.
            wifiList = wifiNames.mapIndexed { index, name ->
                WifiInfo(name, wifiLevels.getOrElse(index) { -50 })
            }
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWifiListBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // 使用圆角背景
            setBackgroundDrawableResource(R.drawable.devices_dialog_background)
            
            // 全屏宽度，只留左右各30dp空白
            val params = attributes
            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            val screenHeight = displayMetrics.heightPixels
            // With a width of 1080 px and density 2.75, 30dp becomes 82 px, so the width is 1080 -
            // 164 = 916 px.
            val marginPx = (30 * displayMetrics.density).toInt() // 30dp转像素
            params.width = screenWidth - 2 * marginPx // 全屏宽度，左右各30dp空白
            params.height = screenHeight / 3 // 屏幕高度的三分之一
            attributes = params
        }
        dialog?.setCanceledOnTouchOutside(true)
    }
    
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This also fires when the dialog closes by back press or an outside touch, not only after
        // a selection.
        parentFragmentManager.setFragmentResult("wifi_dismiss", Bundle.EMPTY)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }
    
    private fun setupRecyclerView() {
        // This relies on binding, which onCreateView assigns; that is why it is called from
        // onViewCreated.
        adapter = WifiListAdapter(requireContext())
        binding.recyclerWifiList.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerWifiList.adapter = adapter
        
        // 设置分割线
        val dividerItemDecoration = DividerItemDecoration(
            requireContext(),
            DividerItemDecoration.VERTICAL
        )
        val divider = ContextCompat.getDrawable(requireContext(), R.drawable.recycler_divider)
        binding.recyclerWifiList.addItemDecoration(
            ContentDividerDecoration(
                1,
                Color.parseColor("#EDEDED"),
                30,
                30
            )
        )
        
        // 直接设置WiFi信息列表数据
        adapter.setWifiInfoData(wifiList)
        
        // 设置点击监听器
        adapter.setOnItemClickListener { _, _, position ->
            val selectedWifi = wifiList[position.toInt()]
            // The position indexes the same wifiList given to the adapter. The dialog is dismissed
            // even when no listener is set.
            onWifiSelectedListener?.invoke(selectedWifi)
            dismiss()
        }
    }
    
    /**
     * If the listener is set after a tap, or not set again after recreation, a tap only dismisses
     * the dialog.
     */
    fun setOnWifiSelectedListener(listener: (WifiInfo) -> Unit) {
        this.onWifiSelectedListener = listener
    }
    
}
