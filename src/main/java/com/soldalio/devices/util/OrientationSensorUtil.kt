/*
 * Watches the accelerometer and sorts how the device is lying by the angle between gravity and the
 * z axis, reporting each change to an OrientationChangeListener. The constructor looks up the
 * sensor, start registers this object for readings, and stop unregisters it. In between,
 * onSensorChanged passes every reading through calculateOrientation and calls the listener only
 * when the result differs from currentOrientation, which is also the value held inside the 30–60
 * degree band.
 */
package com.soldalio.devices.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.soldalio.baselibrary.util.LogUtil
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.sqrt

class OrientationSensorUtil(
    private val context: Context,
    private val listener: OrientationChangeListener
) : SensorEventListener {
    
    companion object {
        private const val TAG = "OrientationSensorUtil"
    }
    
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    /**
     * Starts as the unknown value, so the first reading that classifies as one of the other two
     * values triggers a listener call.
     */
    var currentOrientation = "未知"  // "横放", "竖放", "未知"
        private set
    // 监听状态
    var isListening = false
        private set
    interface OrientationChangeListener {
        fun onOrientationChanged(orientation: String)
    }

    init {
        initSensor()
    }

    private fun initSensor() {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        
        if (accelerometer == null) {
            LogUtil.w(TAG, "加速度传感器不可用")
        } else {
            LogUtil.d(TAG, "加速度传感器初始化成功")
        }
    }
    
    fun start() {
        if (isListening) {
            LogUtil.w(TAG, "方向监听已经开始")
            return
        }
        
        // With no accelerometer this block is skipped, and start returns without logging or
        // changing state.
        accelerometer?.let {
            // A null sensorManager counts as a failed registration through the elvis fallback.
            val success = sensorManager?.registerListener(
                this,
                it,
                SensorManager.SENSOR_DELAY_NORMAL
            ) ?: false
            
            if (success) {
                isListening = true
                LogUtil.d(TAG, "开始监听设备方向变化")
            } else {
                LogUtil.e(TAG, "注册方向监听失败")
            }
        }
    }
    
    fun stop() {
        if (!isListening) return
        
        // Removes this listener from every sensor it was registered with.
        sensorManager?.unregisterListener(this)
        isListening = false
        LogUtil.d(TAG, "停止监听设备方向变化")
    }
    
    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null && event.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            
            val newOrientation = calculateOrientation(x, y, z)
            // Readings that give the same class are dropped, so the listener hears only
            // transitions and not the stream of readings.
            if (newOrientation != currentOrientation) {
                val oldOrientation = currentOrientation
                currentOrientation = newOrientation
                LogUtil.d(TAG, "设备方向变化: $oldOrientation -> $currentOrientation")
                listener.onOrientationChanged(currentOrientation)
            }
        }
    }
    
    /**
     * Tilt is acos(|z|/g). Lying flat with x=0, y=0, z=9.8 gives g=9.8 and 0 degrees, hence "竖放".
     * Standing on an edge with x=9.8, z=0 gives 90 degrees, hence "横放". A magnitude under 2.0, as
     * in free fall, gives the unknown value.
     */
    private fun calculateOrientation(x: Float, y: Float, z: Float): String {
        // 计算重力加速度向量的大小
        val g = sqrt((x * x + y * y + z * z).toDouble())
        
        // 如果加速度太小，返回未知
        if (g < 2.0) return "未知"
        
        // 计算倾角（单位：度）
        val angle = acos(abs(z.toDouble()) / g) * 180 / Math.PI
        
        // Between 30 and 60 degrees the current class is returned, so a 45 degree reading
        // (x=z=6.93) changes nothing, and small wobbles near one threshold cannot flip the result
        // back and forth; from the unknown state such a reading stays unknown.
        return when {
            angle < 30.0 -> "竖放"    // 0-30度倾角为竖放
            angle > 60.0 -> "横放"    // 60度以上倾角为横放
            else -> currentOrientation // 30-60度保持当前状态
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // 不需要处理精度变化
    }
}
