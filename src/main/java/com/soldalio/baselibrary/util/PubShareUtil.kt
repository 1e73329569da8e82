/*
 * Stores and reads login and device state through RxSPTool string, int and boolean keys, and
 * announces device changes on the default EventBus. The current device is kept in two forms: a
 * backend integer id, and a JSON DeviceItem parsed with Gson on each read. Parse failures never
 * throw to the caller; they yield null or an empty list, or are only logged. saveDeviceList
 * deduplicates the list before storing it and then starts DeviceInfoUtil.fetchDeviceInfo, while
 * clearDeviceData removes all four device keys but not the QR-login or session keys.
 */
package com.soldalio.baselibrary.util

import android.content.Context
import com.google.gson.Gson
import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.model.DeviceListData
import com.soldalio.baselibrary.model.EventCode
import com.soldalio.baselibrary.model.EventMessage
import org.greenrobot.eventbus.EventBus

object PubShareUtil {

    private const val DEVICE_LIST_KEY = "device_list_key"
    private const val CURRENT_DEVICE_INFO = "current_device_info"
    private const val CURRENT_BACKEND_DEVICE_ID = "current_backend_DeviceId"
    private const val CURRENT_DEVICE_ID = "current_deviceinfo_id"
    private const val KEY_IS_QR_LOGIN = "is_qr_login"
    private const val KEY_SESSION_ID = "session_id"


    /**
     * 获取用户ID
     */
    fun getUserId(context: Context): String {
        val userId: String = RxSPTool.getString("userId")
        LogUtil.d("PubShareUtil", "获取用户ID: userId:$userId====")
        return userId
    }

    fun setDeviceId(deviceId: String) {
        LogUtil.d("PubShareUtil", " setDeviceId: deviceId:$deviceId====")
        RxSPTool.putString(CURRENT_DEVICE_ID, deviceId)
    }


    fun getDeviceId(): String {
        val deviceId = RxSPTool.getString(CURRENT_DEVICE_ID)
        LogUtil.d("PubShareUtil", "getDeviceId 设备id: deviceId:$deviceId====")
        return deviceId
    }

    /**
     * The non-null Int and nullable Int? overloads compile to separate JVM signatures (int versus
     * Integer), so both can coexist.
     */
    fun setCurrentDeviceId(backendDeviceId: Int) {
        LogUtil.d("PubShareUtil", "======setCurrentDeviceId: 存的是backendDeviceId:$backendDeviceId====")
        RxSPTool.putInt(CURRENT_BACKEND_DEVICE_ID, backendDeviceId)
    }

    /**
     * A null id stores nothing.
     */
    fun setCurrentDeviceId(backendDeviceId: Int?) = backendDeviceId?.let { setCurrentDeviceId(it) }

    /**
     * Explicit JVM names keep the accessors from clashing with the explicit getCurrentDeviceId and
     * setCurrentDeviceId functions; the other properties in this object follow the same pattern.
     */
    @get:JvmName("currentDeviceIdValue")
    @set:JvmName("updateCurrentDeviceId")
    var currentDeviceId: Int
        get() = getCurrentDeviceId()
        set(value) = setCurrentDeviceId(value)

    fun getCurrentDeviceId(): Int {
        // Returns -1 when no backend id has been stored.
        val currentDevId: Int = RxSPTool.getInt(CURRENT_BACKEND_DEVICE_ID, -1)
        LogUtil.d("PubShareUtil", "getCurrentDeviceId: currentDevId:$currentDevId====")
        return currentDevId
    }

    /**
     * Compares the incoming JSON against the stored device, read before the new value is saved.
     * CURRENT_DEVICE_CHANGE is posted only when they are unequal. Any parse or comparison
     * exception is swallowed, and the raw string is stored afterwards in every case, even if it
     * could not be parsed.
     */
    fun setCurrentDeviceInfo(deviceInfoStr: String) {
        LogUtil.d("PubShareUtil", "======设置当前设备: deviceInfoStr:$deviceInfoStr====")
        val currentDeviceInfoBean = getCurrentDeviceInfoBean()
        try {
            val deviceItem = Gson().fromJson(deviceInfoStr, DeviceItem::class.java)
            if (!deviceItem.equals(currentDeviceInfoBean)) {
                EventBus.getDefault().post(
                    EventMessage(
                        EventCode.CURRENT_DEVICE_CHANGE, "当前设备变更", deviceItem
                    )
                )
            }
        } catch (e: Exception) {
        }
        RxSPTool.putString(CURRENT_DEVICE_INFO, deviceInfoStr)
    }

    fun setCurrentDeviceInfo(device: DeviceItem) {
        val deviceInfoStr = Gson().toJson(device)
        setCurrentDeviceInfo(deviceInfoStr)
    }

    fun getCurrentDeviceInfo(): String {
        val deviceInfo = RxSPTool.getString(CURRENT_DEVICE_INFO)
        LogUtil.d("PubShareUtil", "getCurrentDeviceInfo: :$deviceInfo====")
        return deviceInfo
    }

    @get:JvmName("currentDeviceInfoBeanValue")
    val currentDeviceInfoBean: DeviceItem?
        get() = getCurrentDeviceInfoBean()

    /**
     * Returns null when the stored JSON cannot be parsed; for a missing or empty value, the result
     * depends on what Gson returns for that input.
     */
    fun getCurrentDeviceInfoBean(): DeviceItem? {
        val deviceInfo = RxSPTool.getString(CURRENT_DEVICE_INFO)
        LogUtil.d("PubShareUtil", "getCurrentDeviceInfo: :$deviceInfo====")
        try {
            return Gson().fromJson(deviceInfo, DeviceItem::class.java)
        } catch (e: Exception) {
            LogUtil.e("getCurrentDeviceInfoBean", "${e.message}")
            return null
        }
    }

    @get:JvmName("deviceInfoListValue")
    val deviceInfoList: List<DeviceItem>
        get() = getDeviceInfoList()

    /**
     * Every failure path returns an empty list: no stored value, a parse error, or a parsed object
     * whose list is null.
     */
    fun getDeviceInfoList(): List<DeviceItem> {
        try {
            val deviceListJson = RxSPTool.getString(DEVICE_LIST_KEY)
            if (deviceListJson.isNullOrEmpty()) {
                LogUtil.e("getCurrentDeviceInfoList", "传入空字符,无法解析")
                return emptyList()
            }
            val deviceListData = Gson().fromJson(deviceListJson, DeviceListData::class.java)
            return deviceListData.list ?: emptyList()
        } catch (e: Exception) {
            LogUtil.e("getCurrentDeviceInfoList", "${e.message}")
            return emptyList()
        }
    }

    /**
     * 存储/刷新设备列表
     */
    fun saveDeviceList(context: Context, deviceList: String) {
        try {
            // 尝试将 deviceList 解析为 DeviceListData 对象
            val deviceListData = Gson().fromJson(deviceList, DeviceListData::class.java)
            // 计算去重后的数据
            val uniqueList = deviceListData.list?.distinctBy { it.deviceId } ?: emptyList()

            if (uniqueList.isEmpty()) {
                // With no usable devices, the original input string is stored unchanged and a
                // mode-switch event carrying 1 is posted; no device info is fetched.
                RxSPTool.putString(context, DEVICE_LIST_KEY, deviceList)
                EventBus.getDefault().post(EventMessage(EventCode.CHANGE_MAIN_MODE, "切换到问答模式4", 1))
                return  // 设备列表为空，不需要继续处理
            }

            // 创建新的去重后的 DeviceListData 对象
            val newDeviceListData = deviceListData.copy(list = uniqueList)

            // 将去重后的数据转成 JSON 字符串
            val newDeviceListJson = Gson().toJson(newDeviceListData)
            // 存储到 SharedPreferences
            RxSPTool.putString(context, DEVICE_LIST_KEY, newDeviceListJson)

            // 获取所有设备的 ID 列表
            val deviceIds = uniqueList.map { it.deviceId }

            // 确保设备 ID 列表非空
            if (deviceIds.isNotEmpty()) {
                // 获取设备信息
                DeviceInfoUtil.fetchDeviceInfo(deviceIds)
            }
        } catch (e: Exception) {
            // On a parse failure nothing is written, so the previously stored list stays in place.
            LogUtil.e("PubShareUtil", "解析设备列表失败: ${e.message}")
        }
    }

    /**
     * 获取设备列表
     */
    fun getDeviceList(context: Context): String? {
        return RxSPTool.getString(DEVICE_LIST_KEY)
    }

    /**
     * 清除设备列表
     */
    fun clearDeviceList(context: Context) {
        RxSPTool.remove(context, DEVICE_LIST_KEY)
    }

    /**
     * 清除设备数据
     */
    fun clearDeviceData(context: Context) {
        // Only the device keys are cleared; the QR-login flag and session id survive.
        RxSPTool.remove(context, DEVICE_LIST_KEY)
        RxSPTool.remove(context, CURRENT_DEVICE_INFO)
        RxSPTool.remove(context, CURRENT_BACKEND_DEVICE_ID)
        RxSPTool.remove(context, CURRENT_DEVICE_ID)
    }

    /**
     * 设置是否二维码登录
     */
    fun setQRLogin(context: Context,isQRLogin : Boolean){
        RxSPTool.putBoolean(context,KEY_IS_QR_LOGIN,isQRLogin)
    }

    @get:JvmName("isQrLoginValue")
    val isQrLogin: Boolean
        get() = isQrLogin()

    fun isQrLogin() : Boolean{
        // Reads the flag that setQRLogin stores under the same key.
        return RxSPTool.getBoolean(KEY_IS_QR_LOGIN)
    }

    /**
     * 设置session_id
     */
    fun setSessionId(context: Context, sessionId : String){
        RxSPTool.putString(context, KEY_SESSION_ID, sessionId);
    }

    @get:JvmName("sessionIdValue")
    val sessionId: String
        get() = getSessionId()

    /**
     * 获取sessionId
     */
    fun getSessionId() : String{
        // Reads the value that setSessionId stores under the same key.
        return RxSPTool.getString(KEY_SESSION_ID)
    }






}
