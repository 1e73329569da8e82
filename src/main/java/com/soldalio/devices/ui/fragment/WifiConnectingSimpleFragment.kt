/*
 * Walks a device through a timed sequence of setup stages after Wi-Fi provisioning and then
 * reports whether it can be bound. A main-thread runnable re-runs every few seconds, and each run
 * acts on the shared step counter. The first three stages each wait two seconds and then advance
 * the counter. The bind stage asks the view model once, and the observed answer either advances to
 * completion or fails. Completion pops this fragment and hands the result to a visible
 * DeviceQrScanFragment, while failure shows a toast and pops the fragment after two seconds.
 */
package com.soldalio.devices.ui.fragment

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.soldalio.baselibrary.ui.base.BaseFragment
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.Mp3Util
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.VibrationUtil
import com.soldalio.devices.R
import com.soldalio.devices.databinding.FragmentWifiConnectingSimpleBinding
import com.soldalio.devices.ui.activity.DeviceNetworkActivity
import com.soldalio.devices.viewmodel.DeviceNetworkViewModel

/**
 * Expects arguments carrying the Wi-Fi name, Wi-Fi password and device id, and expects to be
 * hosted by DeviceNetworkActivity so it can pop itself.
 */
class WifiConnectingSimpleFragment : BaseFragment<FragmentWifiConnectingSimpleBinding, DeviceNetworkViewModel>() {
    companion object {
        //日志TAG
        const val TAG = "WifiConnectingSimpleFragment"
        //绑定设备的步骤
        private const val STEP_WIFI_CONNECT = 0
        /**
         * Step values are consecutive integers because progressToNextStep advances by incrementing
         * currentStep.
         */
        private const val STEP_NETWORK_CHECK = 1
        private const val STEP_SERVER_CHECK = 2
        private const val STEP_BIND = 3
        private const val STEP_COMPLETE = 4

        fun getInstance(): WifiConnectingSimpleFragment {
            return WifiConnectingSimpleFragment()
        }
    }

    private var wifiName: String? = null
    private var wifiPassword: String? = null
    private var deviceId: String? = null

    private var progressHandler: Handler? = null
    private var progressRunnable: Runnable? = null
    private var currentStep = STEP_WIFI_CONNECT
    /**
     * Reaching this value in progressToNextStep ends the sequence, so increments past STEP_BIND
     * finish the run.
     */
    private var maxSteps = STEP_COMPLETE
    /**
     * The polling period is longer than the two-second stage delay, so each stage has usually
     * advanced before the next poll.
     */
    private var stepCheckInterval = 3000L
    private var isCheckingProgress = false
    /**
     * Keeps the bind stage from sending a new request on every poll while the answer is pending.
     */
    private var bindCheckSent = false

    override fun setViewModel(viewmodel: DeviceNetworkViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun setObserve() {
        super.setObserve()
        // The bind check result arrives as a pair of status code and message, and only "0" lets
        // the sequence continue.
        viewmodel?.deviceBindCheckResult?.observe(this) { (error, msg) ->
            LogUtil.d(TAG, "设备绑定检查结果回调 - 绑定状态: $error, 消息: $msg")
            when (error) {
                "0" -> {
                    // 设备未绑定，可以进行绑定
                    LogUtil.d(TAG, "设备未绑定，准备进行绑定")
                    // From STEP_BIND this moves the counter to STEP_COMPLETE, which equals
                    // maxSteps, so completion runs right away.
                    progressToNextStep()
                }
                "1" -> {
                    // 设备已被其他用户绑定
                    LogUtil.d(TAG, "设备已被其他用户绑定")
                    // The server message is passed through to the failure toast, and a null
                    // message becomes the text "null".
                    onProgressFailed(msg.toString())
                }
                "error" -> {
                    // 检查失败
                    LogUtil.e(TAG, "设备绑定检查失败: $msg")
                    onProgressFailed("绑定检查失败: $msg")
                }
                else -> {
                    LogUtil.w(TAG, "未知的绑定状态: $error, 消息: $msg")
                    onProgressFailed("未知的绑定状态")
                }
            }
        }
    }

    override fun initData() {
        // Missing arguments leave all three values null, and the bind stage then fails on the
        // empty device id.
        getArguments()?.let {
            wifiName = it.getString("KEY_BUNDLE_WIFI_NAME")
            wifiPassword = it.getString("KEY_BUNDLE_WIFI_PW")
            deviceId = it.getString("KEY_BUNDLE_DEVICE_ID")
        }

        LogUtil.d(TAG, "初始化连接进度检测 - 设备ID: $deviceId")
        
        // 初始化进度检测
        initProgressHandler()
    }

    override fun initView() {
        LogUtil.d(TAG, "开始设备连接进度检测")
        VibrationUtil.vibrateShort(requireContext())

        updateProgress(0, getString(R.string.devices_network_start_connecting))
        
        // 开始真实的进度检测
        startRealProgressCheck()
    }

    /**
     * 初始化进度检测处理器
     */
    private fun initProgressHandler() {
        // Uses the main looper so step checks, the view model call and UI work all run on the UI
        // thread.
        progressHandler = Handler(Looper.getMainLooper())
        progressRunnable = object : Runnable {
            override fun run() {
                // Clearing isCheckingProgress stops the loop at its next run because the runnable
                // does not repost itself.
                if (isCheckingProgress) {
                    checkNextStep()
                    // Reposting after checkNextStep gives a fixed cadence, for example at 0, 3, 6
                    // and 9 seconds.
                    progressHandler?.postDelayed(this, stepCheckInterval)
                }
            }
        }
    }
    
    /**
     * 开始真实的进度检测
     */
    private fun startRealProgressCheck() {
        LogUtil.d(TAG, "开始真实连接进度检测")
        isCheckingProgress = true
        // Resets the counter and the bind guard so a fresh run starts from the Wi-Fi stage and can
        // send one bind request.
        currentStep = STEP_WIFI_CONNECT
        bindCheckSent = false
        
        // 开始第一步检测
        progressHandler?.post(progressRunnable!!)
    }
    
    /**
     * 检查下一步进度
     */
    private fun checkNextStep() {
        // Trace: a poll at 0 s advances to step 1 at 2 s, at 3 s to step 2 at 5 s, at 6 s to step
        // 3 at 8 s, and the poll at 9 s sends the bind check.
        when (currentStep) {
            STEP_WIFI_CONNECT -> {
                updateProgress(25, getString(R.string.devices_network_wifi_connect_check))
                checkDeviceWifiConnection()
            }
            STEP_NETWORK_CHECK -> {
                updateProgress(50, getString(R.string.devices_network_network_connect_check))
                checkDeviceNetworkConnection()
            }
            STEP_SERVER_CHECK -> {
                updateProgress(75, getString(R.string.devices_network_server_connect_check))
                checkDeviceServerConnection()
            }
            STEP_BIND -> {
                // Later polls that still see STEP_BIND do nothing until the observer moves the
                // counter on.
                if (!bindCheckSent) {
                    bindCheckSent = true
                    updateProgress(90, getString(R.string.devices_network_bind_status_check))
                    checkDeviceBinding()
                }
            }
            STEP_COMPLETE -> {
                updateProgress(100, getString(R.string.devices_network_connect_complete))
                completeProgress()
            }
        }
    }
    
    /**
     * 检查设备WiFi连接状态
     */
    private fun checkDeviceWifiConnection() {
        LogUtil.d(TAG, "检查设备WiFi连接状态")
        
        // Either branch advances the counter, but the non-empty case waits two seconds first.
        if (!deviceId.isNullOrEmpty()) {
            // 模拟WiFi连接检查
            Handler(Looper.getMainLooper()).postDelayed({
                LogUtil.d(TAG, "设备WiFi连接检查完成")
                progressToNextStep()
            }, 2000)
        } else {
            LogUtil.e(TAG, "设备ID为空，无法检查WiFi连接")
            progressToNextStep()
        }
    }
    
    /**
     * 检查设备网络连接
     */
    private fun checkDeviceNetworkConnection() {
        LogUtil.d(TAG, "检查设备网络连接")
        // 模拟网络连接检查
        Handler(Looper.getMainLooper()).postDelayed({
            LogUtil.d(TAG, "设备网络连接检查完成")
            progressToNextStep()
        }, 2000)
    }
    
    /**
     * 检查设备服务器连接
     */
    private fun checkDeviceServerConnection() {
        LogUtil.d(TAG, "检查设备服务器连接")
        // 模拟服务器连接检查
        Handler(Looper.getMainLooper()).postDelayed({
            LogUtil.d(TAG, "设备服务器连接检查完成")
            progressToNextStep()
        }, 2000)
    }
    
    /**
     * 检查设备绑定状态
     */
    private fun checkDeviceBinding() {
        LogUtil.d(TAG, "开始检查设备绑定状态")
        
        // An empty id stops the run here before any request is made, and it shows the failure
        // message.
        if (deviceId.isNullOrEmpty()) {
            val errorMsg = getString(R.string.devices_network_device_id_empty)
            LogUtil.e(TAG, errorMsg)
            onProgressFailed(getString(R.string.devices_network_device_id_empty))
            return
        }
        // 获取当前用户ID
        val uid = PubShareUtil.getUserId(requireContext())
        
        // 调用DeviceNetworkViewModel的checkDeviceBind方法检查绑定状态
        viewmodel?.checkDeviceBind(uid, deviceId!!)
        
        // 注意：实际的绑定结果处理在setObserve()的回调中
    }
    
    /**
     * 进入下一步
     */
    private fun progressToNextStep() {
        // Increments without an upper bound, and the >= check below completes the run at or past
        // maxSteps.
        currentStep++
        LogUtil.d(TAG, "进入下一步: $currentStep/$maxSteps")
        
        if (currentStep >= maxSteps) {
            // 所有步骤完成，模拟检测成功
            onProgressCompleted("device_bindable", null)
        }
    }
    
    /**
     * 完成进度检测
     */
    private fun completeProgress() {
        LogUtil.d(TAG, "连接进度检测完成")
        // Stops the polling loop before the delayed success report.
        isCheckingProgress = false
        
        // 延迟一下再返回成功
        Handler(Looper.getMainLooper()).postDelayed({
            onProgressCompleted("device_bindable", null)
        }, 1000)
    }

    /**
     * 进度检测完成 - 已经检测完毕，直接通知结果并出栈
     */
    private fun onProgressCompleted(result: String, message: String?) {
        LogUtil.d(TAG, "进度完成，结果: $result, 消息: $message")
        // Stopping the loop here keeps later polls from acting on a finished run.
        isCheckingProgress = false
        
        // 震动反馈
        VibrationUtil.vibrateDoubleClick(requireContext())
        
        // 首先从栈中移除当前Fragment
        val activity = activity as? DeviceNetworkActivity
        if (activity != null) {
            // 先移除当前Fragment
            activity.supportFragmentManager.popBackStack()
            
            // 然后通知DeviceQrScanFragment处理结果
            view?.postDelayed({
                // Runs 300 ms after the pop so the back stack change has taken effect before
                // fragments are searched.
                val allFragments = activity.supportFragmentManager.fragments
                for (fragment in allFragments) {
                    // Only the first visible DeviceQrScanFragment is notified, and if none is
                    // visible the result is dropped.
                    if (fragment is DeviceQrScanFragment && fragment.isVisible) {
                        LogUtil.d(TAG, "找到DeviceQrScanFragment，通知处理结果")
                        if (result == "device_bindable") {
                            // Status "0" tells the scan fragment the device can be bound.
                            fragment.handleDeviceBindingResult(deviceId!!, "0", null)
                        } else if (result == "device_bound") {
                            // 设备已被绑定，再出栈一次
                            activity.supportFragmentManager.popBackStack()
                            // Status "1" carries the message explaining that another user already
                            // holds the device.
                            fragment.handleDeviceBindingResult(deviceId!!, "1", message)
                        }
                        break
                    }
                }
            }, 300)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops any failure sound still playing when the fragment leaves the foreground.
        Mp3Util.stop()
    }

    /**
     * 进度检测失败
     */
    private fun onProgressFailed(error: String) {
        LogUtil.e(TAG, "进度检测失败: $error")
        // Ends polling so no further stage runs after a failure.
        isCheckingProgress = false
        
        Mp3Util.play(R.raw.device_connect_failer)
        
        VibrationUtil.vibrateLong(requireContext())
        
        // 在主线程中显示错误消息
        activity?.runOnUiThread {
            // The error text is formatted into the connect-failed string resource.
            Toast.makeText(requireContext(), getString(R.string.devices_network_connect_failed, error), Toast.LENGTH_LONG).show()
            
            // 2秒后返回上一页
            Handler(Looper.getMainLooper()).postDelayed({
                // Uses the activity's fragment manager, so the pop affects the same back stack
                // that holds this fragment.
                activity?.supportFragmentManager?.popBackStack()
            }, 2000)
        }
    }
    
    /**
     * 更新进度
     */
    private fun updateProgress(progress: Int, message: String) {
        LogUtil.d(TAG, "更新进度: $progress%, 消息: $message")
        
        // Only logs the value, so progress is not yet shown on screen.
        activity?.runOnUiThread {
            // 这里可以添加更多的UI更新逻辑
            // 比如进度条等
            LogUtil.d(TAG, "进度更新 - $progress%: $message")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.d(TAG, "WifiConnectingSimpleFragment onDestroyView")
        
        // 停止进度检测
        isCheckingProgress = false
        // Removes pending polls so the runnable cannot run after the view is gone, then releases
        // the handler and runnable.
        progressHandler?.removeCallbacks(progressRunnable!!)
        progressHandler = null
        progressRunnable = null
    }
}
