/*
 * Sorts ScanResult entries strongest signal first by swapping the compareTo operands. For example,
 * compare(-70, -40) returns 1, so -40 comes first.
 */
package com.soldalio.devices.ui.fragment

import android.net.wifi.ScanResult

import java.util.Comparator

/**
 * WiFi信号强度比较器
 *
 * 用于按WiFi信号强度（level）降序排序WiFi列表。
 * 信号强度值越大，表示信号越强，排在列表越前面。
 *
 * 排序规则：
 * - 信号强度降序：-50 > -60 > -70 > -80 > -90
 * - 信号强度相同时保持原顺序
 */
class WifiLevelComparator : Comparator<ScanResult> {
    override fun compare(o1: ScanResult, o2: ScanResult): Int {
        // 按信号强度降序排列：信号越强（值越大）的排在前面
        // 例如：-50 > -60，-50排在-60前面
        return o2.level.compareTo(o1.level)
    }
}
