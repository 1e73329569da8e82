/*
 * Fetches device info for a list of ids, one GET per id, and caches each parsed DeviceData in a
 * shared in-memory map keyed by its deviceid. fetchDeviceInfo loops over the ids and hands each
 * one to sendDeviceInfoRequest, which registers a callback. Entries reach deviceInfoMap only when
 * that callback reports success with an accepted status, so the map fills asynchronously and a
 * caller reading it right after fetchDeviceInfo may not yet see the new entries. Failures of any
 * kind are only logged.
 */
package com.soldalio.baselibrary.util

import android.util.Log
import com.google.gson.Gson
import com.soldalio.baselibrary.model.DeviceData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.NetCallBack
import rxhttp.wrapper.cache.CacheMode

object DeviceInfoUtil {

    /**
     * 存储 DeviceData 的 Map（key 为 deviceid）
     */
    @get:JvmName("deviceInfoMapValue")
    val deviceInfoMap: MutableMap<String, DeviceData> = mutableMapOf()
    /**
     * Returns the same mutable map instance, so callers read and change the live cache; the
     * JvmName on the property getter keeps it from clashing with this method on the JVM.
     */
    fun getDeviceInfoMap(): MutableMap<String, DeviceData> = deviceInfoMap

    private val gson = Gson()

    /**
     * 批量获取设备信息（逐个请求），将结果存入 deviceInfoMap
     */

    fun fetchDeviceInfo(deviceIdList: List<String>?) {

        // A null or empty list sends no requests at all.
        if (deviceIdList.isNullOrEmpty()) return
        for (id in deviceIdList) {
            val tag = System.currentTimeMillis().toString()
            sendDeviceInfoRequest(id, tag)
        }
    }

    /**
     * 单个设备请求封装
     */
    fun sendDeviceInfoRequest(deviceId: String, tag: String) {
        val requestParams = LinkedHashMap<String, String>()
        HttpUntils.get(
            requestParams,
            "https://api.service.example/api/v1/devices/%s/info",
            "https://api.service.example/api/v1/devices/%s/info",
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
            object : NetCallBack() {
                override fun requestSuccess(responseBean: ResponseBean) {
                    try {


                        // 兼容 int 或 Int? 类型
                        val status = responseBean.status
                        // Only status 200 or 1 counts as success; any other status returns here,
                        // leaving the map unchanged and logging nothing.
                        if (status != 200 && status != 1) {
                            return
                        }
                        val dataObj = responseBean.data
                        // The data object is turned back into text with toString and parsed into
                        // DeviceData; a later response for the same deviceid overwrites the
                        // earlier entry.
                        val deviceData = gson.fromJson(dataObj.toString(), DeviceData::class.java)
                        deviceData?.let {
                            deviceInfoMap[it.deviceid] = it
                        } ?: Log.e("DeviceInfoUtil", "解析 DeviceData 为 null")
                    } catch (e: Exception) {
                        Log.e("DeviceInfoUtil", "解析 JSON 时出错: ${e.message}")
                    }
                }

                override fun requestError(t: Throwable, method: String, tag: String) {
                    val msg = t.message ?: "请求失败"
                    Log.e("DeviceInfoUtil", "请求失败: $msg,tag=$tag")
                }

            },
            deviceId
        )
    }
}
