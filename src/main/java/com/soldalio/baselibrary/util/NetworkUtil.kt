package com.soldalio.baselibrary.util

import android.content.Context
import android.net.wifi.WifiManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale

/**
 * 网络信息工具类
 */
object NetworkUtil {

    private const val TAG = "NetworkUtil"

    /**
     * 获取本机IPv4地址
     * The Wi-Fi address is preferred; without one, the first non-loopback IPv4 address of any
     * interface that is up is used. Returns "" when there is none.
     */
    @JvmStatic
    fun getDeviceIpAddress(context: Context): String {
        try {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            @Suppress("DEPRECATION")
            val ip = wifiManager?.connectionInfo?.ipAddress ?: 0
            if (ip != 0) {
                // ipAddress is little-endian: the lowest byte is the first part of the address.
                return String.format(
                    Locale.US, "%d.%d.%d.%d",
                    ip and 0xff, ip shr 8 and 0xff, ip shr 16 and 0xff, ip shr 24 and 0xff
                )
            }
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
            for (networkInterface in interfaces) {
                if (!networkInterface.isUp || networkInterface.isLoopback) continue
                for (address in networkInterface.inetAddresses) {
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        return address.hostAddress ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "获取IP地址失败: ${e.message}")
        }
        return ""
    }

    /**
     * 获取Wi-Fi网卡MAC地址，格式如 aa:bb:cc:dd:ee:ff
     * Returns "" when the interface is absent or its address is hidden.
     */
    @JvmStatic
    fun getMacAddress(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
            for (networkInterface in interfaces) {
                if (!networkInterface.name.equals("wlan0", ignoreCase = true)) continue
                val bytes = networkInterface.hardwareAddress ?: return ""
                return bytes.joinToString(":") { String.format(Locale.US, "%02x", it) }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "获取MAC地址失败: ${e.message}")
        }
        return ""
    }
}
