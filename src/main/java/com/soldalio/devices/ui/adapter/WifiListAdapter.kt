/*
 * Shows Wi-Fi networks as rows, each with a name and a signal-strength icon. Three setters each
 * replace the whole list and redraw: one takes raw scan results, one takes ready WifiInfo values,
 * and one takes bare names that get a fixed level of -50. Row clicks go to one optional callback
 * with the adapter, the clicked view and the row position. getItem gives a bounds-checked lookup
 * for that position.
 */
package com.soldalio.devices.ui.adapter

import android.content.Context
import android.net.wifi.ScanResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.devices.R

class WifiListAdapter(private val context: Context) :
    RecyclerView.Adapter<WifiListAdapter.ViewHolder>() {

    private val dataList = mutableListOf<WifiInfo>()
    private var onItemClickListener: ((WifiListAdapter, View, Int) -> Unit)? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val wifiNameText: TextView = itemView.findViewById(R.id.tv_wifi_name)
        val wifiSignalIcon: ImageView = itemView.findViewById(R.id.iv_wifi_signal)
    }

    /**
     * Copies SSID and level from each ScanResult as-is, with no filtering, deduplication or
     * sorting.
     */
    fun setNewData(data: MutableList<ScanResult>) {
        dataList.clear()
        data.forEach { scanResult ->
            dataList.add(WifiInfo(scanResult.SSID, scanResult.level))
        }
        notifyDataSetChanged()
    }

    fun setWifiInfoData(wifiInfoList: List<WifiInfo>) {
        dataList.clear()
        dataList.addAll(wifiInfoList)
        notifyDataSetChanged()
    }

    fun setWifiNames(wifiNames: List<String>) {
        dataList.clear()
        wifiNames.forEach { wifiName ->
            dataList.add(WifiInfo(wifiName, -50))
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (WifiListAdapter, View, Int) -> Unit) {
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the constructor's context rather than the parent's.
        val view = LayoutInflater.from(context).inflate(R.layout.item_wifi_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wifiInfo = dataList[position]
        holder.wifiNameText.text = wifiInfo.ssid

        // 根据信号强度设置不同的图标
        val signalIcon = getSignalIcon(wifiInfo.level)
        holder.wifiSignalIcon.setImageResource(signalIcon)

        holder.itemView.setOnClickListener {
            // Passes the adapter itself so the listener can call getItem. The position is the one
            // captured when the row was bound.
            onItemClickListener?.invoke(this, it, position)
        }
    }

    private fun getSignalIcon(level: Int): Int {
        // Bounds are inclusive and checked top-down, so the first match wins. For example, -45
        // gives four bars, -60 gives three, -65 gives the second icon, and -80 falls through to
        // the weakest.
        return when {
            level >= -50 -> R.drawable.devices_ic_wifi_signal_four  // 强信号
            level >= -60 -> R.drawable.devices_ic_wifi_signal_thr   // 中等信号
            level >= -70 -> R.drawable.devices_ic_wifi_signal_sec   // 弱信号
            else -> R.drawable.devices_ic_wifi_signal_fir          // 很弱信号
        }
    }

    fun getItem(position: Int): WifiInfo? {
        // Returns null for any position outside 0 until size instead of throwing.
        return if (position >= 0 && position < dataList.size) {
            dataList[position]
        } else null
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
