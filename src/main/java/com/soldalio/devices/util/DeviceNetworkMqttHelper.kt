/*
 * Routes MQTT messages about device network setup to registered listeners. A caller runs init once
 * to attach the shared message listener to MqttManager, then startListeningDeviceNetwork with a
 * user id. That call connects and, through a main-thread Handler that retries every 2 seconds,
 * subscribes to the shared topics plus the user's app/sub and app/pub topics once the connection
 * is up. Incoming messages are dispatched by topic substring to handlers that parse an outer JSON
 * envelope and an inner JSON data string, and the results become success, failure or online
 * callbacks on the listener list. currentUserId links reconnects to resubscription, and
 * stopListeningDeviceNetwork and destroy cancel any pending Handler work.
 */
package com.soldalio.devices.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 设备配网MQTT辅助类
 * 专注于设备配网相关的MQTT消息监听和处理
 */
class DeviceNetworkMqttHelper private constructor() {
    
    /**
     * Holds the topic strings, the freshness threshold and the lazily created singleton.
     */
    companion object {
        private const val TAG = "DeviceNetworkMqttHelper"
        
        // MQTT主题
        private const val TOPIC_APP_PUB_PREFIX = "app/pub/" // 用户专属主题前缀
        /**
         * Used both as a subscription and as a substring test in onMessageReceived, so any
         * incoming topic that contains this text, not only this exact topic, goes to
         * handleDeviceNetworkMessage.
         */
        private const val TOPIC_DEVICE_NETWORK = "device/network" // 设备配网相关主题
        private const val TOPIC_DEVICE_STATUS = "device/status" // 设备状态相关主题
        
        // 配网检测时间阈值（毫秒）
        private const val MAX_TIME_INTERVAL_THRESHOLD = 30000L // 30秒
        
        /**
         * Volatile so the unlocked first null check in getInstance sees an instance published by
         * another thread.
         */
        @Volatile
        private var sharedInstance: DeviceNetworkMqttHelper? = null
        
        /**
         * 获取单例实例
         */
        fun getInstance(): DeviceNetworkMqttHelper {
            // Double-checked locking: the second null check inside the lock keeps two threads that
            // both passed the first check from building two instances.
            return sharedInstance ?: synchronized(this) {
                sharedInstance ?: DeviceNetworkMqttHelper().also { sharedInstance = it }
            }
        }
    }
    
    // MQTT管理器
    private var mqttManager: MqttManager? = null
    
    // 当前用户UUID
    private var currentUserId: String? = null
    
    // 配网监听器列表
    private val deviceNetworkListeners: MutableList<DeviceNetworkListener> = CopyOnWriteArrayList()

    // 延迟订阅使用的主线程Handler
    private val subscribeHandler = Handler(Looper.getMainLooper())
    
    // 是否已初始化
    private var isInitialized = false
    
    /**
     * 设备配网回调接口
     */
    interface DeviceNetworkListener {
        /**
         * 设备配网成功回调
         * @param deviceInfo 设备网络信息
         */
        fun onDeviceNetworkSuccess(deviceInfo: DeviceNetworkInfo)
        
        /**
         * 设备配网失败回调
         * @param error 错误信息
         */
        fun onDeviceNetworkFailed(error: String)
        
        /**
         * 设备上线回调
         * @param deviceId 设备ID
         * @param onlineTime 上线时间
         */
        fun onDeviceOnline(deviceId: String, onlineTime: Long) {}
    }
    
    /**
     * 设备网络信息数据类
     */
    data class DeviceNetworkInfo(
        val deviceId: String,           // 设备ID
        val lastLoginTime: String,      // 上线时间（时间戳秒）
        val ip: String? = null,         // IP地址
        val status: String? = null      // 设备状态
    )

    /**
     * Property names copy the snake_case JSON keys so Gson maps them by name; Gson fills fields
     * reflectively, so a missing device_id key leaves that field null despite its non-null type.
     */
    data class DeviceStream(
        val stream_status: Int,
        val device_id: String,
        val video_watch: Int,
        val head_det: Int,
        val update_state: Int
    )
    /**
     * MQTT消息监听器
     */
    private val mqttMessageListener = object : MqttManager.MessageListener {
        /**
         * Branches are tested in order and the first match wins, so "app/pub/u1" reaches
         * handleAppPubMessage only because it contains neither "device/network", "device_network"
         * nor "device/status".
         */
        override fun onMessageReceived(topic: String, message: String) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "mqttMessageListener 收到MQTT消息 - Topic: $topic, Message: $message")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "mqttMessageListener 收到MQTT消息 - Topic: $topic, Message: $message")
            // Catches what the handlers let through (handleDeviceNetworkMessage and
            // handleDeviceStatusMessage catch only JSONException) and reports it to listeners as a
            // failure.
            try {
                when {
                    topic.contains(TOPIC_DEVICE_NETWORK) || topic.contains("device_network") -> {
                        handleDeviceNetworkMessage(message)
                    }
                    topic.contains(TOPIC_DEVICE_STATUS) -> {
                        handleDeviceStatusMessage(message)
                    }
                    topic.contains(TOPIC_APP_PUB_PREFIX) -> {
                        handleAppPubMessage(message)
                    }
                    else -> {
                        // Topics matching none of the three substrings are logged and dropped with
                        // no callback.
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "忽略非设备配网相关消息: $topic")
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "处理MQTT消息异常: ${e.message}")
                notifyDeviceNetworkFailed("消息处理异常: ${e.message}")
            }
        }
        
        /**
         * Runs on each connection change reported by MqttManager, including reconnects after
         * startListeningDeviceNetwork has already subscribed.
         */
        override fun onConnectionStatusChanged(isConnected: Boolean) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "MQTT连接状态变化: $isConnected")
            // A non-null currentUserId means listening is active, so every reconnect subscribes
            // again; after stopListeningDeviceNetwork clears it, a reconnect subscribes nothing,
            // while a disconnect always reports a failure.
            if (isConnected && currentUserId != null) {
                // 连接成功后重新订阅设备配网主题
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "MQTT连接成功，开始订阅主题，用户ID: $currentUserId")
                subscribeTopicsIfConnected(currentUserId!!)
            } else if (!isConnected) {
                notifyDeviceNetworkFailed("MQTT连接断开")
            }
        }
    }
    
    /**
     * 初始化MQTT助手
     * @param context 应用上下文
     */
    fun init(context: Context) {
        // Repeated calls return early, so the message listener is added to MqttManager once per
        // init/destroy cycle; destroy resets the flag so init can run again.
        if (isInitialized) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "DeviceNetworkMqttHelper 已初始化")
            return
        }
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "初始化 DeviceNetworkMqttHelper")
        
        // 初始化MQTT管理器
        mqttManager = MqttManager.getInstance()
        // The context is handed on to MqttManager; this class keeps no reference to it.
        mqttManager?.init(context)
        
        // 添加MQTT消息监听器
        mqttManager?.addMessageListener(mqttMessageListener)
        
        isInitialized = true
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "DeviceNetworkMqttHelper 初始化完成")
    }
    
    /**
     * 开始监听设备配网
     * @param userId 用户UUID
     */
    fun startListeningDeviceNetwork(userId: String) {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "开始监听设备配网，用户ID: $userId")
        
        // Without init, mqttManager is still null, so the method only logs and neither connects
        // nor subscribes.
        if (!isInitialized) {
            LogUtil.e(TAG, "DeviceNetworkMqttHelper 未初始化")
            return
        }
        // Stored so onConnectionStatusChanged can subscribe this user's topics again after a
        // reconnect.
        currentUserId = userId
        
        // 连接MQTT
        mqttManager?.connect()
        
        // 延迟订阅设备配网主题，确保连接建立
        subscribeHandler.removeCallbacksAndMessages(null)
        // The preceding removeCallbacksAndMessages drops any earlier pending attempt, so calling
        // this again leaves one retry chain for the newest userId; the first check runs on the
        // main thread 2000 ms after connect is requested.
        subscribeHandler.postDelayed({
            subscribeTopicsIfConnected(userId)
        }, 2000)
        
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "已发起MQTT连接和订阅请求")
    }
    
    /**
     * 如果MQTT已连接则订阅主题
     * @param userId 用户UUID
     */
    private fun subscribeTopicsIfConnected(userId: String) {
        // Subscribes only when connected; otherwise it reposts itself every 2 seconds until a
        // connection appears or stop/destroy clears the Handler.
        if (mqttManager?.isConnected() == true) {
            // 订阅公共设备配网主题
            mqttManager?.subscribeToTopic(TOPIC_APP_PUB_PREFIX)
            mqttManager?.subscribeToTopic(TOPIC_DEVICE_NETWORK)
            mqttManager?.subscribeToTopic(TOPIC_DEVICE_STATUS)
            // For userId "u1" the per-user topics are "app/sub/u1" and "app/pub/u1"; the bare
            // prefix "app/pub/" is also subscribed above as a literal topic.
            val topic_sub = "app/sub/$userId"
            // 订阅用户专属设备配网主题
            val topic_pub = "$TOPIC_APP_PUB_PREFIX$userId"
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "MQTT已连接，订阅 pub: $topic_pub====sub:$topic_sub")
            mqttManager?.subscribeToTopic(topic_sub)
            mqttManager?.subscribeToTopic(topic_pub)

            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "=== 开启调试模式：增强===订阅通配符主题 ===")
            
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "MQTT已连接，成功订阅设备配网相关主题: $TOPIC_APP_PUB_PREFIX")
        } else {
            LogUtil.w(TAG, "MQTT未连接，将在连接成功后自动订阅主题")
            // 如果MQTT未连接，延迟重试
            subscribeHandler.removeCallbacksAndMessages(null)
            // Clearing before reposting keeps only one pending retry, even when this runs
            // alongside a reconnect-triggered call.
            subscribeHandler.postDelayed({
                subscribeTopicsIfConnected(userId)
            }, 2000)
        }
    }
    
    /**
     * 停止监听设备配网
     * @param userId 用户UUID
     */
    fun stopListeningDeviceNetwork(userId: String) {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "停止监听设备配网，用户ID: $userId")
        // Cancels pending subscribe retries so a later connect cannot subscribe this user again.
        subscribeHandler.removeCallbacksAndMessages(null)
        // With the user cleared, onConnectionStatusChanged no longer resubscribes; listeners stay
        // registered and the connection stays open.
        currentUserId = null
        
        // 取消订阅设备配网相关主题
        mqttManager?.unsubscribeFromTopic(TOPIC_APP_PUB_PREFIX)
        // The topic names are rebuilt from the argument, not from currentUserId, so the userId
        // must equal the one passed to startListeningDeviceNetwork for these unsubscribes to
        // match.
        mqttManager?.unsubscribeFromTopic("app/sub/$userId")
        mqttManager?.unsubscribeFromTopic("$TOPIC_APP_PUB_PREFIX$userId")
        mqttManager?.unsubscribeFromTopic(TOPIC_DEVICE_NETWORK)
        mqttManager?.unsubscribeFromTopic(TOPIC_DEVICE_STATUS)
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "已取消订阅设备配网相关主题: $TOPIC_APP_PUB_PREFIX")
    }
    
    /**
     * 处理设备配网消息
     * @param message MQTT消息内容
     */
    private fun handleDeviceNetworkMessage(message: String) {
        LogUtil.d(TAG, "处理设备配网消息: $message")
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "处理设备配网消息: $message")

        
        try {
            // The outer envelope carries event and data; data is expected to hold a second JSON
            // document that is parsed separately.
            val jsonObject = JSONObject(message)
            
            // 消息格式是: {"event":"device_network","data":"..."}
            val event = jsonObject.optString("event", "")
            // optString returns the text of a nested object as well, so data may be a JSON string
            // or an embedded object; a missing data key yields "", which then fails the inner
            // parse in parseDeviceNetworkData and becomes a failure callback.
            val dataString = jsonObject.optString("data", "")
            
            LogUtil.d(TAG, "解析消息 - Event: $event, Data: $dataString")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "解析消息 - Event: $event, Data: $dataString")
            
            // Events other than device_network and device_online are logged and produce no
            // callback.
            when (event) {
                "device_network" -> {
                    // data字段是一个JSON字符串，需要再次解析
                    parseDeviceNetworkData(dataString)
                }
                "device_online" -> {
                    parseDeviceOnlineData(dataString)
                }
                else -> {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "未知事件类型: $event")
                }
            }
            
        } catch (e: JSONException) {
            // Only a failure to parse the outer envelope lands here and is reported to listeners
            // as a format error.
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "解析设备配网消息JSON异常: ${e.message}")
            notifyDeviceNetworkFailed("消息格式错误")
        }
    }
    
    /**
     * 处理设备状态消息
     * @param message MQTT消息内容
     */
    private fun handleDeviceStatusMessage(message: String) {
        // Status messages are flat JSON with device_id, status and timestamp at the top level
        // rather than inside an event/data envelope.
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "处理设备状态消息: $message")
        
        try {
            val jsonObject = JSONObject(message)
            val deviceId = jsonObject.optString("device_id", "")
            val status = jsonObject.optString("status", "")
            // A missing timestamp falls back to the current time in milliseconds.
            val timestamp = jsonObject.optLong("timestamp", System.currentTimeMillis())

            // Only status "online" with a non-empty device_id produces a callback; every other
            // status is ignored silently.
            if (deviceId.isNotEmpty()) {
                when (status) {
                    "online" -> {
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设备上线: $deviceId, 时间: $timestamp")
                        notifyDeviceOnline(deviceId, timestamp)
                    }
                }
            }
        } catch (e: JSONException) {
            // Parse errors on this topic are only logged, with no failure callback to listeners.
            LogUtil.e(TAG, "解析设备状态消息JSON异常: ${e.message}")
        }
    }
    
    /**
     * 解析设备网络数据
     * @param dataString data字段的JSON字符串
     */
    private fun parseDeviceNetworkData(dataString: String) {
        try {
            GsonBuilder().serializeNulls().create()
            // Parses the inner data text; an empty or malformed string throws here and is reported
            // through the catch below.
            val dataObject = JSONObject(dataString)
            
            // data字段包含 device_id、last_login_time、ip、status
            val deviceId = dataObject.optString("device_id", "")
            // Read as text holding epoch seconds and converted to milliseconds further down.
            val lastLoginTime = dataObject.optString("last_login_time", "")
            // Missing ip or status become "" rather than null in the DeviceNetworkInfo passed to
            // listeners.
            val ip = dataObject.optString("ip", "")
            val status = dataObject.optString("status", "")


            // Both device_id and last_login_time are required; anything else is only logged, with
            // no callback.
            if (deviceId.isNotEmpty() && lastLoginTime.isNotEmpty()) {
                
                val deviceInfo = DeviceNetworkInfo(
                    deviceId = deviceId,
                    lastLoginTime = lastLoginTime,
                    ip = ip,
                    status = status
                )
                
                // 判断上线时间是否在30秒内（作为配网成功的依据）
                val currentTime = System.currentTimeMillis()
                // A non-numeric last_login_time becomes 0, so the interval equals the current
                // epoch time in milliseconds, far above the threshold, and the message is ignored.
                val lastLoginTimestamp = lastLoginTime.toLongOrNull() ?: 0
                // Seconds to milliseconds: with the clock at 100,000 ms, "80" gives 100,000 −
                // 80,000 = 20,000 ms (success), while "60" gives 40,000 ms (ignored); a time ahead
                // of the local clock gives a negative interval, which also counts as success.
                val timeInterval = currentTime - (lastLoginTimestamp *1000)

                LogUtil.d(TAG, "设备配网信息 - 设备ID: $deviceId, 上线时间: $lastLoginTime, 时间差: ${timeInterval}ms，dataString：$dataString")

                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设备配网信息 - 设备ID: $deviceId, 上线时间: $lastLoginTime, 时间差: ${timeInterval}ms，dataString：$dataString")
                
                if (timeInterval < MAX_TIME_INTERVAL_THRESHOLD) {
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设备在${MAX_TIME_INTERVAL_THRESHOLD/1000}秒内上线，配网成功")
                    notifyDeviceNetworkSuccess(deviceInfo)
                } else {
                    // Stale messages are dropped without a failure callback, so listeners simply
                    // receive nothing.
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设备上线时间超过${MAX_TIME_INTERVAL_THRESHOLD/1000}秒，忽略此消息")
                }
            } else {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设备配网数据不完整 - 设备ID: $deviceId, 上线时间: $lastLoginTime")
            }
            
        } catch (e: Exception) {
            // Any exception here, including the inner JSON parse failing, reaches listeners as a
            // failure.
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "解析设备配网数据异常: ${e.message}")
            notifyDeviceNetworkFailed("数据解析异常: ${e.message}")
        }
    }
    
    /**
     * 解析设备上线数据
     * @param dataString data字段的JSON字符串
     */
    private fun parseDeviceOnlineData(dataString: String) {
        try {
            val dataObject = JSONObject(dataString)
            
            val deviceId = dataObject.optString("device_id", "")
            // A missing online_time falls back to the current time in milliseconds.
            val onlineTime = dataObject.optLong("online_time", System.currentTimeMillis())
            
            if (deviceId.isNotEmpty()) {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设备上线 - 设备ID: $deviceId, 上线时间: $onlineTime")
                notifyDeviceOnline(deviceId, onlineTime)
            }
            
        } catch (e: Exception) {
            // Errors from online data are only logged, with no failure callback.
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "解析设备上线数据异常: ${e.message}")
        }
    }
    
    /**
     * 通知设备配网成功
     * @param deviceInfo 设备网络信息
     */
    private fun notifyDeviceNetworkSuccess(deviceInfo: DeviceNetworkInfo) {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "通知设备配网成功: $deviceInfo")
        
        // CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
        // inside its callback; the per-listener try keeps one throwing listener from stopping the
        // rest.
        deviceNetworkListeners.forEach { listener ->
            try {
                listener.onDeviceNetworkSuccess(deviceInfo)
            } catch (e: Exception) {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设备配网成功监听器异常: ${e.message}")
            }
        }
    }
    
    /**
     * 通知设备配网失败
     * @param error 错误信息
     */
    private fun notifyDeviceNetworkFailed(error: String) {
        LogUtil.e(TAG, "通知设备配网失败: $error")
        
        // Same snapshot iteration and per-listener isolation as notifyDeviceNetworkSuccess.
        deviceNetworkListeners.forEach { listener ->
            try {
                listener.onDeviceNetworkFailed(error)
            } catch (e: Exception) {
                LogUtil.e(TAG, "设备配网失败监听器异常: ${e.message}")
            }
        }
    }
    
    /**
     * 通知设备上线
     * @param deviceId 设备ID
     * @param onlineTime 上线时间
     */
    private fun notifyDeviceOnline(deviceId: String, onlineTime: Long) {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "通知设备上线: $deviceId, 时间: $onlineTime")
        
        // Listeners that do not override onDeviceOnline fall back to the interface's empty
        // default.
        deviceNetworkListeners.forEach { listener ->
            try {
                listener.onDeviceOnline(deviceId, onlineTime)
            } catch (e: Exception) {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设备上线监听器异常: ${e.message}")
            }
        }
    }
    
    /**
     * 添加设备配网监听器
     * @param listener 监听器
     */
    fun addDeviceNetworkListener(listener: DeviceNetworkListener) {
        // The contains check uses equals, so registering the same listener twice keeps one entry
        // and one callback per event.
        if (!deviceNetworkListeners.contains(listener)) {
            deviceNetworkListeners.add(listener)
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "添加设备配网监听器，当前监听器数量: ${deviceNetworkListeners.size}")
        }
    }
    
    /**
     * 移除设备配网监听器
     * @param listener 监听器
     */
    fun removeDeviceNetworkListener(listener: DeviceNetworkListener) {
        // remove returns false for an unregistered listener, in which case nothing is logged.
        if (deviceNetworkListeners.remove(listener)) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "移除设备配网监听器，当前监听器数量: ${deviceNetworkListeners.size}")
        }
    }
    
    /**
     * 清空所有设备配网监听器
     */
    fun clearDeviceNetworkListeners() {
        deviceNetworkListeners.clear()
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "清空所有设备配网监听器")
    }
    
    /**
     * 获取MQTT连接状态
     * @return true表示已连接，false表示未连接
     */
    fun isConnected(): Boolean {
        // Returns false before init, while mqttManager is still null.
        return mqttManager?.isConnected() == true
    }
    
    /**
     * 销毁MQTT助手
     */
    fun destroy() {
        // Clears the listeners, detaches the MQTT listener and cancels retries before
        // disconnecting, so a status callback raised by the disconnect no longer reaches this
        // helper.
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT,"销毁 DeviceNetworkMqttHelper")
        
        // 移除监听器
        clearDeviceNetworkListeners()
        
        // 移除MQTT消息监听器
        mqttManager?.removeMessageListener(mqttMessageListener)
        subscribeHandler.removeCallbacksAndMessages(null)
        
        // 断开MQTT连接
        mqttManager?.disconnect()
        
        // Lets init run again later; mqttManager, currentUserId and the singleton itself are kept.
        isInitialized = false
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT,"DeviceNetworkMqttHelper 销毁完成")
    }

    /**
     * 处理用户专属主题消息
     * @param message MQTT消息内容
     */
    private fun handleAppPubMessage(message: String) {
        // Reads the same event/data envelope as handleDeviceNetworkMessage, but only
        // device_network is acted on here; device_online on these topics is ignored.
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "处理用户专属主题消息: $message")

        try {
            val jsonObject = JSONObject(message)

            // 消息格式是: {"event":"device_network","data":"..."}
            val event = jsonObject.optString("event", "")
            val dataString = jsonObject.optString("data", "")

            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "解析消息 - Event: $event, Data: $dataString")

            when (event) {
                "device_network" -> {
                    parseDeviceNetworkData(dataString)
                }
                else -> {
                    LogUtil.d(TAG, "忽略未知事件类型: $event")
                }
            }

        } catch (e: JSONException) {
            // Unlike the device/network handler, an envelope parse error here is only logged and
            // listeners are not told.
            LogUtil.e(TAG, "解析用户专属主题消息JSON异常: ${e.message}")
        }
    }
    
    /**
     * 将device_stream事件解析为配网成功
     * @param dataString device_stream事件的data字段
     */
    private fun parseDeviceStreamAsNetworkSuccess(dataString: String) {
        // Treats any device_stream payload with a non-empty device_id as a setup success; the
        // login time is the local clock, so the 30-second freshness check in
        // parseDeviceNetworkData does not apply.
        try {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "尝试将device_stream解析为配网成功: $dataString")
            
            // serializeNulls affects only serialization; for fromJson it changes nothing.
            val gson = GsonBuilder().serializeNulls().create()
            // 先尝试解析为DeviceStream对象
            val deviceStream = gson.fromJson(dataString, DeviceStream::class.java)
            
            // If device_id was absent, this access on a null field throws, and the catch below
            // retries with JSONObject.
            if (deviceStream.device_id.isNotEmpty()) {
                // 创建设备网络信息，将device_stream视为配网成功事件
                // 使用当前时间作为上线时间
                val currentTime = System.currentTimeMillis() / 1000 // 转换为秒
                
                // lastLoginTime is the current time in epoch seconds as text, matching the seconds
                // format of last_login_time.
                val deviceInfo = DeviceNetworkInfo(
                    deviceId = deviceStream.device_id,
                    lastLoginTime = currentTime.toString(),
                    ip = null, // device_stream消息中没有IP信息
                    status = "online"
                )
                
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "从device_stream解析出设备配网信息:")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "- 设备ID: ${deviceStream.device_id}")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "- 流状态: ${deviceStream.stream_status}")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "- 视频观看状态: ${deviceStream.video_watch}")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "- 头部检测: ${deviceStream.head_det}")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "- 更新状态: ${deviceStream.update_state}")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "将此消息视为配网成功，模拟上线时间: $currentTime")
                
                // 直接通知配网成功
                notifyDeviceNetworkSuccess(deviceInfo)
            } else {
                LogUtil.w(TAG, "device_stream消息中device_id为空")
            }
            
        } catch (e: Exception) {
            // Fallback path for Gson failures, such as a mistyped numeric field or a null
            // device_id; only device_id is read here.
            LogUtil.e(TAG, "解析device_stream数据异常: ${e.message}")
            
            // 如果Gson解析失败，尝试用JSONObject解析
            try {
                // If this second parse also fails, the error is only logged and listeners get no
                // callback.
                val dataObject = JSONObject(dataString)
                
                val deviceId = dataObject.optString("device_id", "")
                
                if (deviceId.isNotEmpty()) {
                    val currentTime = System.currentTimeMillis() / 1000
                    
                    val deviceInfo = DeviceNetworkInfo(
                        deviceId = deviceId,
                        lastLoginTime = currentTime.toString(),
                        ip = null,
                        status = "online"
                    )
                    
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "备用方案解析成功，设备ID: $deviceId")
                    notifyDeviceNetworkSuccess(deviceInfo)
                } else {
                    LogUtil.w(TAG, "备用方案也无法找到device_id")
                }
            } catch (e2: Exception) {
                LogUtil.e(TAG, "备用方案JSON解析也失败: ${e2.message}")
            }
        }
    }

    /**
     * 将device_wifi_signal事件解析为配网成功
     * @param dataString device_wifi_signal事件的data字段
     */
    private fun parseDeviceWifiSignalAsNetworkSuccess(dataString: String) {
        // Same idea as the device_stream parser: a non-empty device_id counts as success, with the
        // current epoch seconds as the login time.
        try {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "解析device_wifi_signal事件为配网成功: $dataString")
            
            val dataJson = JSONObject(dataString)
            val deviceId = dataJson.optString("device_id", "")
            // wifi_state is only logged and has no effect on the outcome.
            val wifiState = dataJson.optString("wifi_state", "")
            
            if (deviceId.isNotEmpty()) {
                // 使用当前时间作为模拟上线时间
                val currentTime = System.currentTimeMillis() / 1000 // 转换为秒
                
                val deviceInfo = DeviceNetworkInfo(
                    deviceId = deviceId,
                    lastLoginTime = currentTime.toString(),
                    ip = null, // device_wifi_signal消息中没有IP信息
                    status = "online"
                )
                
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "从device_wifi_signal解析出设备配网信息:")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "- 设备ID: $deviceId")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "- WiFi状态: $wifiState")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "- 模拟上线时间: $currentTime")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "将此消息视为配网成功")
                
                // 直接通知配网成功
                notifyDeviceNetworkSuccess(deviceInfo)
            } else {
                LogUtil.w(TAG, "device_wifi_signal消息中device_id为空")
            }
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析device_wifi_signal数据异常: ${e.message}")
            // Unlike the device_stream parser, a parse error here is reported to listeners as a
            // failure.
            notifyDeviceNetworkFailed("device_wifi_signal解析异常: ${e.message}")
        }
    }
}
