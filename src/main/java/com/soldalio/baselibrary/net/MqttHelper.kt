/*
 * Keeps one MQTT connection per process through a lazily created singleton. It connects with a
 * last-will message, subscribes two per-user topics and passes matching incoming messages to
 * registered listeners. The Paho callback set in init filters messages, and after a lost
 * connection it starts reconnect(). reconnect() schedules connect() on a single-thread executor,
 * doubling the delay up to 60 seconds for at most 10 attempts. The attempt count, delay,
 * isReconnecting flag and connectionState are touched from the Paho callback, the executor thread
 * and callers, and only connect() is marked @Synchronized. disconnect() stops the executor, closes
 * the client and clears the singleton, so the next getInstance call builds a new client.
 */
package com.soldalio.baselibrary.net

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.Gson
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.MqttSubBean
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.min
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * Handles MQTT connection management and messaging with automatic reconnection.
 */
class MqttHelper private constructor(private val context: Context) {

    /**
     * Called from inside messageArrived with the topic and the payload decoded as UTF-8, only for
     * app/pub topics whose suffix equals the stored userId.
     */
    interface OnMessageListener {
        fun onMessageReceived(topic: String, message: String)
    }

    /**
     * Values are pushed to listeners through updateConnectionState. FAILED is set both for a
     * failed connect and for a lost connection, and it stays until the next connect attempt
     * changes it.
     */
    enum class ConnectionState {
        DISCONNECTED,    // 连接断开
        CONNECTING,      // 连接中
        CONNECTED,       // 已连接
        FAILED           // 连接失败
    }

    private val TAG = "MqttHelper"
    /**
     * Incremented only when an attempt is actually scheduled, so delayed checks while the network
     * is down are not counted.
     */
    private var reconnectAttempts = 0 // 重连尝试次数
    private val initialReconnectDelay = 2L // 初始重连延迟 2秒
    private val maxReconnectDelay = 60L // 最大重连延迟 60秒
    /**
     * Doubles after each failed attempt: 2, 4, 8, 16, 32, then 60 for every later attempt.
     * resetReconnectParams sets it back to 2.
     */
    private var currentReconnectDelay = initialReconnectDelay // 当前重连延迟
    private val maxReconnectAttempts = 10 // 最大重连尝试次数
    /**
     * Renames the JVM getter so it does not clash with the explicit isReconnecting() function,
     * which would otherwise have the same JVM signature.
     */
    @get:JvmName("reconnectingFlag")
    var isReconnecting = false // 是否正在重连
        private set
    /**
     * One thread runs every reconnect task and the delayed connect from forceReconnect, so these
     * never overlap each other. After disconnect() shuts it down, this instance cannot schedule
     * work again.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Rebuilt on each successful connect, because a clean session makes the broker drop
     * subscriptions when the connection ends.
     */
    private var autoSubscribeTopics: Set<String> = emptySet()
    /**
     * Iteration in messageArrived works on a snapshot, so listeners can be added or removed while
     * a message is being delivered.
     */
    private val messageListeners = CopyOnWriteArrayList<OnMessageListener>()
    private lateinit var mqttClient: MqttClient
    private var connectionState: ConnectionState = ConnectionState.DISCONNECTED
    private val connectionStateListeners = CopyOnWriteArrayList<(ConnectionState) -> Unit>()

    companion object {
        @Volatile
        private var instance: MqttHelper? = null

        // Double-checked creation: only the first caller's context is kept, and later contexts are
        // ignored until disconnect() clears the instance.
        fun getInstance(context: Context): MqttHelper {
            return instance ?: synchronized(this) {
                instance ?: MqttHelper(context).also { instance = it }
            }
        }
    }

    init {
        // The userId is read once here, while the topics are read again on each connect. The
        // millisecond suffix gives each new helper a distinct client id.
        val clientId =  "rmango_android_${RxSPTool.getString("userId")}_${System.currentTimeMillis()}"

        // Constructing the client does not connect it. MemoryPersistence keeps in-flight QoS state
        // only in memory.
        mqttClient = MqttClient(CookieUtil.MQTT_SERVER_URI, clientId, MemoryPersistence())
            .apply {
                setCallback(object : MqttCallback {
                    override fun messageArrived(topic: String?, message: MqttMessage?) {
                        LogUtil.d(TAG, "Receive message: $message from topic: $topic")
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "收到消息: $message from topic: $topic")
                        // A null message or payload ends the callback after logging, so no
                        // listener is called.
                        val payload = message?.payload?.toString(Charsets.UTF_8) ?: return

                        // 只处理 app/pub/xxx 格式的主题消息，且后缀与userId匹配
                        if (topic != null && topic.startsWith("app/pub/")) {
                            // Re-read for every message, so a userId change takes effect without
                            // reconnecting.
                            val currentUserId = RxSPTool.getString("userId")
                            val topicUserId = topic.substringAfter("app/pub/")
                            if (topicUserId == currentUserId) {
                                LogUtil.d(TAG, "处理匹配用户ID的app/pub主题消息: $topic")
                                FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "收到消息,用户ID匹配,通知订阅")
                                messageListeners.forEach { listener ->
                                    listener.onMessageReceived(topic, payload)
                                }
                            } else {
                                LogUtil.d(TAG, "忽略不匹配用户ID的消息: 当前用户=$currentUserId, 消息用户=$topicUserId")
                                FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "收到消息,用户ID不匹配,不予通知")
                            }
                        } else {
                            LogUtil.d(TAG, "忽略非app/pub主题消息: $topic")
                            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "收到消息,不符合规则,不予通知")
                        }
                    }

                    override fun connectionLost(cause: Throwable?) {
                        LogUtil.d(TAG, "Connection lost: $cause")
                        FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "连接丢失: $cause")
                        
                        // 检查客户端的真实连接状态，避免误报
                        if (!mqttClient.isConnected) {
                            updateConnectionState(ConnectionState.FAILED)
                            LogUtil.d(TAG, "连接丢失，启动自动重连机制")
                            reconnect()
                        } else {
                            LogUtil.d(TAG, "连接丢失回调，但客户端仍显示已连接，忽略")
                        }
                    }

                    override fun deliveryComplete(token: IMqttDeliveryToken?) {
                        // You can log message delivery completed here if needed
                    }
                })
            }

        // Assigned directly, because no state listener can be registered before construction ends.
        connectionState = ConnectionState.DISCONNECTED

    }
    /**
     * Blocks the calling thread until the synchronous Paho connect returns or throws. The instance
     * lock keeps callers, reconnect tasks and forceReconnect from running this body at the same
     * time.
     */
    @Synchronized
    fun connect() {
        // An already-connected client only has its state pushed as CONNECTED, and its topics are
        // not subscribed again.
        if (mqttClient.isConnected) {
            LogUtil.d(TAG, "MQTT客户端已经连接，跳过连接操作")
            // 如果客户端已经连接，确保状态正确
            updateConnectionState(ConnectionState.CONNECTED)
            return
        }

        // 重连状态重置
        if (!isReconnecting) resetReconnectState()
        
        val mqttOptions = MqttConnectOptions().apply {
            userName = CookieUtil.MQTT_USER_NAME
            password = CookieUtil.MQTT_PSD.toCharArray()
            // With Paho's own retry off, reconnect() is the only retry path.
            isAutomaticReconnect = false // 关闭Paho库的自动重连，使用我们自己的重连机制
            // The broker discards subscriptions when the session ends, which is why topics are
            // subscribed again after every connect.
            isCleanSession = true
            keepAliveInterval = 60 // 设置心跳间隔为60秒
            connectionTimeout = 30 // 设置连接超时为30秒
        }

        try {
            updateConnectionState(ConnectionState.CONNECTING)
            LogUtil.d(TAG, "开始连接MQTT服务器: ${CookieUtil.MQTT_SERVER_URI}")
            
            // If the connection ends without a normal DISCONNECT, the broker publishes this JSON
            // to app/sub/<userId> with QoS 1 and no retain.
            val payload = mapOf(
                "status" to "offline",
                "user_id" to RxSPTool.getString("userId"),
                "device_id" to PubShareUtil.getDeviceId(),
                "uuid" to FileSaveUtil.getAndroidId()
            )
            val willSubBean = MqttSubBean("app_will",payload)
            val gson = Gson()
            val willPayload = gson.toJson(willSubBean)
            val topic = "app/sub/${RxSPTool.getString("userId")}"
            mqttOptions.setWill(topic, willPayload.toByteArray(Charsets.UTF_8), 1, false)
            // Throws MqttException on failure, which is caught below. Exceptions of other types
            // propagate to the caller, and inside a reconnect task they reach that task's catch
            // block.
            mqttClient.connect(mqttOptions)
            
            // 添加连接状态检查
            if (!mqttClient.isConnected) {
                LogUtil.e(TAG, "MQTT连接失败：客户端状态检查失败")
                updateConnectionState(ConnectionState.FAILED)
                FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "连接失败：状态检查失败")
                return
            }
            
            LogUtil.d(TAG, "MQTT === Connection success")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "连接成功")
            updateConnectionState(ConnectionState.CONNECTED)
            // Also clears isReconnecting, before the reconnect task checks the result itself.
            resetReconnectParams() // 连接成功后重置重连参数
            
            //Subscribe
            val userId = RxSPTool.getString("userId")
            autoSubscribeTopics = setOf(
                "app/sub/$userId",
                "app/pub/$userId"
            )
            LogUtil.d(TAG, "准备订阅主题: $autoSubscribeTopics")
            // A failed subscribe is only logged per topic, and the connection still counts as
            // successful.
            autoSubscribeTopics.forEach { topic -> subscribe(topic) }
            
        } catch (e: MqttException) {
            e.printStackTrace()
            updateConnectionState(ConnectionState.FAILED)
            LogUtil.d(TAG, "Connection failure: ${e.message}")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "连接失败: ${e.message}")
        }
    }

    
    /**
     * 重连机制，使用指数退避算法
     */
    private fun reconnect() {
        // This flag keeps one scheduled attempt at a time. The task clears it again when it ends
        // or hands over to the next attempt.
        if (isReconnecting) {
            LogUtil.d(TAG, "重连已在进行中，跳过")
            return
        }
        
        // After 10 scheduled attempts the chain stops. The count resets only through
        // resetReconnectParams: on success, manualReconnect, resetReconnectState, forceReconnect,
        // or a direct connect() while not reconnecting.
        if (reconnectAttempts >= maxReconnectAttempts) {
            LogUtil.e(TAG, "已达到最大重连次数($maxReconnectAttempts)，停止重连")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "已达到最大重连次数，停止重连")
            updateConnectionState(ConnectionState.FAILED)
            return
        }

        // 检查网络状态
        if (!isNetworkAvailable()) {
            LogUtil.d(TAG, "网络不可用，延迟重连")
            // While the network is down, this repeats at the current delay without setting the
            // flag or counting an attempt, so polling continues until the network returns.
            executor.schedule(::reconnect, currentReconnectDelay, TimeUnit.SECONDS)
            return
        }

        // Set before scheduling, so further connectionLost callbacks hit the guard above.
        isReconnecting = true
        reconnectAttempts++
        
        LogUtil.d(TAG, "开始重连尝试 $reconnectAttempts/$maxReconnectAttempts，延迟 ${currentReconnectDelay}秒")
        FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "开始重连尝试 $reconnectAttempts/$maxReconnectAttempts，延迟 ${currentReconnectDelay}秒")
        
        // Trace: attempt 1 runs after 2 seconds, attempt 2 after 4, then 8, 16 and 32, and
        // attempts 6 to 10 after 60 each. The next call then sees 10 >= 10 and sets FAILED.
        executor.schedule({
            var retried = false
            try {
                LogUtil.d(TAG, "执行重连...")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "执行重连")
                
                // 检查客户端是否已经连接
                if (mqttClient.isConnected) {
                    LogUtil.d(TAG, "MQTT客户端已经连接，重连成功")
                    resetReconnectParams()
                    return@schedule
                }
                
                // connect() catches its own MqttException and sets FAILED, so a failure usually
                // shows up as isConnected being false below.
                connect()
                
                // 检查重连是否成功
                if (mqttClient.isConnected) {
                    LogUtil.d(TAG, "重连成功，重置重连参数")
                    resetReconnectParams()
                } else {
                    LogUtil.e(TAG, "重连失败，继续重连")
                    // 重连失败，增加延迟时间
                    currentReconnectDelay = min(currentReconnectDelay * 2, maxReconnectDelay)
                    // Cleared so the nested reconnect() passes its own guard. retried stops the
                    // finally block from clearing the flag that the nested call has just set.
                    isReconnecting = false
                    retried = true
                    reconnect()
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "重连失败: ${e.message}")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "重连失败: ${e.message}")
                
                // 重连失败，增加延迟时间
                currentReconnectDelay = min(currentReconnectDelay * 2, maxReconnectDelay)
                isReconnecting = false
                retried = true
                reconnect()
            } finally {
                // The flag is cleared here only when no further attempt was handed to reconnect()
                // above.
                if (!retried) isReconnecting = false
            }
        }, currentReconnectDelay, TimeUnit.SECONDS)
    }
    
    /**
     * 检查网络是否可用 (需要传入Context)
     */
    private fun isNetworkAvailable(): Boolean {
         // Returns false when there is no active network. If the check itself throws, it returns
         // true so reconnection still goes ahead.
         try {
             val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
             val networkInfo = connectivityManager.activeNetworkInfo
             return networkInfo?.isConnected == true
         } catch (e: Exception) {
             LogUtil.e(TAG, "检查网络状态失败: ${e.message}")
             return true // 检查失败时假设网络可用
         }
    }
    
    /**
     * 重置重连参数
     */
    private fun resetReconnectParams() {
        // Called after a successful connect and by the public reset and reconnect entry points.
        reconnectAttempts = 0
        currentReconnectDelay = initialReconnectDelay
        isReconnecting = false // 重置重连标志
    }



    // 订阅指定的主题
    fun subscribe(topic: String, qos: Int = 1) {
        // Nothing is queued while disconnected. Topics come back only through the automatic
        // subscribe in connect().
        if (!mqttClient.isConnected) {
            LogUtil.e(TAG, "MQTT client is not connected.")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "订阅失败,mqtt没有连接")
            return
        }
        try {
            mqttClient.subscribe(topic, qos)
            LogUtil.d(TAG, "Subscribed to $topic")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "订阅成功: $topic")
        } catch (e: MqttException) {
            e.printStackTrace()
            LogUtil.d(TAG, "Failed to subscribe to $topic: ${e.message}")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "订阅失败: $topic: ${e.message}")
        }
    }

    // 向指定的主题发布消息
    fun publish(topic: String?, msg: String, qos: Int = 1) {
        // The message is dropped, not queued, while disconnected.
        if (!mqttClient.isConnected) {
            LogUtil.e(TAG, "MQTT client is not connected.")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "发送失败: $topic: mqtt没有连接")
            return
        }
        try {
            val message = MqttMessage().apply {
                payload = msg.toByteArray(Charsets.UTF_8)
                this.qos = qos
                isRetained = false
            }
            // A null topic falls back to app/sub/<userId>, the same topic the will message uses.
            val sendTopic = topic ?: "app/sub/${RxSPTool.getString("userId")}"
            mqttClient.publish(sendTopic, message)
            LogUtil.d(TAG, "Send message:$msg published to $sendTopic")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "发送成功: $topic: $msg")
        } catch (e: MqttException) {
            e.printStackTrace()
            LogUtil.d(TAG, "Failed to publish $msg to $topic: ${e.message}")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "发送失败: $topic: $msg 异常: ${e.message}")
        }
    }

    /**
     * 添加MQTT消息监听器
     */
    fun addMessageListener(listener: OnMessageListener) {
        // Keeps a listener from being registered twice, which would otherwise deliver each message
        // to it twice.
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener)
        }
    }

    /**
     * 移除MQTT消息监听器
     */
    fun removeMessageListener(listener: OnMessageListener) {
        // Removal uses equals, so the same listener object must be passed.
        messageListeners.remove(listener)
    }

    // 断开MQTT客户端连接
    fun disconnect() {
        // When already disconnected this returns early after stopping the executor, closing the
        // client and dropping the singleton. Listeners are then left as they are.
        if (!mqttClient.isConnected) {
            LogUtil.e(TAG, "MQTT client is not connected.")
            // shutdownNow also cancels pending reconnect tasks, so no attempt fires after this
            // point.
            executor.shutdownNow()
            try {
                mqttClient.close()
            } catch (e: MqttException) {
                LogUtil.d(TAG, "Failed to close: ${e.message}")
            }
            synchronized(MqttHelper::class.java) {
                instance = null
            }
            return
        }
        try {
            // Listeners are cleared only on this connected path.
            messageListeners.clear()
            connectionStateListeners.clear()
            // A normal DISCONNECT tells the broker to discard the will, so no offline message is
            // published.
            mqttClient.disconnect()
            mqttClient.close()
            LogUtil.d(TAG, "Disconnected")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "断联成功")
            // 关闭线程池
            executor.shutdown()
            synchronized(MqttHelper::class.java) {
                instance = null
            }
        } catch (e: MqttException) {
            e.printStackTrace()
            LogUtil.d(TAG, "Failed to disconnect: ${e.message}")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.MQTT, "断联失败: 异常: ${e.message}")
        }
    }

    /**
     * 手动触发重连（供外部调用）
     */
    fun manualReconnect() {
        LogUtil.d(TAG, "手动重连")
        // Resetting also clears isReconnecting, so reconnect() schedules a fresh chain of 10
        // attempts even if an earlier attempt is still pending.
        resetReconnectParams()
        reconnect()
    }
    
    /**
     * 重置重连状态（供外部调用）
     */
    fun resetReconnectState() {
        LogUtil.d(TAG, "重置重连状态")
        resetReconnectParams()
    }
    
    /**
     * Renames the property getter so it does not clash with the getReconnectStatus() function's
     * JVM signature.
     */
    @get:JvmName("reconnectStatusText")
    val reconnectStatus: String
        get() = getReconnectStatus()

    /**
     * 获取重连状态信息（供外部调用）
     */
    fun getReconnectStatus(): String {
        // Example: after three failed attempts, this reports 3/10 and a delay of 8 seconds.
        return "重连次数: $reconnectAttempts/$maxReconnectAttempts, 延迟: ${currentReconnectDelay}秒, 重连中: $isReconnecting"
    }
    
    /**
     * 检查是否正在重连（供外部调用）
     */
    fun isReconnecting(): Boolean {
        return isReconnecting
    }
    
    /**
     * 强制重连（供外部调用）
     */
    fun forceReconnect() {
        LogUtil.d(TAG, "强制断开连接并重新连接")
        try {
            // The client-initiated disconnect leaves the client object open for the connect()
            // scheduled below.
            if (mqttClient.isConnected) {
                mqttClient.disconnect()
                LogUtil.d(TAG, "强制断开连接成功")
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "强制断开连接失败: ${e.message}")
        }
        resetReconnectParams()
        // Runs one second later on the executor. Because the flag was cleared, connect() resets
        // the counters again.
        executor.schedule({
            connect()
        }, 1, TimeUnit.SECONDS)
    }
    
    /**
     * 检查MQTT连接健康状态（供外部调用）
     */
    fun checkConnectionHealth(): Boolean {
        // True only when the client reports connected and the last pushed state is CONNECTED. A
        // connected client whose state still reads FAILED returns false.
        val isConnected = mqttClient.isConnected
        LogUtil.d(TAG, "MQTT连接健康检查: isConnected=$isConnected, state=$connectionState")
        return isConnected && connectionState == ConnectionState.CONNECTED
    }
    
    /**
     * 更新连接状态并通知监听器
     */
    private fun updateConnectionState(newState: ConnectionState) {
        // Listeners run synchronously on whichever thread changes the state: the Paho callback,
        // the executor or the caller.
        connectionState = newState
        connectionStateListeners.forEach { it(newState) }
    }
    
    /**
     * 添加连接状态监听器（供外部调用）
     */
    fun addConnectionStateListener(listener: (ConnectionState) -> Unit) {
        // The immediate callback runs on the caller's thread with the state as of that moment.
        connectionStateListeners.add(listener)
        // 立即通知当前状态
        listener(connectionState)
    }
    
    /**
     * 移除连接状态监听器（供外部调用）
     */
    fun removeConnectionStateListener(listener: (ConnectionState) -> Unit) {
        // Lambdas compare by identity, so the same function instance that was added must be passed
        // here.
        connectionStateListeners.remove(listener)
    }


}
