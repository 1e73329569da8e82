/*
 * Sends device binding, binding-check, online-status and device-list requests through
 * BaseViewModel's request helpers and turns the replies into LiveData values for the UI. Each
 * public method builds a parameter map and starts one request. Replies come back through
 * requestSuccess or requestError, which match them against the endpoint constants they were sent
 * with and pass each one to that endpoint's handler. Handlers treat status 1 as success, post to
 * deviceBindResult, deviceBindCheckResult or deviceOnlineResult, and set showToastInfo for
 * messages. Device-list replies are recognised by their tag and not processed here.
 */
package com.soldalio.devices.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.devices.bean.DeviceInfoBean
import org.json.JSONObject
import rxhttp.wrapper.cache.CacheMode
import java.text.SimpleDateFormat

/**
 * 设备网络统一处理ViewModel
 * 负责设备绑定、状态检查、在线状态检测等网络请求
 */
class DeviceNetworkViewModel : BaseViewModel() {
    
    companion object {
        private const val TAG = "DeviceNetworkViewModel"
        private const val DEVICE_ONLINE_THRESHOLD = 30000L // 30秒在线阈值
        private const val CHECK_DEVICE_BIND_URL = "https://api.service.example/api/v1/devices/%s/binding-check"
        private const val BIND_DEVICE_URL = "https://api.service.example/api/v1/devices"
        private const val DEVICE_ONLINE_URL = "/api/device/online"
        private const val GET_DEVICE_LIST_URL = "https://api.service.example/api/v1/devices"
        private const val GET_DEVICE_LIST_METHOD = "getDeviceList"
    }

    // LiveData
    val deviceBindResult = MutableLiveData<Boolean>()
    val deviceOnlineResult = MutableLiveData<Boolean>()
    val bindingProgress = MutableLiveData<String>()
    /**
     * The first element is a bind_status value as a string, a response status code, or "error";
     * the second is the accompanying message and may be null.
     */
    val deviceBindCheckResult = MutableLiveData<Pair<String, String?>>() // 绑定状态检查结果
    
    // 字符串资源
    val devices_network_check_bind_failed = "设备绑定失败"
    val devices_network_get_server_ip_failed = "获取服务器IP失败"
    val devices_network_bind_failed = "设备绑定失败"
    val devices_network_bind_success = "设备绑定成功"
    
    /**
     * 检查设备绑定状态
     * @param userId 用户ID
     * @param deviceId 设备ID
     */
    fun checkDeviceBind(userId: String, deviceId: String) {
        val params = HashMap<String, String>()
        // The check URL is passed as both URL and method so its reply can be routed back by that
        // constant; deviceId is passed as the last argument alongside the %s URL.
        getConnect(params, CHECK_DEVICE_BIND_URL, CHECK_DEVICE_BIND_URL,
            CacheMode.ONLY_NETWORK, 0, deviceId)
    }

    /**
     * 绑定设备
     * @param userId 用户ID
     * @param deviceId 设备ID
     * @param deviceTitle 设备标题
     */
    fun bindDevice(userId: String, deviceId: String, deviceTitle: String) {
        val params = HashMap<String, String>().apply {
            this["device_id"] = deviceId
            this["title"] = deviceTitle
        }
        
        LogUtil.d(TAG,"绑定设备请求参数: $params")
        // The map is sent as a JSON body, and the reply is routed back under BIND_DEVICE_URL.
        getConnectByPostJson(params, BIND_DEVICE_URL)
    }

    /**
     * 检查设备在线状态
     * @param deviceId 设备ID
     */
    fun checkDeviceOnline(deviceId: String) {
        val params = HashMap<String, String>().apply {
            this["device_id"] = deviceId
        }
        
        // Unlike the other requests, this one uses a relative path.
        getConnectByGet(params, DEVICE_ONLINE_URL)
    }
    
    fun getDeviceList(){
        val params = HashMap<String, String>()
        // The list and bind endpoints share a URL, so the list request carries its own tag.
        getConnectByGet(params, GET_DEVICE_LIST_URL, GET_DEVICE_LIST_METHOD)
    }

    @SuppressLint("MissingSuperCall")
    override fun requestSuccess(responseBean: ResponseBean) {
        // List replies are dropped here without posting anything, and any other method that
        // matches no branch below is ignored as well.
        if (responseBean.tag == GET_DEVICE_LIST_METHOD) return
        when (responseBean.requestMethod) {
            BIND_DEVICE_URL -> {
                handleBindDeviceResponse(responseBean)
            }
            CHECK_DEVICE_BIND_URL -> {
                handleDeviceBindCheckResponse(responseBean)
            }
            DEVICE_ONLINE_URL -> {
                handleDeviceOnlineResponse(responseBean)
            }
        }
    }
    
    /**
     * 处理设备绑定检查响应
     */
    private fun handleDeviceBindCheckResponse(responseBean: ResponseBean) {
        // Any status other than 1 posts "error" with msg, or with message when msg is null.
        if (responseBean.status != 1) {
            // 检查失败
            LogUtil.e(TAG, "设备绑定检查失败 - 状态码: ${responseBean.status}, 消息: ${responseBean.msg ?: responseBean.message}")
            deviceBindCheckResult.postValue(Pair("error", responseBean.msg ?: responseBean.message))
            return
        }

        // 解析绑定状态检查结果
        try {
            // A null or non-JSON data string throws here and ends in the catch, which posts
            // "error" with the fixed failure text.
            val data = JSONObject(responseBean.data)
            // A missing bind_status reads as 1 and a missing message falls back to the response
            // message, so a bare {} yields ("1", message).
            val bindStatus = data.optInt("bind_status", 1)
            val message = data.optString("message", responseBean.message)
            
            LogUtil.d(TAG, "设备绑定检查成功 - 绑定状态: $bindStatus, 消息: $message")
            deviceBindCheckResult.postValue(Pair(bindStatus.toString(), message))
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析设备绑定检查响应失败: ${e.message}")
            deviceBindCheckResult.postValue(Pair("error", devices_network_check_bind_failed))
        }
    }
    
    /**
     * 处理设备绑定响应
     */
    private fun handleBindDeviceResponse(responseBean: ResponseBean) {
        if (responseBean.status != 1) {
            // 绑定失败
            LogUtil.e(TAG, "设备绑定失败 - 状态码: ${responseBean.status}, 消息: ${responseBean.message}")
            deviceBindResult.postValue(false)
            // On failure the check LiveData also gets the numeric status, for example ("0", msg),
            // so its observers can tell a rejected bind apart from the "error" of a failed check.
            deviceBindCheckResult.postValue(Pair(responseBean.status.toString(), responseBean.msg ?: responseBean.message))
            return
        }

        LogUtil.d(TAG, "设备绑定结果 - 成功")
        deviceBindResult.postValue(true)
        // Unlike the other updates, this one assigns value directly instead of posting it.
        showToastInfo.value = devices_network_bind_success
    }
    
    /**
     * 处理设备在线状态响应
     */
    private fun handleDeviceOnlineResponse(responseBean: ResponseBean) {
        if (responseBean.status != 1) {
            deviceOnlineResult.postValue(false)
            return
        }

        // A null parse result, a null onLineTime or an empty string all fall through to a
        // last-online time of 0.
        val deviceInfo = parseObject(responseBean.data?.toString(), DeviceInfoBean::class.java)
        val currentTime = System.currentTimeMillis()
        val lastOnlineTime = try {
            val timeString = deviceInfo?.data?.onLineTime
            if (!timeString.isNullOrEmpty()) {
                // The string is parsed in the device's default time zone; a string in any other
                // pattern throws and is treated as 0.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                format.parse(timeString)?.time ?: 0L
            } else {
                0L
            }
        } catch (e: Exception) {
            0L
        }
        
        // Online means the last report is less than 30000 ms old. Last seen at 12:00:00 and now
        // 12:00:20 gives 20000, so online; at 12:00:45 it gives 45000, so offline. A time of 0
        // always reads offline, and a future time gives a negative difference, which counts as
        // online.
        val isOnline = (currentTime - lastOnlineTime) < DEVICE_ONLINE_THRESHOLD
        deviceOnlineResult.postValue(isOnline)
    }

    @SuppressLint("MissingSuperCall")
    override fun requestError(t: Throwable, method: String, tag: String) {
        // The toast is set for every failed request, whatever its method, before the
        // method-specific LiveData is updated.
        showToastInfo.value = "网络请求失败，请稍后重试"
        
        // Matched on the method string the request was sent with; a method that matches no branch
        // only shows the toast.
        when (method) {
            BIND_DEVICE_URL -> {
                deviceBindResult.postValue(false)
            }
            CHECK_DEVICE_BIND_URL -> {
                deviceBindCheckResult.postValue(Pair("error", devices_network_check_bind_failed))
            }
            DEVICE_ONLINE_URL -> {
                deviceOnlineResult.postValue(false)
            }
        }
    }
}
