/*
 * Runs the lamp app's home screen. It keeps LiveData fields that the UI observes and fills them
 * from three sources: HTTP responses dispatched in requestSuccess and requestErrorWithData, MQTT
 * messages handled by mqttMessageListener, and video-status results delivered to pollingCallback.
 * initMqtt must run before connectMqtt, because mqttHelper is lateinit and is set only there. The
 * current device is stored through PubShareUtil by setCurrentDevice, then read back by
 * queryVideoWatch, getLiveUrl, the MQTT device filter and sendAppStreamNotify.
 * lastDeviceVideoStatus is shared by the poller callback, switchVideo and switchDevice; clearing
 * it makes the next poll result reach observers even when nothing changed.
 */
package com.soldalio.tablelampandroid.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.model.DeviceListData
import com.soldalio.baselibrary.model.MqttSubBean
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.model.UserBean
import com.soldalio.baselibrary.model.UserInfo
import com.soldalio.baselibrary.net.MqttHelper
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.AppUtils
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.NetworkUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.util.TimerUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.tablelampandroid.BuildConfig
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.BannerItem
import com.soldalio.tablelampandroid.bean.BannerResponse
import com.soldalio.tablelampandroid.bean.CheckLiveVideoStatus
import com.soldalio.tablelampandroid.bean.DeleteShareNoticeData
import com.soldalio.tablelampandroid.bean.DeleteShareNoticeItem
import com.soldalio.tablelampandroid.bean.DeviceStreamBean
import com.soldalio.tablelampandroid.bean.LiveUrlResponse
import com.soldalio.tablelampandroid.bean.ShareInviteData
import com.soldalio.tablelampandroid.bean.ShareInviteItem
import com.soldalio.tablelampandroid.bean.UpdateBean
import com.soldalio.tablelampandroid.bean.VideoWatchResponse
import com.soldalio.tablelampandroid.net.Api
import com.soldalio.tablelampandroid.ui.adapter.FunctionItem
import com.soldalio.tablelampandroid.utils.VideoStatusPoller
import org.json.JSONObject
import rxhttp.wrapper.cache.CacheMode
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.math.max

/**
 * Each request method passes a string tag to getConnect or getConnectByGet. The same strings
 * appear as cases in the requestSuccess and requestErrorWithData overrides below, which is where
 * the results come back.
 */
class MainViewModel : BaseViewModel() {
    private val TAG = "MainViewModel"
    /**
     * Assigned only in initMqtt. connectMqtt and setupMqttConnection use it directly, so calling
     * them before initMqtt throws UninitializedPropertyAccessException. sendAppStreamNotify and
     * stopClearMessage check isInitialized first.
     */
    private lateinit var mqttHelper: MqttHelper
    /**
     * Started with pollingCallback when a device_stream message carries mqtt_status 0. Stopped on
     * any other mqtt_status, in switchDevice and in stopClearMessage.
     */
    private val videoStatusPoller = VideoStatusPoller.getInstance()
    /**
     * Key of the last app_stream_notify that was actually published, built as
     * status|userId|deviceId|videoSwitch. Together with lastAppStreamTime and the 1000 ms window
     * below, it drops an identical repeat sent too soon.
     */
    private var lastAppStreamKey: String? = null
    private var lastAppStreamTime: Long = 0L
    private val appStreamDebounceMs = 1000L

    // LiveData定义
    val userInfo = MutableLiveData<UserBean>()
    val update = MutableLiveData<UpdateBean>()
    val deviceList = MutableLiveData<List<DeviceItem>>()
    /**
     * Receives user-facing failure text from the MQTT stream handler, the live URL, device list
     * and invitation paths, and the request error callback.
     */
    val errorMessage = MutableLiveData<String>()
    val deviceStreamStatus = MutableLiveData<DeviceStreamBean>()
    val mqttConnectionState = MutableLiveData<MqttHelper.ConnectionState>()
    /**
     * Holds the raw wifi_state string from device_wifi_signal messages. getWifiStatusRes turns
     * that comma-separated text into an icon.
     */
    val wifiStatus = MutableLiveData<String>()
    val screenshotList = MutableLiveData<List<JSONObject>>()
    val screenRecordList = MutableLiveData<List<JSONObject>>()
    /**
     * Combined, newest-first view of screenshotList and screenRecordList, rebuilt by
     * updateAllScreenCaptureList whenever either list is updated.
     */
    val allScreenCaptureList = MutableLiveData<List<JSONObject>>()
    val videoUrlRtmp = MutableLiveData<LiveUrlResponse>()
    /**
     * Holds 0 or 1. It is filled from the permission query response and also set optimistically by
     * switchVideo, which reads it back to decide which way to toggle.
     */
    val videoWatchPermission = MutableLiveData<Int>()
    /**
     * Posted only from pollingCallback.onSuccess, and only when the polled status differs from
     * lastDeviceVideoStatus in at least one of the four compared fields.
     */
    val deviceVideoStatus = MutableLiveData<CheckLiveVideoStatus.VideoStatus>()
    /**
     * Only ever posted with Api.PAD_NO_Authorization_STATUS. This comes either from a matching
     * response status or from an error callback whose code is AUTH_ERROR.
     */
    var padAuthorizationResult = MutableLiveData<Int>()
    var bannerData = MutableLiveData<List<BannerItem>>()
    val shareInviteNotice = MutableLiveData<List<ShareInviteItem>>()
    val acceptRefuseInviteResult = MutableLiveData<ResponseBean>()
    val deleteShareNotice = MutableLiveData<List<DeleteShareNoticeItem>>()

    //上次获取设备状态，避免重复执行
    @set:JvmName("lastDeviceVideoStatusValue")
    var lastDeviceVideoStatus: CheckLiveVideoStatus.VideoStatus? = null
    fun setLastDeviceVideoStatus(status: CheckLiveVideoStatus.VideoStatus?) { lastDeviceVideoStatus = status }
    // 消息监听器
    private val mqttMessageListener = object : MqttHelper.OnMessageListener {
        // The message body must be a JSON object with an event field. Any parse or handling
        // exception, malformed JSON included, is caught at the bottom and only logged, so one bad
        // message does not stop later ones.
        override fun onMessageReceived(topic: String, message: String) {
            LogUtil.e(TAG, "收到MQTT消息 - Topic: $topic, Message: $message")
            try {
                val gson = Gson()
                val subBean = gson.fromJson(message, MqttSubBean::class.java)
                LogUtil.e(TAG, "解析MQTT消息成功: event=${subBean.event}")
                // 处理不同类型的事件
                when (subBean.event) {
                    "device_stream" -> {
                        LogUtil.e(TAG, "处理device_stream事件")
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "收到device_stream事件:${subBean.data}")
                        // Only the untyped data part is passed on; handleDeviceStreamMessage
                        // converts it into DeviceStreamBean itself.
                        handleDeviceStreamMessage(subBean.data)
                    }

                    "device_network" -> {
                        LogUtil.e(TAG, "处理device_network事件")
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "收到device_network事件")
                    }

                    "device_wifi_signal" -> {
                        LogUtil.e(TAG, "处理device_wifi_signal事件")
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "收到device_wifi_signal事件")
                        // Because data has no fixed type, it is serialised back to JSON text so
                        // that org.json can read the fields by name. A missing wifi_state falls
                        // back to the default given here, and that default is still posted.
                        val json = JSONObject(gson.toJson(subBean.data))
                        val deviceId = json.optString("device_id", "")
                        val wifiState = json.optString("wifi_state", "")
                        wifiStatus.postValue(wifiState)
                    }

                    else -> {
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "收到未处理的事件类型: ${subBean.event}")
                        LogUtil.e(TAG, "未处理的事件类型: ${subBean.event}")
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "解析MQTT消息失败: ${e.message}")
            }
        }
    }

    /**
     * 轮询回调实现
     */
    val pollingCallback = object : VideoStatusPoller.PollingCallback {
        // Deduplicates poll results. Only videoSwitchStatus, streamStatus, deviceHeadDet and
        // updateState are compared. If the last value was {1,1,0,0} and the new one is {1,1,0,0},
        // nothing is posted, even when other fields differ. If last is null, the result is always
        // posted.
        override fun onSuccess(status: CheckLiveVideoStatus.VideoStatus, isMqtt: Boolean) {
            LogUtil.d(TAG, "轮询接口获取设备状态成功: $status, isMqtt: $isMqtt")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "轮询获取设备状态成功: $status")
            //轮询获取设备信息，如果数据存在改变状态，则执行，不执行则不处理数据
            // 检查当前状态是否与上次不同
            val last = lastDeviceVideoStatus
            if (last != null && last.videoSwitchStatus == status.videoSwitchStatus &&
                last.streamStatus == status.streamStatus &&
                last.deviceHeadDet == status.deviceHeadDet &&
                last.updateState == status.updateState
            ) {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "轮询获取设备状态与上次一致，不执行: $status")
                return
            } else {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "轮询获取设备状态与上次不一致，执行: $status")
                // The status is recorded before posting, so an identical result on the next poll
                // is dropped by the check above.
                lastDeviceVideoStatus = status
                // 执行相应操作
                deviceVideoStatus.postValue(status)
            }
        }

        // Failures only log. lastDeviceVideoStatus is left as it was, so the next successful poll
        // is still compared against the last good value.
        override fun onFailure(error: String) {
            LogUtil.e(TAG, "轮询获取设备状态失败: $error")
        }

        override fun getAdVideoInfo() {
            LogUtil.d(TAG, "设备ID为空，获取广告视频信息")
        }

        // Answers the poller's question of whether to check. The answer is true only while a
        // device id is stored, so with no device selected the callback reports false.
        override fun isCheck(): Boolean {
            val hasDeviceId = !TextUtils.isEmpty(PubShareUtil.getDeviceId())
            LogUtil.d(TAG, "是否需要检查设备状态: $hasDeviceId")
            return hasDeviceId
        }

    }

    /**
     * 处理device_stream消息
     */
    private fun handleDeviceStreamMessage(data: Any?) {
        // Converts the data through Gson text into DeviceStreamBean, posts it for the current
        // device only, and then uses its mqtt_status to switch the status poller on or off.
        try {
            val gson = Gson()
            val deviceStreamBean = gson.fromJson(gson.toJson(data), DeviceStreamBean::class.java)
            LogUtil.e(TAG, "解析设备流状态: $deviceStreamBean")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "处理mqtt,device_stream消息: $deviceStreamBean")
            val currentDeviceId = PubShareUtil.getDeviceId()
            // 只处理当前设备的消息
            if (deviceStreamBean.device_id != currentDeviceId) {
                LogUtil.e(TAG, "设备ID不匹配，忽略消息: 当前设备=$currentDeviceId, 消息设备=${deviceStreamBean.device_id}")
                FileSaveUtil.writeLog(
                    FileSaveUtil.FileName.CAMERA_VIDEO,
                    "设备ID不匹配，忽略消息: 当前设备=$currentDeviceId, 消息设备=${deviceStreamBean.device_id}"
                )
                return
            }
            FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "更新设备流状态")
            // The stream status is posted before the polling decision, so observers see it whether
            // polling starts or stops.
            deviceStreamStatus.postValue(deviceStreamBean)
            // mqtt_status为0时开始轮询，否则停止轮询
            if (deviceStreamBean.mqtt_status == 0) {
                LogUtil.e(TAG, "MQTT状态为0，开始轮询")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "MQTT状态为0，开始轮询")
                startStatusPolling()
            } else {
                LogUtil.e(TAG, "MQTT状态为1，停止轮询")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "MQTT状态为1，停止轮询")
                stopStatusPolling()
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "处理device_stream消息失败: ${e.message}")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.CAMERA_VIDEO, "处理device_stream消息失败: ${e.message}")
            // Any failure in conversion or handling ends here with a generic error for the UI;
            // polling state is left unchanged.
            errorMessage.postValue("处理设备流状态消息失败")
        }
    }

    /**
     * 初始化MQTT连接
     */
    fun initMqtt(context: Context) {
        // Must precede connectMqtt and sendAppStreamNotify publishing, because this is the only
        // place mqttHelper is assigned. The state listener is registered right after, in
        // setupMqttConnection.
        mqttHelper = MqttHelper.getInstance(context)
        LogUtil.e("", " initMqtt====")
        setupMqttConnection()
    }

    fun connectMqtt() {
        // 检查连接是否健康
        if (mqttHelper.checkConnectionHealth()) {
            LogUtil.d(TAG, "MQTT连接健康，无需重新连接")
            return
        }
        LogUtil.d(TAG, "开始连接MQTT")
        mqttHelper.connect()
    }
    /**
     * 设置MQTT连接
     */
    private fun setupMqttConnection() {
        // Every state change is first posted to mqttConnectionState and then acted on. CONNECTED
        // triggers subscription and a permission query; DISCONNECTED and FAILED trigger reconnects
        // only when the helper is not already reconnecting.
        LogUtil.e(TAG, "设置MQTT连接监听器")
        // 添加连接状态监听器
        mqttHelper.addConnectionStateListener { state: MqttHelper.ConnectionState ->
            mqttConnectionState.postValue(state)

            when (state) {
                // On each connect, the listener subscribes to the two per-user topics, adds the
                // message listener and queries video permission. The permission response then
                // sends app_stream_notify for the stored device.
                MqttHelper.ConnectionState.CONNECTED -> {
                    LogUtil.e(TAG, "MQTT连接成功，开始订阅主题")
                    // 连接成功后订阅主题
                    val userId = PubShareUtil.getUserId(MyApplication.getInstance())
                    mqttHelper.subscribe("app/sub/$userId")
                    LogUtil.e(TAG, "订阅app/sub/$userId 主题")
                    mqttHelper.subscribe("app/pub/$userId")
                    LogUtil.e(TAG, "订阅app/pub/$userId 主题")
                    // 添加消息监听器
                    mqttHelper.addMessageListener(mqttMessageListener)
                    LogUtil.e(TAG, "MQTT连接成功，查询视频权限状态")
                    queryVideoWatch()
                }

                MqttHelper.ConnectionState.CONNECTING -> {
                    LogUtil.e(TAG, "MQTT正在连接...")
                }

                MqttHelper.ConnectionState.DISCONNECTED -> {
                    LogUtil.e(TAG, "MQTT已断开连接")
                    // 只有在没有重连任务的情况下才启动手动重连
                    if (!mqttHelper.isReconnecting) {
                        LogUtil.e(TAG, "MQTT断开连接，尝试手动重连")
                        mqttHelper.manualReconnect()
                    }
                }

                MqttHelper.ConnectionState.FAILED -> {
                    LogUtil.e(TAG, "MQTT连接失败，重连状态: ${mqttHelper.reconnectStatus}")
                    // 连接失败时，如果没有重连任务在运行，则强制重连
                    if (!mqttHelper.isReconnecting) {
                        LogUtil.e(TAG, "MQTT连接失败，尝试强制重连")
                        mqttHelper.forceReconnect()
                    }
                }
            }
        }
    }

    /**
     * 比较两个版本号
     */
    fun compareVersion(currentVersion: String, latestVersion: String): Boolean {
        // Returns true only when currentVersion is strictly lower than latestVersion, comparing
        // dot-separated parts as numbers. "1.2" vs "1.10" compares 2 with 10 and returns true.
        // "1.2.0" vs "1.2" pads the missing part with 0, finds them equal and returns false.
        val v1Parts = currentVersion.split(".")
        val v2Parts = latestVersion.split(".")
        val maxLength = max(v1Parts.size, v2Parts.size)
        for (i in 0 until maxLength) {
            // A missing part or a part that is not a number counts as 0, so "1.a" and "1.0"
            // compare as equal.
            val v1 = if (i < v1Parts.size) v1Parts[i].toIntOrNull() ?: 0 else 0
            val v2 = if (i < v2Parts.size) v2Parts[i].toIntOrNull() ?: 0 else 0
            if (v1 < v2) {
                return true
            } else if (v1 > v2) {
                return false
            }
        }
        return false
    }

    /**
     * 获取wifi状态图标
     */
    fun getWifiStatusRes(currentWifiStatus: String): Int {
        // Expects at least three comma-separated parts, with the second being the signal
        // percentage. For "x,55,y", 55 falls in 40..59 and gives deng_net_02. Any text with fewer
        // than three parts gets the lowest icon.
        val wifiInfo = currentWifiStatus.split(",")
        if (wifiInfo.size >= 3) {
            //第二个参数是信号强度百分比
            val signalStrength = wifiInfo[1].toInt()
            return when {
                signalStrength < 20 -> R.drawable.deng_net_00
                signalStrength < 40 -> R.drawable.deng_net_01
                signalStrength < 60 -> R.drawable.deng_net_02
                signalStrength < 80 -> R.drawable.deng_net_03
                else -> R.drawable.deng_net_04
            }
        } else {
            return R.drawable.deng_net_00
        }
    }

    /**
     * 检查Pad授权状态
     */
    fun checkPadAuthorization() {
        // Does nothing when there is no stored session id. Otherwise the id fills the URL
        // placeholder and is also sent as a parameter along with the pad's IP. The outcome is
        // handled in the pad-session branches of both callbacks.
        val sessionId = PubShareUtil.getSessionId()
        if (sessionId.isNotEmpty()) {
            val params = HashMap<String, String>()
            params["session_id"] = sessionId
            params["padIp"] = NetworkUtil.getDeviceIpAddress(MyApplication.getInstance())
            getConnect(
                params,
                "https://api.lamp.example/api/v1/pad/sessions/%s",
                "https://api.lamp.example/api/v1/pad/sessions/%s",
                CacheMode.ONLY_NETWORK,
                0,
                sessionId
            )
        }
    }

    /**
     * 新共享邀请通知
     */
    fun getShareInviteNotice_2() {
        // Skipped for QR-code logins. Pending invites arrive in the matching requestSuccess branch
        // and are posted to shareInviteNotice, or an empty list is posted if parsing gives null.
        if (PubShareUtil.isQrLogin()) {
            return
        }
        val parms = HashMap<String, String>()
        getConnectByGet(parms, "https://api.lamp.example/api/v1/invitations/notices/pending")
    }


    //处理新共享通知
    fun acceptRefuseInvite(inviteId: Int, opt: Int) {
        // The invite id and option are sent as strings in a JSON body. Status 1 forwards the whole
        // ResponseBean to acceptRefuseInviteResult; a bad status or a request error posts
        // errorMessage instead.
        val parms = HashMap<String, String>()
        parms["invite_id"] = inviteId.toString()
        parms["opt"] = opt.toString()
        getConnectByPostJson(parms, "https://api.lamp.example/api/v1/invitations/respond")
    }

    /**
     * 检查升级
     */
    fun getCheckUpdate() {
        // Sends the installed version name. The response is posted to update only when its status
        // is 200 or 1; other statuses are ignored silently.
        val versionName = AppUtils.getVersionName()
        val parms = HashMap<String, String>()
        parms["version"] = versionName
        getConnectByGet(parms, "https://api.lamp.example/api/v1/app/updates/android")
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(userId: String) {
        // On status 1, the response is saved through CookieUtil and posted to userInfo in the
        // users/profile branch of requestSuccess.
        val params = HashMap<String, String>()
        params["device_id"] = userId
        getConnectByGet(params, "https://api.lamp.example/api/v1/users/profile")
    }

    fun getLiveUrl() {
        // Uses the backend device id, where -1 means none is stored, and not the string device id
        // used by queryVideoWatch. The id fills the URL placeholder; the result is posted to
        // videoUrlRtmp.
        val currentDeviceId = PubShareUtil.getCurrentDeviceId()
        val parms = HashMap<String, String>()
        if (currentDeviceId != -1) {
            val streamIdentifier = String.format("https://api.lamp.example/api/v1/streams/%s", currentDeviceId)

            getConnect(
                parms,
                "https://api.lamp.example/api/v1/streams/%s",
                "https://api.lamp.example/api/v1/streams/%s",
                CacheMode.ONLY_NETWORK,
                0,
                currentDeviceId
            )
        } else {
            LogUtil.e(TAG, "getLiveUrl: 无效的 backend_device_id (-1)，无法获取拉流地址。")
            errorMessage.postValue("无法获取直播地址：设备ID无效")
        }
    }

    fun queryVideoWatch() {
        // Uses the string device id written by setCurrentDevice. It is called after MQTT connects,
        // after switchDevice and from queryVideoWatchOnResume. With no device id, it only logs and
        // sends nothing.
        val deviceId = PubShareUtil.getDeviceId()
        val parms = HashMap<String, String>()
        if (deviceId.isNotEmpty()) {
            val videoURL = String.format("https://api.lamp.example/api/v1/devices/%s/permissions/video", deviceId)
            // 查询视频权限
            getConnect(
                parms,
                "https://api.lamp.example/api/v1/devices/%s/permissions/video",
                "https://api.lamp.example/api/v1/devices/%s/permissions/video",
                CacheMode.ONLY_NETWORK,
                0,
                deviceId
            )
        } else {
            LogUtil.e("", "当前没有设备ID")
        }
    }

    fun switchVideo() {
        // Only devices of type 1 may toggle. The current videoWatchPermission decides the
        // direction. From 0, it sends a start notify with video_switch 1 and requests permission
        // 1. From any other value, including null before the first query, it sends a stop notify
        // with video_switch 0 and requests 0.
        val currentDeviceInfoBean = PubShareUtil.getCurrentDeviceInfoBean()
        if (currentDeviceInfoBean != null && currentDeviceInfoBean.type == 1) {
            // Clearing the last polled status makes the first poll after the toggle post even if
            // the device reports the same four fields as before.
            lastDeviceVideoStatus = null // 设置为空对象，强制刷新
            val deviceId = PubShareUtil.getDeviceId()
            val parms = HashMap<String, String>()
            //改变订阅流的状态   切换视频流
            val permission = if (videoWatchPermission.value == 0) {
                sendAppStreamNotify(1, PubShareUtil.getDeviceId(), 1)
                "1"
            } else {
                sendAppStreamNotify(0, PubShareUtil.getDeviceId(), 0)
                "0"
            }
            parms["permission"] = permission
            // The chosen permission appears twice: in params and as the second URL placeholder
            // after the device id. The response case only logs failures, so the optimistic value
            // posted below is kept either way.
            getConnect(
                parms,
                "https://api.lamp.example/api/v1/devices/%s/permissions/video?permission=%s", // Use the setting API
                "https://api.lamp.example/api/v1/devices/%s/permissions/video?permission=%s", // Tag for the response
                CacheMode.ONLY_NETWORK,
                6,
                deviceId, // %s for device_id in URL
                permission // %s for permission in URL
            )
            // Posted right after the request is issued, without waiting for the response, so the
            // next switchVideo call toggles from this new value.
            videoWatchPermission.postValue(permission.toInt()) // 立即更新UI，乐观更新
        } else {
            getShowToastInfo().postValue("您无相关权限")
        }
    }

    /**
     * 获取功能列表
     */
    @get:JvmName("functionListValue")
    val functionList: List<FunctionItem> get() = getFunctionList()
    fun getFunctionList(): List<FunctionItem> {
        if (PubShareUtil.isQrLogin()) {
            return listOf(
                //云空间
                FunctionItem(R.mipmap.ic_boy, MyApplication.getInstance().getString(R.string.app_shouye_function_cloud_space))
            )
        } else {
            return listOf(
                //云空间
                FunctionItem(R.mipmap.ic_boy, MyApplication.getInstance().getString(R.string.app_shouye_function_cloud_space)),
                //设备网络
                FunctionItem(R.mipmap.ic_look, MyApplication.getInstance().getString(R.string.app_shouye_function_device_network)),
                //设备管理
                FunctionItem(R.mipmap.ic_xiaofei, MyApplication.getInstance().getString(R.string.app_shouye_function_device_manage)),
                //我要找灯
                FunctionItem(R.mipmap.ic_wifi, MyApplication.getInstance().getString(R.string.app_shouye_function_find)),
                //设置
                FunctionItem(R.mipmap.ic_set, MyApplication.getInstance().getString(R.string.app_shouye_function_setting))
            )
        }
    }

    /**
     * 获取设备列表
     * @param isRequest 是否强制重新请求
     * @param hasAgreeNewDevice 是否刚同意开启新设备，如果是，则清除旧的设备数据
     */
    fun getDeviceList(
        isRequest: Boolean = false,
        hasAgreeNewDevice: Boolean = false
    ) {
        // With isRequest true, it always asks the network, after optionally wiping stored device
        // data. Otherwise it serves the cached list and picks a current device: the stored device
        // id if the list contains it, else the last item. With cache [A, B, C] and stored id B, B
        // stays current; with stored id Z, C becomes current.
        LogUtil.d(TAG, "开始获取设备列表")
        if (isRequest) {
            if (hasAgreeNewDevice) {
                // Wiping first means the network response cannot match a stale stored id, so it
                // falls through to selecting the last device.
                PubShareUtil.clearDeviceData(MyApplication.getInstance())
            }
            val params = LinkedHashMap<String, String>()
            getConnectByGet(params, "https://api.lamp.example/api/v1/devices")
        } else {
            // 优先使用缓存
            val cachedDevices = getCachedDeviceList()
            // A missing cache, an unparsable cache and an empty list all lead to the network
            // request below.
            if (!cachedDevices.isNullOrEmpty()) {
                LogUtil.e("[DebugLog]", "getDeviceList: 从缓存加载了 ${cachedDevices.size} 个设备。")
                // 从本地缓存更新
                deviceList.postValue(cachedDevices)
                // 1. 获取当前存储的设备ID
                val currentSavedDeviceId = PubShareUtil.getDeviceId()
                // 2. 优先查找并设置缓存中已存储的设备
                val cachedCurrentDevice = cachedDevices.find { it.deviceId == currentSavedDeviceId }
                if (cachedCurrentDevice != null) {
                    LogUtil.d(TAG, "从缓存中恢复当前设备: ${cachedCurrentDevice.title}")
                    setCurrentDevice(cachedCurrentDevice)
                } else {
                    LogUtil.d(TAG, "缓存中无当前设备, 默认设置最后一个: ${cachedDevices.last().title}")
                    // last() is reached only after the non-empty check above, so it cannot throw
                    // here.
                    setCurrentDevice(cachedDevices.last())
                }
            } else {
                // 如果缓存为空，则从网络获取
                LogUtil.e("[DebugLog]", "getDeviceList: 缓存为空, 正在从网络获取...")
                val params = LinkedHashMap<String, String>()
                getConnectByGet(params, "https://api.lamp.example/api/v1/devices")
            }
        }
    }

    /**
     * 获取解除共享通知
     */
    fun getDeleteShareNotice_2() {
        // Skipped for QR-code logins. Removal notices come back in the matching requestSuccess
        // branch and go to deleteShareNotice.
        if (PubShareUtil.isQrLogin()) {
            return
        }
        val parms = HashMap<String, String>()
        getConnectByGet(parms, "https://api.lamp.example/api/v1/invitations/notices/removed")
    }


    /**
     * 从本地获取设备列表
     */
    private fun getCachedDeviceList(): List<DeviceItem>? {
        // Returns null both when nothing is stored and when parsing throws, so callers treat a
        // corrupt cache the same as an empty one.
        return try {
            val deviceListJson = PubShareUtil.getDeviceList(MyApplication.getInstance())
            if (!TextUtils.isEmpty(deviceListJson)) {
                val deviceListData =
                    Gson().fromJson(deviceListJson, DeviceListData::class.java)
                deviceListData.getList() // 使用 .getList() 方法
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "获取缓存设备列表失败: ${e.message}")
            null
        }
    }

    /**
     * 缓存设备列表
     */
    private fun cacheDeviceList(response: DeviceListData) {
        // Stores the whole response as JSON, so getCachedDeviceList can read it back as the same
        // DeviceListData type. A failure only logs and leaves the previous cache in place.
        try {
            val json = Gson().toJson(response)
            PubShareUtil.saveDeviceList(MyApplication.getInstance(), json)
        } catch (e: Exception) {
            LogUtil.e(TAG, "缓存设备列表失败: ${e.message}")
        }
    }

    /**
     * 获取音量状态,静音，非静音
     */
    fun getVolumeStatus(): Boolean {
        // Shares the "volumeStatus" key with saveVolumeStatus; it reads false until something has
        // been saved.
        return RxSPTool.getBoolean("volumeStatus", false)
    }

    /**
     * 保存音量状态,true 静音，false 非静音
     */
    fun saveVolumeStatus(status: Boolean) {
        RxSPTool.putBoolean(MyApplication.getInstance(), "volumeStatus", status)
    }

    fun getCurrentDevice(): DeviceItem? {
        // Reads back the JSON that setCurrentDevice stored and returns null when nothing is
        // stored.
        val currentDeviceInfo = PubShareUtil.getCurrentDeviceInfo()
        if (!TextUtils.isEmpty(currentDeviceInfo)) {
            return Gson().fromJson(currentDeviceInfo, DeviceItem::class.java)
        }
        return null

    }

    /**
     * 开始状态轮询
     */
    fun startStatusPolling() {
        videoStatusPoller.startPolling(pollingCallback)
    }

    /**
     * 停止状态轮询
     */
    fun stopStatusPolling() {
        videoStatusPoller.stopPolling()
    }

    /**
     * 切换设备
     */
    fun switchDevice(device: DeviceItem) {
        // Does nothing when the device id is unchanged. Otherwise the order matters: clear the
        // last status, notify a stop for the old device, stop polling, store the new device, then
        // query permission. That query's response sends the start notify for the new device.
        LogUtil.e(
            "",
            "切换设备======" + device.deviceId+"===" + device.backendDeviceId + "  === 当前的 " + PubShareUtil.getDeviceId()
        )
        if (device.deviceId != PubShareUtil.getDeviceId()) {
            lastDeviceVideoStatus = null // 设置为空对象，强制刷新
            // This must come before setCurrentDevice, because it reads the stored id, which is
            // still the old device's at this point.
            sendAppStreamNotify(0,PubShareUtil.getDeviceId())
            // 停止当前轮询
            stopStatusPolling()
            // 保存当前设备
            setCurrentDevice(device)
            // 查询新设备的权限状态
            queryVideoWatch()
        }
    }


    /**
     * 发送app_stream_notify消息
     * @param status 流状态（1开始播放，0停止播放）
     * @param deviceId 设备ID
     * @param videoSwitch 视频切换（可选）
     */
    private fun sendAppStreamNotify(
        status: Int,
        deviceId: String,
        videoSwitch: Int = -1
    ) {
        // Drops a call when the same status, user, device and video_switch were published less
        // than 1000 ms earlier. A stop for d1 at t=0 and again at t=400 sends once; at t=1200 it
        // sends again. A different video_switch changes the key and is sent at once.
        val userId = PubShareUtil.getUserId(MyApplication.getInstance())
        // Without a device id, nothing is built and the debounce state is untouched.
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil.e(TAG, "设备ID为空，无法发送app_stream_notify消息")
            return
        }
        val currentTime = System.currentTimeMillis()
        val eventKey = "$status|$userId|$deviceId|$videoSwitch"
        if (eventKey == lastAppStreamKey && currentTime - lastAppStreamTime < appStreamDebounceMs) {
            LogUtil.e(TAG, "忽略重复 app_stream_notify: $eventKey")
            return
        }
        LogUtil.e(TAG, "发送app_stream_notify消息: status=$status, userId=$userId, deviceId=$deviceId")
        // 构建data数据
        val data = mutableMapOf<String, Any>(
            "status" to status,
            "user_id" to userId,
            "device_id" to deviceId,
            "time" to TimerUtil.getCurrentTimeSSS(),
            "uuid" to FileSaveUtil.getAndroidId()
        )
        // 如果提供了video_switch参数，则添加到data中
        if (videoSwitch != -1) {
            data["video_switch"] = videoSwitch
        }
        // 构建MQTT消息
        var mqttBean = MqttSubBean(
            event = "app_stream_notify",
            data = data
        )
        val gson = Gson()
        val json = gson.toJson(mqttBean)
        LogUtil.e(TAG, "发送MQTT消息: $json")
        // MQTT未初始化时不发送
        if (::mqttHelper.isInitialized) {
            mqttHelper.publish(null, json)
            lastAppStreamKey = eventKey
            lastAppStreamTime = currentTime
        }
    }

    /**
     * 发送关闭视频流通知
     */
    fun sendCloseVideoStream() {
        // Sends a stop without video_switch for the stored device. Like every notify, it is
        // skipped if an identical one went out within the last second.
        val deviceId = PubShareUtil.getDeviceId()
        if (!TextUtils.isEmpty(deviceId)) {
            LogUtil.e(TAG, "离开首页，发送关闭视频流通知")
            sendAppStreamNotify(0,deviceId)
        } else {
            LogUtil.e(TAG, "离开首页，设备ID为空，无法发送关闭视频流通知")
        }
    }

    /**
     * 在onResume中调用，用于回到首页后查询视频权限
     */
    fun queryVideoWatchOnResume() {
        // The flag is set before the query so that the response branch can tell this call apart
        // from others. It is reset there only when a permission value parses, so a failed or empty
        // query leaves it set for the next permission response.
        LogUtil.e(TAG, "回到首页，查询视频权限")
        // 设置标记，表示这是回到首页的查询
        isResumeQuery = true
        queryVideoWatch()
    }

    // 添加标记，用于区分是否是回到首页的查询
    private var isResumeQuery = false

    /**
     * 获取广告栏
     */
    fun getBanner() {
        // The result is posted to bannerData from the banners branch of requestSuccess, filtered
        // by flavor for huawei builds.
        val parms = LinkedHashMap<String, String>()
        getConnectByGet(parms, "https://api.lamp.example/api/v1/ads/banners")
    }

    /**
     * 请求成功回调
     *
     * @param responseBean 响应结果
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        // Dispatches on responseBean.requestMethod, which must equal one of the tag strings used
        // when the request was made. A null method or an unmatched tag is ignored. Success means
        // status 200 or 1 in some branches and only 1 in others.
        LogUtil.d(
            TAG,
            "解析设备列表响应  responseBean.requestMethod:" + responseBean.requestMethod + "    responseBean:" + responseBean
        )

        responseBean.requestMethod?.let { method ->
            when (method) {
                "https://api.lamp.example/api/v1/streams/%s" -> {
                    LogUtil.d(TAG, "收到直播地址响应: status=${responseBean.status}")
                    FileSaveUtil.writeLog(
                        FileSaveUtil.FileName.CAMERA_VIDEO,
                        "收到直播地址响应: status=${responseBean.status}"
                    )

                    // Any status other than 200 or 1 posts an error and returns, so videoUrlRtmp
                    // is not updated and keeps its previous value.
                    if (responseBean.status != 200 && responseBean.status != 1) {
                        LogUtil.e(
                            TAG,
                            "直播地址响应失败: ${responseBean.status}, message: ${responseBean.message}"
                        )
                        FileSaveUtil.writeLog(
                            FileSaveUtil.FileName.CAMERA_VIDEO,
                            "直播地址响应失败: ${responseBean.status}, message: ${responseBean.message}"
                        )
                        errorMessage.postValue("获取直播地址失败: ${responseBean.message}")
                        return
                    }

                    try {
                        val liveUrlResponse =
                            parseObject<LiveUrlResponse>(
                                responseBean.data,
                                LiveUrlResponse::class.java
                            )
                        // For QR-code logins, the rtmp address of playUrlsNCh1 is blanked before
                        // the response is posted, so observers of videoUrlRtmp see an empty rtmp
                        // there.
                        if (PubShareUtil.isQrLogin()&&liveUrlResponse!=null){
                            liveUrlResponse.playUrlsNCh1?.rtmp = "" // 设置为空字符串
                        }
                        LogUtil.d(TAG, "解析直播地址成功: $liveUrlResponse")
                        FileSaveUtil.writeLog(
                            FileSaveUtil.FileName.CAMERA_VIDEO,
                            "解析直播地址成功: liveUrlResponse=${liveUrlResponse}"
                        )
                        if (PubShareUtil.isQrLogin()&&liveUrlResponse!=null){
                            liveUrlResponse.playUrlsNCh1?.rtmp = "" // 设置为空字符串
                        }
                        videoUrlRtmp.postValue(liveUrlResponse)
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "解析直播地址响应异常: ${e.message}")
                        FileSaveUtil.writeLog(
                            FileSaveUtil.FileName.CAMERA_VIDEO,
                            "解析直播地址响应异常: : ${e.message}"
                        )
                        errorMessage.postValue("解析直播地址数据失败")
                    }
                }

                "https://api.lamp.example/api/v1/devices" -> {
                    // Checks the status, parses, caches, posts the list and then picks the current
                    // device with the same rule as the cached path in getDeviceList. A parse
                    // result of null is only logged, and nothing is posted.
                    try {
                        LogUtil.e("[DebugLog]", "requestSuccess(Api.DEVICE_LIST): 原始 JSON 数据: ${responseBean.data}")
                        // 明确处理接口错误
                        if (responseBean.status != 200 && responseBean.status != 1) {
                            LogUtil.e("[DebugLog]", "requestSuccess(Api.DEVICE_LIST): 接口响应状态错误: ${responseBean.status}")
                            errorMessage.postValue("获取设备列表失败")
                            return
                        }
                        val deviceListResponse = parseObject<DeviceListData>(
                            responseBean.data,
                            DeviceListData::class.java
                        )
                        if (deviceListResponse == null) {
                            LogUtil.e("[DebugLog]", "requestSuccess(Api.DEVICE_LIST): GSON 解析失败! deviceListResponse 为 null!")
                        }
                        if (deviceListResponse != null) {
                            // A null list is treated as empty. An empty list is still cached and
                            // posted, and it also produces the "no device available" error.
                            val deviceItems = deviceListResponse.getList() ?: emptyList() // 使用 .getList() 方法
                            LogUtil.d(TAG, "解析成功，设备数量: ${deviceItems.size}" + "====")

                            // 缓存设备列表
                            cacheDeviceList(deviceListResponse)
                            // 更新状态
                            deviceList.postValue(deviceItems)
                            if (deviceItems.isNotEmpty()) {
                                LogUtil.e("[DebugLog]", "requestSuccess(Api.DEVICE_LIST): 设备列表不为空，正在设置当前设备...")
                                // 1. 获取当前存储的设备ID
                                val currentSavedDeviceId = PubShareUtil.getDeviceId()
                                // 2. 优先查找并设置缓存中已存储的设备
                                val cachedCurrentDevice = deviceItems.find { it.deviceId == currentSavedDeviceId }
                                // A stored id that is found keeps the user's selection across
                                // refreshes; otherwise the last list item becomes current.
                                if (cachedCurrentDevice != null) {
                                    LogUtil.d(TAG, "找到缓存的设备: ${cachedCurrentDevice.title}")
                                    setCurrentDevice(cachedCurrentDevice)
                                } else {
                                    LogUtil.d(TAG, "没有找到缓存的设备，设置最后一个设备为当前设备: ${deviceItems.last().title}")
                                    setCurrentDevice(deviceItems.last())
                                }
                            } else {
                                LogUtil.e("[DebugLog]", "requestSuccess(Api.DEVICE_LIST): 设备列表为空 (list is empty)")
                                errorMessage.postValue("没有可用的设备")
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.e("[DebugLog]", "requestSuccess(Api.DEVICE_LIST): 解析异常: ${e.message}")
                        e.printStackTrace()
                        errorMessage.postValue("解析设备列表数据失败")
                    }
                }

                "https://api.lamp.example/api/v1/ads/banners" -> {
                    // 明确处理接口错误
                    if (responseBean.status != 1) {
                        return
                    }
                    // Only status 1 is handled, and other statuses post nothing. On huawei builds,
                    // only banners whose android.appType equals the flavor are kept; other builds
                    // post all of them. A null parse posts an empty list.
                    val bannerData =
                        parseObject<BannerResponse>(responseBean.data, BannerResponse::class.java)
                    if (bannerData != null) {
                        val banners = bannerData.getAllBanners()
                        if (TextUtils.equals(BuildConfig.FLAVOR, "huawei")) {
                            val banners = banners.filter {
                                it.android.appType == BuildConfig.FLAVOR
                            }.toList()
                            this.bannerData.postValue(banners)
                        } else {
                            this.bannerData.postValue(banners)
                        }
                    } else {
                        this.bannerData.postValue(emptyList())
                    }
                }
                "https://api.lamp.example/api/v1/invitations/notices/pending" -> {
                    // 明确处理接口错误
                    if (responseBean.status != 1) {
                        LogUtil.e(
                            TAG,
                            "获取共享邀请通知失败: ${responseBean.status}, message: ${responseBean.message}"
                        )
                        return
                    }

                    // 使用正确的数据类来解析响应
                    val inviteData =
                        parseObject<ShareInviteData>(responseBean.data, ShareInviteData::class.java)
                    // A null parse posts an empty list, so observers always get a value after a
                    // status-1 response.
                    if (inviteData != null) {
                        val inviteList = inviteData.getAllInvites()
                        shareInviteNotice.postValue(inviteList)
                    } else {
                        shareInviteNotice.postValue(emptyList())
                    }
                }

                "https://api.lamp.example/api/v1/invitations/respond" -> {
                    // 处理邀请接受/拒绝响应
                    if (responseBean.status != 1) {
                        LogUtil.e(
                            TAG,
                            "处理邀请失败: ${responseBean.status}, message: ${responseBean.message}"
                        )
                        errorMessage.postValue("处理邀请失败: ${responseBean.message}")
                        return
                    }
                    // The whole response is forwarded, leaving it to observers to read whatever
                    // fields they need.
                    acceptRefuseInviteResult.postValue(responseBean)
                }

                "https://api.lamp.example/api/v1/invitations/notices/removed" -> {
                    // 查询设备解除共享通知
                    // 1:正常查询成功
                    if (responseBean.status != 1) {
                        LogUtil.e(
                            TAG,
                            "获取解除共享邀请通知失败: ${responseBean.status}, message: ${responseBean.message}"
                        )
                        return
                    }
                    val deleteShareNoticeData = parseObject<DeleteShareNoticeData>(
                        responseBean.data,
                        DeleteShareNoticeData::class.java
                    )
                    // As with invites, a null parse becomes an empty list rather than leaving the
                    // old notices in place.
                    if (deleteShareNoticeData != null) {
                        val allNotices = deleteShareNoticeData.getAllNotices()
                        deleteShareNotice.postValue(allNotices)
                    } else {
                        deleteShareNotice.postValue(emptyList())
                    }
                }
                "https://api.lamp.example/api/v1/app/updates/android" -> {
                    if (responseBean.status == 200 || responseBean.status == 1) {
                        val updateBean =
                            parseObject(responseBean.data, UpdateBean::class.java)
                        update.postValue(updateBean)
                    }
                }
                "https://api.lamp.example/api/v1/users/profile" -> {
                    if (responseBean.status == 1) {
                        val userBean =
                            parseObject(responseBean.data, UserBean::class.java)
                        CookieUtil.setUserInfo(userBean)
                        userInfo.postValue(userBean)
                    }
                    // 明确处理接口错误
                    if (responseBean.status != 1) {
                        return
                    }
                    val userInfoResponse =
                        parseObject(responseBean.data, UserInfo::class.java)
                    if (userInfoResponse != null) {
                        // The UserInfo is wrapped through the UserBean constructor and saved with
                        // CookieUtil before observers are notified.
                        val userBean: UserBean = UserBean(
                            userInfoResponse
                        )
                        CookieUtil.setUserInfo(userBean)
                        userInfo.postValue(userBean)
                    } else {
                        LogUtil.e(TAG, "解析 UserInfo 失败")
                        return
                    }
                }

                "https://api.lamp.example/api/v1/devices/%s/permissions/video" -> {
                    LogUtil.d(TAG, "收到视频权限查询响应: status=${responseBean.status}")
                    // On status 200 or 1, the permission is converted with toInt and posted to
                    // videoWatchPermission. An app_stream_notify is then sent for the stored
                    // device, and isResumeQuery is reset if it was set. Any exception is caught
                    // and only logged.
                    if (responseBean.status == 200 || responseBean.status == 1) {
                        try {
                            val videoWatchResponse = parseObject<VideoWatchResponse>(responseBean.data, VideoWatchResponse::class.java) // 显式传递 Class
                            LogUtil.d(TAG, "解析视频权限成功 permission: ${videoWatchResponse?.permission}")
                            // A null response or a null permission skips everything inside, so
                            // isResumeQuery stays set.
                            videoWatchResponse?.permission?.let { permissionValue ->
                                val permission = permissionValue.toInt()
                                LogUtil.d(TAG, "缓存视频权限: $permission")
                                videoWatchPermission.postValue(permission)
                                if (isResumeQuery) {
                                    LogUtil.d(TAG, "回到首页查询，根据权限状态处理视频流")
                                    if (permission == 1) {
                                        LogUtil.d(TAG, "回到首页，权限为1，开启视频流")
                                        sendAppStreamNotify(1, PubShareUtil.getDeviceId(), 0)
                                    } else {
                                        LogUtil.d(TAG, "回到首页，权限为0，不开启视频流")
                                        sendAppStreamNotify(1, PubShareUtil.getDeviceId(), 0)
                                    }
                                    // 重置标记
                                    isResumeQuery = false
                                } else {
                                    if (permission == 1) {
                                        LogUtil.d(TAG, "视频权限为1，发送MQTT指令")
                                        sendAppStreamNotify(1, PubShareUtil.getDeviceId(), 0)
                                    } else {
                                        LogUtil.d(TAG, "视频权限为0，不发送MQTT指令")
                                        sendAppStreamNotify(1, PubShareUtil.getDeviceId(), 0)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            LogUtil.e(TAG, "解析视频权限响应异常: ${e.message}")
                        }
                    } else {
                        LogUtil.e(TAG, "queryVideoWatch 失败: ${responseBean.status}, message: ${responseBean.message}")
                    }
                }

                "https://api.lamp.example/api/v1/devices/%s/permissions/video?permission=%s" -> { // Handle the response from setting video watch permission
                    LogUtil.d(TAG, "收到视频权限设置响应: status=${responseBean.status}")
                    // Success needs no action here, because switchVideo already posted the new
                    // permission. A failure is only logged, and the optimistic value stays.
                    if (responseBean.status == 200 || responseBean.status == 1) {
                    } else {
                        LogUtil.e(TAG, "setVideoWatch 视频权限设置失败: ${responseBean.status}, message: ${responseBean.message}")

                    }
                }
                "https://api.lamp.example/api/v1/pad/sessions/%s" -> {
                    // 解析数据
                    val padAuthorization = responseBean.status
                    // Any status other than Api.PAD_NO_Authorization_STATUS is only logged here;
                    // nothing is posted.
                    val errorInfo = Gson().toJson(responseBean)
                    LogUtil.d("", "Pad授权检查响应: $padAuthorization ==${errorInfo}")
                    try {
                        // 根据不同的错误码做不同的处理
                        when (responseBean.status) {
                            Api.PAD_NO_Authorization_STATUS -> {
                                // 101013 鉴权失败
                                padAuthorizationResult.postValue(Api.PAD_NO_Authorization_STATUS)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun requestErrorWithData(
        t: Throwable,
        method: String,
        tag: String,
        code: String?,
        message: String?
    ) {
        // Only three tags are handled. Every other failed request is just logged, so its LiveData
        // keeps its last value.
        LogUtil.e(TAG, "请求失败: method=$method, error=${t.message}")
        when (method) {
            "https://api.lamp.example/api/v1/pad/sessions/%s" -> {
                LogUtil.d("", "Pad授权检查响应: ${message}}")
                try {
                        // Only the AUTH_ERROR code maps to the unauthorised result; it posts the
                        // same value that the success branch uses for the matching status.
                        if (code == "AUTH_ERROR") {
                        padAuthorizationResult.postValue(Api.PAD_NO_Authorization_STATUS)
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            "https://api.lamp.example/api/v1/devices" -> {
                LogUtil.e(TAG, "获取设备列表失败: ${t.message}")
                // Unlike the success path, a failed request does not fall back to the cached list;
                // it only reports the error.
                errorMessage.postValue("获取设备列表失败: ${t.message}")
            }

            "https://api.lamp.example/api/v1/invitations/respond" -> {
                LogUtil.e(TAG, "处理邀请失败: ${t.message}")
                errorMessage.postValue("处理邀请失败")
            }
        }
    }

    fun setCurrentDevice(device: DeviceItem) {
        // Writes three stored values that other methods read back. The full JSON is read by
        // getCurrentDevice. The string deviceId is used for the MQTT filter, the permission query
        // and notifies. The backendDeviceId is used by getLiveUrl. No LiveData is posted here.
        LogUtil.e("[DebugLog]", "setCurrentDevice: 正在将设备 ${device.title} (ID: ${device.deviceId}) 写入 PubShareUtil。")
        val json = Gson().toJson(device)
        PubShareUtil.setCurrentDeviceInfo(json)
        PubShareUtil.setDeviceId(device.deviceId)
        PubShareUtil.setCurrentDeviceId(device.backendDeviceId)
    }
    override fun onCleared() {
        // When the ViewModel is cleared, it removes the MQTT listener, disconnects and stops
        // polling through stopClearMessage.
        super.onCleared()
        LogUtil.e(TAG, "onCleared=========mqttHelper.disconnect()")
        stopClearMessage()
    }


    /**
     * Can also be called before the ViewModel is cleared. The MQTT teardown runs only when
     * initMqtt has run, but polling is stopped in every case.
     */
    fun stopClearMessage() {
        LogUtil.e(TAG, "stopClearMessage=========mqttHelper.disconnect()")
        if (::mqttHelper.isInitialized) {
            mqttHelper.removeMessageListener(mqttMessageListener)
            mqttHelper.disconnect()
        }
        videoStatusPoller.stopPolling()// 停止轮询
    }
    /**
     * 发送app_will遗嘱消息
     */
    private fun sendAppWillMessage() {
        // Builds an app_will message with status offline. Unlike app_stream_notify, it has no time
        // field and no debounce. Any exception is caught and logged.
        try {
            val userId = PubShareUtil.getUserId(MyApplication.getInstance())
            val deviceId = PubShareUtil.getDeviceId()

            // 如果有设备ID，则发送app_will消息
            if (!TextUtils.isEmpty(deviceId)) {
                LogUtil.e(TAG, "发送app_will遗嘱消息")
                // 构建MQTT遗嘱消息内容
                val willData = mapOf(
                    "status" to "offline",
                    "user_id" to userId,
                    "device_id" to deviceId,
                    "uuid" to FileSaveUtil.getAndroidId()
                )
                // 构建MQTT消息
                val mqttBean = MqttSubBean(
                    event = "app_will",
                    data = willData
                )
                val json = Gson().toJson(mqttBean)
                LogUtil.e(TAG, "发送遗嘱消息: $json")
                // 发送遗嘱消息
                mqttHelper.publish(null, json)
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "发送遗嘱消息失败: ${e.message}")
        }
    }


    /**
     * 更新截屏列表数据（被动更新）
     */
    fun updateScreenshotList(list: List<JSONObject>) {
        // Posts the new screenshots and then rebuilds the merged list from the current values of
        // both lists.
        LogUtil.d(TAG, "更新截屏列表数据，数量: ${list.size}")
        screenshotList.postValue(list)
        // 同时更新合并数据
        updateAllScreenCaptureList()
    }

    /**
     * 更新录屏列表数据（被动更新）
     */
    fun updateScreenRecordList(list: List<JSONObject>) {
        LogUtil.d(TAG, "更新录屏列表数据，数量: ${list.size}")
        screenRecordList.postValue(list)
        // 同时更新合并数据
        updateAllScreenCaptureList()
    }

    /**
     * 更新合并的列表数据
     */
    private fun updateAllScreenCaptureList() {
        // Missing lists count as empty. The merged list is sorted newest first by createTime, and
        // an item without createTime reads as 0 and sorts last. A screenshot from 3h ago and a
        // record from 2h ago come out record first.
        val screenshots = screenshotList.value ?: emptyList()
        val records = screenRecordList.value ?: emptyList()
        // 合并数据
        val allCaptures = mutableListOf<JSONObject>()
        allCaptures.addAll(screenshots)
        allCaptures.addAll(records)
        // 根据createTime排序（降序，最新的在前面）
        if (allCaptures.size > 1) {
            allCaptures.sortWith(compareByDescending { it.optLong("createTime") })
        }
        LogUtil.d(TAG, "更新合并数据，总数量: ${allCaptures.size}")
        // 发布合并数据
        allScreenCaptureList.postValue(allCaptures)
    }

    /**
     * 加载模拟数据
     */
    fun loadMockData() {
        // Builds 5 screenshots one hour apart (type 1) and 3 records two hours apart (type 2),
        // then feeds them through the normal update methods. The screenshot at i=2 and the record
        // at i=1 share the same offset of two hours.
        try {
            // 生成5条模拟截屏数据
            val screenshots = mutableListOf<JSONObject>()
            for (i in 1..5) {
                val jsonObject = JSONObject().apply {
                    put("title", "截屏记录 $i")
                    put(
                        "createTime",
                        System.currentTimeMillis() - (i * 60 * 60 * 1000)
                    ) // 每条记录间隔1小时
                    put(
                        "filePath",
                        "/storage/emulated/0/DemoMedia/Screenshots/screenshot_$i.png"
                    ) // 模拟文件路径
                    put("type", 1) // 1表示截屏
                }
                screenshots.add(jsonObject)
            }
            // 生成3条模拟录屏数据
            val screenRecords = mutableListOf<JSONObject>()
            for (i in 1..3) {
                val jsonObject = JSONObject().apply {
                    put("title", "录屏记录 $i")
                    put(
                        "createTime",
                        System.currentTimeMillis() - (i * 2 * 60 * 60 * 1000)
                    ) // 每条记录间隔2小时
                    put(
                        "filePath",
                        "/storage/emulated/0/DemoMedia/Records/record_$i.mp4"
                    ) // 模拟文件路径
                    put("type", 2) // 2表示录屏
                }
                screenRecords.add(jsonObject)
            }
            // 更新数据
            updateScreenshotList(screenshots)
            updateScreenRecordList(screenRecords)
            LogUtil.d(TAG, "模拟数据加载完成")
        } catch (e: Exception) {
            LogUtil.e(TAG, "加载模拟数据失败: ${e.message}")
        }
    }

    /**
     * 检查Pad授权状态
     */
    fun checkPadAuthorization(
        params: HashMap<String, String>,
        sessionId: String,
    ) {
        // Unlike the no-argument overload, this one does not check the session id and sends the
        // caller's params as given. It uses the same tag, so the response reaches the same
        // pad-session branches.
        LogUtil.d("", "检查Pad授权状态 checkPadAuthorization")
        // 检查Pad授权状态
        getConnect(
            params,
            "https://api.lamp.example/api/v1/pad/sessions/%s",
            "https://api.lamp.example/api/v1/pad/sessions/%s",
            CacheMode.ONLY_NETWORK,
            0,
            sessionId
        )
    }
    /**
     * 删除反馈通知
     */
    fun deleteShareNoticeFeedback(id: Int) {
        // The notice id fills the URL placeholder; no extra parameters are sent.
        val params = HashMap<String, String>()
        getConnect(
            params,
            "https://api.lamp.example/api/v1/invitations/notices/%s/feedback",
            "https://api.lamp.example/api/v1/invitations/notices/%s/feedback",
            CacheMode.ONLY_NETWORK,
            4,
            id.toString()
        )
    }
}
