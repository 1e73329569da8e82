/*
 * Keeps one shared MQTT connection for the app, passes incoming messages and connection changes to
 * registered listeners, and retries failed connections on a timer. init() must run first, since it
 * builds the client, its callback and the single-thread scheduler that connect() depends on.
 * connect() blocks until the broker answers; any failure feeds reconnect(), which schedules
 * another connect() with a longer delay as attempts grow. The volatile isConnected flag is shared
 * by callers, the client's callback thread and the scheduler thread, and it gates subscribe,
 * unsubscribe and publish. destroy() clears listeners, disconnects, closes the client and stops
 * the scheduler.
 */
package com.soldalio.devices.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.RxSPTool

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * The constructor is private, so the only instance comes from getInstance().
 */
class MqttManager private constructor() {

    companion object {
        private const val TAG = "MqttManager"
        private const val TOPIC_DEVICE_NETWORK = "device/network/status"
        private const val TOPIC_DEVICE_ONLINE = "device/online"
        private const val CONNECTION_TIMEOUT = 30 // 连接超时时间(秒)
        private const val KEEP_ALIVE_INTERVAL = 60 // 保持连接间隔(秒)
        private const val CLEAN_SESSION = true // 清除会话

        // MQTT配置信息
        private val MQTT_SERVER_HOST = CookieUtil.MQTT_SERVER_URI // MQTT服务器地址
        /**
         * These values are copied when the companion object is first initialised, so later changes
         * in CookieUtil are not seen here.
         */
        private val USERNAME = CookieUtil.MQTT_USER_NAME // MQTT用户名
        private val PASSWORD = CookieUtil.MQTT_PSD // MQTT密码

        @Volatile
        private var instance: MqttManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second null
         * check inside synchronized stops two threads from each creating an instance.
         */
        fun getInstance(): MqttManager =
            instance ?: synchronized(this) {
                instance ?: MqttManager().also { instance = it }
            }


    }

    /**
     * Null until init() creates the client, and null again after destroy(); connect() refuses to
     * run while it is null.
     */
    private var mqttClient: MqttClient? = null
    private var context: Context? = null
    /**
     * Set true only after a successful connect(), and false on lost connection, disconnect() or
     * destroy().
     */
    @Volatile
    private var isConnected = false
    /**
     * Copy-on-write lets the forEach loops below run while other threads add or remove listeners.
     */
    private val messageListeners = CopyOnWriteArrayList<MessageListener>()
    private var scheduledExecutor: ScheduledExecutorService? = null
    /**
     * Reset to 0 on each successful connect and raised by each scheduled retry; reconnect() reads
     * it to pick the delay.
     */
    private var reconnectAttempts = 0
    private var clientId: String = ""

    /**
     * onConnectionStatusChanged has an empty default body, so listeners may implement only
     * onMessageReceived.
     */
    interface MessageListener {
        fun onMessageReceived(topic: String, message: String)
        fun onConnectionStatusChanged(isConnected: Boolean) {}
    }

    /**
     * Only the application context is kept, so an Activity passed in is not held by this
     * singleton.
     */
    fun init(context: Context) {
        this.context = context.applicationContext

        // clientId基于用户ID和时间戳
        clientId = "rmango_android_${RxSPTool.getString("userId")}_${System.currentTimeMillis()}"
        LogUtil.d(TAG, "初始化MQTT客户端，ClientID: $clientId")

        // 初始化MQTT客户端
        try {
            // If creation throws, init() returns before the callback and scheduler exist, so
            // reconnect() cannot schedule anything.
            mqttClient = MqttClient(MQTT_SERVER_HOST, clientId, MemoryPersistence())
            LogUtil.d(TAG, "MQTT客户端创建成功")
        } catch (e: Exception) {
            LogUtil.e(TAG, "MQTT客户端创建失败: ${e.message}")
            return
        }

        mqttClient?.setCallback(object : MqttCallback {
            override fun connectionLost(cause: Throwable?) {
                LogUtil.w(TAG, "MQTT连接丢失: ${cause?.message}")
                isConnected = false
                notifyConnectionStatusChanged(false)
                // The flag is cleared and listeners are told before the retry is queued; the first
                // retry waits 5 s because reconnectAttempts was reset by the last successful
                // connect.
                reconnect()
            }

            override fun messageArrived(topic: String?, message: MqttMessage?) {
                val messageString = message?.toString() ?: ""
                LogUtil.d(TAG, "收到MQTT消息 - Topic: $topic, Message: $messageString")

                // 通知所有监听器
                messageListeners.forEach { listener ->
                    try {
                        // A null topic or message reaches listeners as an empty string, and each
                        // listener's exception is caught so the rest still receive the message.
                        listener.onMessageReceived(topic ?: "", messageString)
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "消息监听器处理异常: ${e.message}")
                    }
                }
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {
                LogUtil.d(TAG, "消息发送完成: ${token?.messageId}")
            }
        })

        // 初始化线程池
        scheduledExecutor = Executors.newScheduledThreadPool(1)
    }

    /**
     * Checks host, then user name, then password, and logs only the first blank one it finds.
     */
    private fun validateMqttConfig(): Boolean {
        when {
            MQTT_SERVER_HOST.isBlank() -> {
                LogUtil.e(TAG, "MQTT服务器地址不能为空")
                return false
            }

            USERNAME.isBlank() -> {
                LogUtil.e(TAG, "MQTT用户名不能为空")
                return false
            }

            PASSWORD.isBlank() -> {
                LogUtil.e(TAG, "MQTT密码不能为空")
                return false
            }
        }
        return true
    }

    /**
     * Returns false when init() has not set a context, when there is no active network, or when
     * the lookup throws.
     */
    private fun isNetworkAvailable(): Boolean {
        return try {
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val network = connectivityManager?.activeNetwork
            val networkCapabilities = connectivityManager?.getNetworkCapabilities(network)
            networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        } catch (e: Exception) {
            LogUtil.e(TAG, "检查网络状态失败: ${e.message}")
            false
        }
    }

    /**
     * Synchronized so a caller and the scheduler thread cannot both run a connect at once; the
     * early return on isConnected also stops a queued retry from reconnecting an open session.
     */
    @Synchronized
    fun connect() {
        if (isConnected) {
            LogUtil.d(TAG, "MQTT已连接，跳过连接操作")
            return
        }

        if (mqttClient == null) {
            LogUtil.e(TAG, "MQTT客户端未初始化")
            return
        }

        // 检查网络状态
        if (!isNetworkAvailable()) {
            LogUtil.e(TAG, "网络不可用，无法连接MQTT服务器")
            // A network failure schedules another retry. The config failure below returns without
            // calling reconnect(), so any pending retry chain ends there.
            notifyConnectionStatusChanged(false)
            reconnect()
            return
        }

        // 验证配置
        if (!validateMqttConfig()) {
            LogUtil.e(TAG, "MQTT配置验证失败，无法连接")
            notifyConnectionStatusChanged(false)
            return
        }

        LogUtil.d(TAG, "开始连接MQTT服务器: $MQTT_SERVER_HOST")

        // Automatic reconnect is off so that reconnect() alone drives retries; with a clean
        // session the broker keeps no subscriptions between connections, and this method
        // subscribes to nothing itself.
        val options = MqttConnectOptions().apply {
            // 禁用自动重连，改为手动控制
            isAutomaticReconnect = false
            // 清除会话
            isCleanSession = CLEAN_SESSION
            // 保持连接间隔
            keepAliveInterval = KEEP_ALIVE_INTERVAL
            // 连接超时时间
            connectionTimeout = CONNECTION_TIMEOUT
            // 用户名和密码
            userName = USERNAME
            password = PASSWORD.toCharArray()

            // 设置消息确认模式
            maxInflight = 10
        }

        try {
            // MqttClient.connect blocks the calling thread for up to the 30 s timeout.
            mqttClient?.connect(options)
            LogUtil.d(TAG, "MQTT连接成功")
            isConnected = true
            reconnectAttempts = 0
            notifyConnectionStatusChanged(true)

        } catch (e: MqttException) {
            LogUtil.e(TAG, "MQTT连接失败: ${e.message ?: "未知错误"}")
            LogUtil.e(TAG, "MQTT错误代码: ${e.reasonCode}")

            // 根据错误代码提供具体的错误信息
            when (e.reasonCode) {
                // The reason code only chooses the log text; every branch ends in the same retry
                // below.
                2 -> LogUtil.e(TAG, "无效的客户端ID")
                3 -> LogUtil.e(TAG, "MQTT服务器不可用")
                32000 -> LogUtil.e(TAG, "连接超时，请检查网络连接和MQTT服务器状态")
                32104 -> LogUtil.e(TAG, "客户端未连接")
                32109 -> LogUtil.e(TAG, "连接丢失")
                else -> LogUtil.e(TAG, "其他MQTT错误: ${e.reasonCode}")
            }

            isConnected = false
            notifyConnectionStatusChanged(false)
            reconnect()
        } catch (e: Exception) {
            LogUtil.e(TAG, "MQTT连接异常: ${e.message}")
            isConnected = false
            notifyConnectionStatusChanged(false)
            reconnect()
        }
    }

    /**
     * Example: after three failed retries reconnectAttempts is 3, so the next retry waits 10 s;
     * once it reaches 6, every further retry waits 30 s.
     */
    private fun reconnect() {
        LogUtil.d(TAG, "尝试重新连接MQTT")
        // 根据重连次数计算延迟时间
        val delay = when {
            reconnectAttempts < 3 -> 5000L  // 前3次，间隔5秒
            reconnectAttempts < 6 -> 10000L // 4-6次，间隔10秒
            else -> 30000L // 7次以后，间隔30秒
        }


        // The count is raised inside the task, just before connect() runs; if a connection came up
        // during the delay, the task does nothing.
        scheduledExecutor?.schedule({
            if (!isConnected) {
                reconnectAttempts++
                connect()
            }
        }, delay, TimeUnit.MILLISECONDS)
    }

    /**
     * If the client throws, isConnected is left as it was and listeners are not notified.
     */
    fun disconnect() {
        LogUtil.d(TAG, "断开MQTT连接")
        try {
            mqttClient?.disconnect()
            LogUtil.d(TAG, "MQTT断开连接成功")
            isConnected = false
            notifyConnectionStatusChanged(false)
        } catch (e: MqttException) {
            LogUtil.e(TAG, "MQTT断开连接失败: ${e.message}")
        } catch (e: Exception) {
            LogUtil.e(TAG, "MQTT断开连接异常: ${e.message}")
        }
    }

    /**
     * Both topics use the default QoS 1 and are skipped while the flag is false.
     */
    private fun subscribeDeviceTopics() {
        // 订阅设备相关主题
        subscribeToTopic(TOPIC_DEVICE_NETWORK)
        subscribeToTopic(TOPIC_DEVICE_ONLINE)

    }

    /**
     * Guarded by the local flag only, so a dropped link not yet reported by connectionLost still
     * reaches the client and its exception is logged.
     */
    fun subscribeToTopic(topic: String, qos: Int = 1) {
        if (!isConnected) {
            LogUtil.w(TAG, "MQTT未连接，无法订阅主题: $topic")
            return
        }

        LogUtil.d(TAG, "订阅MQTT主题: $topic, QoS: $qos")
        try {
            mqttClient?.subscribe(topic, qos)
            LogUtil.d(TAG, "订阅主题成功: $topic")
        } catch (e: MqttException) {
            LogUtil.e(TAG, "订阅主题失败: $topic, 错误: ${e.message}")
        } catch (e: Exception) {
            LogUtil.e(TAG, "订阅主题异常: $topic, 错误: ${e.message}")
        }
    }

    fun unsubscribeFromTopic(topic: String) {
        if (!isConnected) {
            LogUtil.w(TAG, "MQTT未连接，无法取消订阅主题: $topic")
            return
        }

        LogUtil.d(TAG, "取消订阅MQTT主题: $topic")
        try {
            mqttClient?.unsubscribe(topic)
            LogUtil.d(TAG, "取消订阅主题成功: $topic")
        } catch (e: MqttException) {
            LogUtil.e(TAG, "取消订阅主题失败: $topic, 错误: ${e.message}")
        } catch (e: Exception) {
            LogUtil.e(TAG, "取消订阅主题异常: $topic, 错误: ${e.message}")
        }
    }

    fun publishMessage(topic: String, message: String, qos: Int = 1, retained: Boolean = false) {
        if (!isConnected) {
            LogUtil.w(TAG, "MQTT未连接，无法发布消息到主题: $topic")
            return
        }

        LogUtil.d(TAG, "发布MQTT消息 - Topic: $topic, Message: $message")
        try {
            val mqttMessage = MqttMessage()
            // Kotlin's toByteArray() encodes as UTF-8.
            mqttMessage.payload = message.toByteArray()
            mqttMessage.qos = qos
            mqttMessage.isRetained = retained

            mqttClient?.publish(topic, mqttMessage)
            LogUtil.d(TAG, "消息发布成功: $topic")
        } catch (e: MqttException) {
            LogUtil.e(TAG, "消息发布失败: $topic, 错误: ${e.message}")
        } catch (e: Exception) {
            LogUtil.e(TAG, "消息发布异常: $topic, 错误: ${e.message}")
        }
    }

    /**
     * Equality decides duplicates, so registering the same listener twice keeps one entry.
     */
    fun addMessageListener(listener: MessageListener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener)
            LogUtil.d(TAG, "添加MQTT消息监听器，当前监听器数量: ${messageListeners.size}")
        }
    }

    fun removeMessageListener(listener: MessageListener) {
        if (messageListeners.remove(listener)) {
            LogUtil.d(TAG, "移除MQTT消息监听器，当前监听器数量: ${messageListeners.size}")
        }
    }

    fun clearMessageListeners() {
        messageListeners.clear()
        LogUtil.d(TAG, "清空所有MQTT消息监听器")
    }

    /**
     * Each listener's exception is caught so one failing listener cannot stop the others from
     * hearing the change.
     */
    private fun notifyConnectionStatusChanged(connected: Boolean) {
        messageListeners.forEach { listener ->
            try {
                listener.onConnectionStatusChanged(connected)
            } catch (e: Exception) {
                LogUtil.e(TAG, "连接状态监听器处理异常: ${e.message}")
            }
        }
    }

    // 公开方法供外部调用
    fun isConnected(): Boolean = isConnected && mqttClient?.isConnected == true

    /**
     * 销毁MQTT管理器
     */
    fun destroy() {
        // Listeners are cleared first, so the disconnect below notifies no one.
        LogUtil.d(TAG, "销毁MQTT管理器")

        // 首先清空所有监听器
        clearMessageListeners()

        // 断开连接并关闭客户端
        try {
            if (isConnected) {
                disconnect()
            }
            // close() runs whether or not a disconnect happened; clearing the field makes later
            // connect() calls return at the null check.
            mqttClient?.close()
            mqttClient = null
        } catch (e: Exception) {
            LogUtil.e(TAG, "销毁MQTT客户端异常: ${e.message}")
        }

        // 关闭线程池
        try {
            // With the field set to null, later reconnect() calls schedule nothing.
            scheduledExecutor?.shutdown()
            scheduledExecutor = null
        } catch (e: Exception) {
            LogUtil.e(TAG, "关闭定时器异常: ${e.message}")
        }

        // 重置状态
        isConnected = false
        // The instance stays in the companion, so init() must run again before another connect().
        context = null
    }
}
