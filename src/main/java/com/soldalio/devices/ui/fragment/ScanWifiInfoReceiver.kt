package com.soldalio.devices.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.toast.ToastUntil

/**
 * WiFi扫描结果广播接收器
 *
 * 监听系统WiFi扫描完成事件，处理扫描到的WiFi热点信息。
 * 当系统完成WiFi扫描后，会发送广播，此接收器会获取扫描结果并更新UI。
 *
 * @property wifiManager WifiManager WiFi管理器实例，用于获取扫描结果
 * @property fragment WifiInfoFragment WiFi信息Fragment实例，用于更新UI和状态
 */
class ScanWifiInfoReceiver(
    private val wifiManager: WifiManager,
    private val fragment: WifiInfoFragment
) : BroadcastReceiver() {
    /**
     * 广播接收回调
     *
     * 当系统发送WiFi扫描完成广播时，此方法被调用。
     * 会获取扫描结果并更新Fragment中的WiFi列表。
     * 如果扫描失败或权限不足，会显示相应的错误提示。
     *
     * @param context Context 上下文对象
     * @param intent Intent 广播Intent，包含扫描完成的信息
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Any exception thrown while reading results or updating the fragment is caught below.
        // Only those failure paths and a scan the system reports as not updated clear isScanning.
        LogUtil.d("WifiInfoFragment", "收到WiFi扫描结果广播")

        try {
            // 系统标记结果未更新时，扫描失败或被限制，缓存结果不是本次扫描的结果
            if (!intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, true)) {
                LogUtil.e("WifiInfoFragment", "WiFi扫描失败 - 结果未更新，可能被系统限制")
                fragment.isScanning = false
                ToastUntil.showToast(context, "WiFi扫描失败，请稍后重试")
                return
            }

            // 获取扫描结果可能为null，需要安全处理
            val results: List<ScanResult>? = wifiManager.scanResults

            LogUtil.d("WifiInfoFragment", "WiFi扫描结果数量: ${results?.size ?: 0}")

            // An empty list is not null, so it goes to updateWifiData like any other result.
            if (results != null) {
                // 扫描结果不为null，更新WiFi列表
                fragment.updateWifiData(results)
            } else {
                LogUtil.e("WifiInfoFragment", "WiFi扫描结果为null - 可能是权限或系统限制问题")
                // 再次尝试获取缓存的扫描结果并更新列表
                val emptyResults = try {
                    wifiManager.scanResults
                } catch (e: Exception) {
                    LogUtil.e("WifiInfoFragment", "获取缓存WiFi结果也失败: ${e.message}")
                    null
                }
                // This passes null when the second read throws or also returns null, so
                // updateWifiData must accept a null list.
                fragment.updateWifiData(emptyResults)
            }
        } catch (e: SecurityException) {
            // 权限不足异常处理
            LogUtil.e("WifiInfoFragment", "WiFi扫描权限异常: ${e.message}")
            // A failed scan clears the scanning flag before telling the user.
            fragment.isScanning = false
            ToastUntil.showToast(context, "WiFi扫描权限不足，请检查权限设置")
        } catch (e: Exception) {
            // 其他异常处理
            LogUtil.e("WifiInfoFragment", "处理WiFi扫描结果异常: ${e.message}")
            fragment.isScanning = false
            ToastUntil.showToast(context, "WiFi扫描异常：${e.message}")
        }
    }
}
