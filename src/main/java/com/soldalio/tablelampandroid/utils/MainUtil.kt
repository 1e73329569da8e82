/*
 * Maps device status beans to a DeviceStatus and holds a single pad name for the whole process.
 * The checks run in priority order, so a device that is both updating and streaming reports
 * UPDATE.
 */
package com.soldalio.tablelampandroid.utils

import android.text.TextUtils

import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.tablelampandroid.bean.CheckLiveVideoStatus
import com.soldalio.tablelampandroid.bean.DeviceStreamBean

object MainUtil {
    enum class DeviceStatus { OFFLINE, LOADING, ONLINE, UPDATE, VIDEO_OFF }

    fun determineDeviceStatus(data: CheckLiveVideoStatus.VideoStatus): DeviceStatus {
        // With no stored device id, the result is OFFLINE whatever the data says.
        if (TextUtils.isEmpty(PubShareUtil.getDeviceId())) return DeviceStatus.OFFLINE
        return when {
            data.updateState == 1 -> DeviceStatus.UPDATE
            data.streamStatus == 1 -> DeviceStatus.ONLINE
            else -> DeviceStatus.OFFLINE
        }
    }

    fun determineDeviceStatus(deviceStream: DeviceStreamBean): DeviceStatus {
        return when {
            deviceStream.update_state == 1 -> DeviceStatus.UPDATE
            deviceStream.stream_status == 1 -> DeviceStatus.ONLINE
            // A device that is neither updating nor streaming is OFFLINE only when head_det is 0;
            // any other value gives LOADING.
            deviceStream.head_det == 0 -> DeviceStatus.OFFLINE
            else -> DeviceStatus.LOADING
        }
    }
    private var padDengName = ""
    var padName: String
        @JvmName("padNameValue") get() = getPadName()
        @JvmName("padNameValue") set(value) = setPadName(value)
    fun getPadName() = padDengName
    fun setPadName(name: String) {
        this.padDengName = name
    }
}
