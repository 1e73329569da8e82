/*
 * Drives a device network-setup screen. It encodes the Wi-Fi name, password, a server field and
 * the user id into a QR bitmap, shows a 90-second countdown, and waits on an MQTT listener for the
 * device to report that it joined the network. A success report cancels the countdown and asks the
 * view model whether the device is already bound. The deviceBindCheckResult observer then opens
 * either a naming dialog, which leads to bindDevice and the deviceBindResult observer, or an
 * already-bound dialog. The volatile isNeedReceiveMessage flag gates MQTT callbacks, while
 * isBindingInProgress, hasBindDailog and isTimeoutPending guard against duplicate binds, duplicate
 * dialogs and a timeout that fires while the fragment is not resumed.
 */
package com.soldalio.devices.ui.fragment

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.Toast
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.soldalio.baselibrary.model.EventCode
import com.soldalio.baselibrary.model.EventMessage
import com.soldalio.baselibrary.ui.base.BaseFragment
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.Mp3Util
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.VibrationUtil
import com.soldalio.devices.R
import com.soldalio.devices.databinding.FragmentDeviceQrScanBinding
import com.soldalio.devices.ui.activity.DeviceNetworkActivity
import com.soldalio.devices.util.DeviceNetworkMqttHelper
import com.soldalio.devices.util.OrientationSensorUtil
import com.soldalio.devices.viewmodel.DeviceNetworkViewModel
import org.greenrobot.eventbus.EventBus

class DeviceQrScanFragment : BaseFragment<FragmentDeviceQrScanBinding, DeviceNetworkViewModel>() {

    companion object {
        const val TAG = "DeviceQrScanFragment"
        /**
         * Total QR lifetime in seconds; startCountDown multiplies it by 1000, so the timer runs 90
         * 000 ms and ticks about once per COUNTDOWN_INTERVAL.
         */
        const val QR_CODE_TIMEOUT_SECONDS = 90L
        const val COUNTDOWN_INTERVAL = 1000L // Ticker 1秒间隔
        /**
         * Bundle key under which navigateToConnectingPage passes the device id forward; the two
         * Wi-Fi keys are written there as literal strings instead.
         */
        const val KEY_BUNDLE_DEVICE_ID = "KEY_BUNDLE_DEVICE_ID"
        const val MAX_TIME_INTERVAL_THRESHOLD = 30000L

        fun newInstance(): DeviceQrScanFragment {
            return DeviceQrScanFragment()
        }
    }

    /**
     * Only one timer exists at a time: startCountDown cancels the previous one before replacing
     * it, and the success, naming and bound-dialog paths cancel it so a late onFinish cannot
     * navigate back.
     */
    private var countDownTimer: CountDownTimer? = null
    private var wifiName: String? = null
    private var wifiPassword: String? = null
    private var serverIp: String? = null
    /**
     * True while the already-bound dialog is showing; the bind-check observer reads it so that a
     * repeated status "1" does not stack a second dialog.
     */
    private var hasBindDailog: Boolean = false

    // MQTT相关
    private var deviceNetworkMqttHelper: DeviceNetworkMqttHelper? = null
    /**
     * Written on the UI thread and read on the MQTT callback thread, hence volatile; it is true
     * between initMqttListener (or an error retry) and the first accepted success report.
     */
    @Volatile
    private var isNeedReceiveMessage: Boolean = false  // 控制是否需要接收MQTT消息的标志
    /**
     * Filled from a success report or an online notice, and required non-null by bindDevice and by
     * the status "0" branch of the bind-check observer.
     */
    private var deviceId: String? = null
    /**
     * Set in bindDevice just before the view model call, and cleared only by onDeviceBindSuccess
     * or onDeviceBindFailed.
     */
    private var isBindingInProgress: Boolean = false // 防重复提交标志
    private var hasPlaySecond: Boolean = false
    /**
     * Set when the countdown ends while the fragment is not resumed, so that onResume performs the
     * back navigation later instead of it happening in the background.
     */
    private var isTimeoutPending: Boolean = false // 标记是否有待处理的超时操作
    private var orientationSensorUtil: OrientationSensorUtil? = null
    /**
     * Chains the guidance audio: when voice_scan1 finishes, voice_scaning1 starts, with whether
     * the fragment is currently resumed passed along. The same lambda instance must be removed in
     * onDestroyView, which is why it is held in a field.
     */
    private val mp3CompletionListener: (Int) -> Unit = { id ->
        when (id) {
            R.raw.voice_scan1 -> {
                Mp3Util.play(R.raw.voice_scaning1, isResumed)
            }
        }
    }

    override fun setViewModel(viewModel: DeviceNetworkViewModel?) {
        binding.viewmodel = viewModel
    }

    /**
     * Reads the Wi-Fi name and password from the arguments; without arguments both stay null, and
     * Kotlin string templates then write them into the QR text as the word null.
     */
    override fun initData() {
        LogUtil.d(TAG, "=== DeviceQrScanFragment initData 开始 ===")
        
        // 获取传递的WiFi信息
        arguments?.let {
            wifiName = it.getString("KEY_BUNDLE_WIFI_NAME")
            wifiPassword = it.getString("KEY_BUNDLE_WIFI_PW")
            LogUtil.d(TAG, "获取WiFi信息 - SSID: $wifiName, 密码长度: ${wifiPassword?.length ?: 0}")
        }

        LogUtil.d(TAG, "Mp3Util初始化完成")
        initVoicePlayback()
        LogUtil.d(TAG, "=== DeviceQrScanFragment initData 完成 ===")
    }

    /**
     * Order matters. serverIp is assigned before the QR is generated because the QR text embeds
     * it. MQTT listening opens after the timer exists, so a success report always has a countdown
     * to cancel.
     */
    override fun initView() {
        LogUtil.d(TAG, "=== DeviceQrScanFragment initView 开始 ===")
        setupViews()
        
        serverIp = "deprecated"
        generateAndDisplayQrCode()
        startCountDown()
        initMqttListener()
        LogUtil.d(TAG, "=== DeviceQrScanFragment initView 完成 ===")
    }

    /**
     * Registers the completion listener before starting voice_scan1, so the chained follow-up clip
     * is not missed.
     */
    private fun initVoicePlayback() {
        LogUtil.d(TAG, "开始播放扫码引导音 voice_scan1")
        Mp3Util.addOnCompletionListener(mp3CompletionListener)
        Mp3Util.play(R.raw.voice_scan1)
    }

    private fun setupViews() {
        LogUtil.d(TAG, "设置视图组件")
        
        // 返回按钮
        binding.titleBar.btnBack.setOnClickListener {
            LogUtil.d(TAG, "用户点击返回按钮")
            requireActivity().onBackPressed()
        }

        // 设置提示文本（使用HTML格式，支持颜色标签）
        val tipsText = getString(R.string.devices_qr_code_tips)
        // The tips resource may contain HTML tags, so it is parsed in legacy mode; once the
        // countdown ticks, updateQrTipsText replaces this text.
        binding.tvQrTips.text = Html.fromHtml(tipsText, Html.FROM_HTML_MODE_LEGACY)
        
        LogUtil.d(TAG, "视图组件设置完成")
    }

    private fun generateAndDisplayQrCode() {
        LogUtil.d(TAG, "服务器IP已获取，开始生成二维码: $serverIp")
        generateQrCode()
    }

    private fun startCountDown() {
        LogUtil.d(TAG, "启动90秒倒计时")
        countDownTimer?.cancel()
        
        // Runs for 90 000 ms with 1000 ms ticks. Nothing in onPause cancels it, so it keeps
        // running while paused, which is why onFinish checks isResumed.
        countDownTimer = object : CountDownTimer(QR_CODE_TIMEOUT_SECONDS * 1000, COUNTDOWN_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time, e.g. 89 400 ms shows as 89 seconds.
                val seconds = millisUntilFinished / 1000
                updateQrTipsText(seconds.toInt())
                
                // 每5秒打印一次倒计时日志
                if (seconds % 5 == 0L) {
                    LogUtil.d(TAG, "二维码倒计时剩余: ${seconds}秒")
                }
            }

            override fun onFinish() {
                LogUtil.w(TAG, "二维码超时(90秒)")
                // 如果当前在前台，直接执行超时操作
                if (isResumed) {
                    LogUtil.w(TAG, "当前在前台，执行返回操作")
                    VibrationUtil.vibrateLong(requireContext())
                    requireActivity().onBackPressed()
                } else {
                    // 如果不在前台，设置标志，在onResume中执行操作
                    LogUtil.w(TAG, "当前不在前台(isResumed=false)，标记超时等待返回前台处理")
                    isTimeoutPending = true
                }
            }
        }.start()
        
        LogUtil.d(TAG, "倒计时器启动成功")
    }

    /**
     * Places the seconds value inside a colored font tag and parses it as HTML. It is called from
     * onTick, which runs on the main thread that created the timer.
     */
    private fun updateQrTipsText(seconds: Int) {
        val tipsTemplate = "二维码 <font color=\"#007AFF\">${seconds}秒</font> 内有效，失效后需要重新获取"
        binding.tvQrTips.text = Html.fromHtml(tipsTemplate, Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Any exception from encoding or bitmap creation is caught and only logged, which leaves the
     * QR image view unchanged.
     */
    private fun generateQrCode() {
        LogUtil.d(TAG, "开始生成二维码")
        
        try {
            val userId = PubShareUtil.getUserId(requireContext())
            // Follows the common WIFI: key:value; QR layout, with T for security, P for password
            // and S for SSID, plus IP and U fields carrying serverIp and the user id.
            val qrContent = "WIFI:T:WPA;P:$wifiPassword;S:$wifiName;IP:$serverIp;U:$userId;"
            
            // 日志中隐藏WiFi密码
            LogUtil.d(TAG, "二维码内容: WIFI:T:WPA;P:***;S:$wifiName;IP:$serverIp;U:$userId;")
            val writer = QRCodeWriter()
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.MARGIN] = 1
            
            // Requests an 800 x 800 matrix with a one-module margin and UTF-8 so non-ASCII SSIDs
            // encode; the width and height read back from the matrix size the bitmap.
            val bitMatrix: BitMatrix = writer.encode(qrContent, BarcodeFormat.QR_CODE, 800, 800, hints)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val pixels = IntArray(width * height)
            
            for (y in 0 until height) {
                for (x in 0 until width) {
                    // Row-major packing: with width 800, pixel x=3, y=2 goes to index 2*800+3 =
                    // 1603, which matches the stride of width passed to setPixels.
                    pixels[y * width + x] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
                }
            }
            
            // RGB_565 holds pure black and white exactly and uses 2 bytes per pixel instead of 4.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            
            binding.ivQrCode.setImageBitmap(bitmap)
            LogUtil.d(TAG, "二维码生成成功，尺寸: ${width}x${height}")

            LogUtil.d(TAG, "二维码生成完成，等待设备扫码")
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "二维码生成失败: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 初始化MQTT监听
     */
    private fun initMqttListener() {
        LogUtil.d(TAG, "初始化MQTT监听")

        // 获取MQTT助手单例并添加监听器
        deviceNetworkMqttHelper = DeviceNetworkMqttHelper.getInstance()
        deviceNetworkMqttHelper?.init(requireContext()) // 初始化
        deviceNetworkMqttHelper?.addDeviceNetworkListener(deviceNetworkListener)

        // 开始监听设备配网消息
        val userId = PubShareUtil.getUserId(requireContext())
        // Subscribes before the gate below is raised; a report that arrives in between is dropped
        // by the listener's flag check.
        deviceNetworkMqttHelper?.startListeningDeviceNetwork(userId)

        // 设置标志为true，开始接收消息
        isNeedReceiveMessage = true

        LogUtil.d(TAG, "MQTT监听初始化完成，开始接收消息")
    }

    /**
     * 设备配网监听器
     */
    private val deviceNetworkListener = object : DeviceNetworkMqttHelper.DeviceNetworkListener {
        // Runs on the MQTT thread and accepts only the first success report per listening window.
        // It stores the device id, stops the countdown and asks the view model for the bind
        // status, whose answer arrives in the deviceBindCheckResult observer.
        override fun onDeviceNetworkSuccess(deviceInfo: DeviceNetworkMqttHelper.DeviceNetworkInfo) {
            // 检查是否还需要处理消息
            if (!isNeedReceiveMessage) {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "当前不需要接收MQTT消息，忽略配网成功通知")
                return
            }
            
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "=== 收到设备配网成功通知 ===")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设备信息: $deviceInfo")
            // 在消息线程上立即清除标志，防止后续消息在UI任务执行前重复通过检查
            isNeedReceiveMessage = false

            // When activity is null, the block is skipped entirely: the gate is still closed, but
            // no bind check starts.
            activity?.runOnUiThread {
                // 立即设置标志，防止重复处理
                isNeedReceiveMessage = false
                deviceId = deviceInfo.deviceId
                FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设置设备ID: $deviceId")

                countDownTimer?.cancel()
                // 设备配网成功，检查设备绑定状态
                val userId = PubShareUtil.getUserId(requireContext())
                viewmodel?.checkDeviceBind(userId, deviceInfo.deviceId)
            }
        }

        // Only logs. The gate and the countdown are left untouched, so the QR stays valid and a
        // later success report is still accepted.
        override fun onDeviceNetworkFailed(error: String) {
            LogUtil.e(TAG, "=== 设备配网失败 ===")
            LogUtil.e(TAG, "错误信息: $error")

            activity?.runOnUiThread {
                // 配网失败，继续等待
                LogUtil.d(TAG, "设备配网失败，继续等待...")
            }
        }

        // Not gated by isNeedReceiveMessage: it updates deviceId on the UI thread whenever this
        // listener is registered.
        override fun onDeviceOnline(deviceId: String, onlineTime: Long) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "=== 设备上线通知 ===")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设备ID: $deviceId, 上线时间: $onlineTime")

            activity?.runOnUiThread {
                // 保存设备ID
                this@DeviceQrScanFragment.deviceId = deviceId
            }
        }
    }
    
    /**
     * 导航到连接进度页面
     */
    private fun navigateToConnectingPage() {
        FileSaveUtil.writeLog(FileSaveUtil.FileName.DEVICE_MQTT, "设备配网成功，跳转到连接进度页面")
        // Does nothing unless the host is DeviceNetworkActivity, because the safe cast yields null
        // otherwise.
        val activity = activity as? DeviceNetworkActivity
        activity?.let {
            val bundle = Bundle().apply {
                putString("KEY_BUNDLE_WIFI_NAME", wifiName)
                putString("KEY_BUNDLE_WIFI_PW", wifiPassword)
                putString(KEY_BUNDLE_DEVICE_ID, deviceId)
            }
            // Hands the Wi-Fi credentials and device id to the host's command handler, with
            // device_qr_scan_fragment as the source and action_next as the action.
            it.doCommand("device_qr_scan_fragment", "action_next", bundle)
        }

    }


    /**
     * 处理从连接进度页面返回的设备绑定结果
     */
    fun handleDeviceBindingResult(deviceId: String, bindStatus: String, message: String?) {
        LogUtil.d(TAG, "从连接进度页面返回，处理设备绑定结果")
        LogUtil.d(TAG, "设备ID: $deviceId, 绑定状态: $bindStatus, 消息: $message")

        // Stores the id and closes the receive gate before any dialog opens, so MQTT reports that
        // arrive during the dialog are ignored.
        this.deviceId = deviceId
        LogUtil.d(TAG, "停止MQTT监听，防止重复处理")
        isNeedReceiveMessage = false

        // Status "0" means unbound and "1" means bound elsewhere; any other value also ends in the
        // bound dialog, with a generic message. Both bound cases pass isStop true, so dismissing
        // the dialog finishes the activity.
        when (bindStatus) {
            "0" -> {
                LogUtil.d(TAG, "设备未绑定，显示设备命名对话框")
                showDeviceNamingDialog()
            }
            "1" -> {
                LogUtil.d(TAG, "设备已被其他用户绑定，显示已绑定对话框")
                val dialogMessage = message ?: resources.getString(R.string.devices_dialog_bound_message)
                showDeviceAlreadyBoundDialog(dialogMessage, true)
            }
            else -> {
                LogUtil.w(TAG, "未知的绑定状态: $bindStatus")
                showDeviceAlreadyBoundDialog("设备绑定状态异常，请重试", true)
            }
        }
    }

    /**
     * 显示设备命名对话框
     */
    private fun showDeviceNamingDialog() {
        // Stops the countdown and detaches the MQTT listener first, so neither a timeout nor
        // another report can interrupt naming; the subscription itself is dropped only after the
        // bind result arrives.
        LogUtil.d(TAG, "显示设备命名对话框")

        // 停止二维码倒计时
        countDownTimer?.cancel()
        LogUtil.d(TAG, "已停止二维码倒计时")

        // 移除MQTT监听器，防止重复通知
        deviceNetworkMqttHelper?.removeDeviceNetworkListener(deviceNetworkListener)
        LogUtil.d(TAG, "已移除MQTT监听器")


        Mp3Util.play(R.raw.device_connect_success, isResumed)

        val context = requireContext()
        val layoutInflater = LayoutInflater.from(context)
        val dialogView = layoutInflater.inflate(R.layout.devices_dialog_device_naming, null)

        val deviceNameInput = dialogView.findViewById<android.widget.EditText>(R.id.et_device_name)
        val confirmButton = dialogView.findViewById<android.widget.Button>(R.id.btn_confirm)

        // 光标定位到末尾
        deviceNameInput.setSelection(deviceNameInput.text.length)

        // Not cancelable, so the confirm button is the only way out and needs a valid name.
        val dialog = android.app.AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // 输入框变化后动态控制按钮置灰（去除空格后是否为空）
        deviceNameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Enables confirm only when the trimmed text is non-empty, so input made only of
            // spaces keeps the button disabled.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()?.trim().orEmpty()
                confirmButton.isEnabled = text.isNotEmpty()
            }
        })

        // 约束输入：长度1-10，支持中文/英文/数字，过滤特殊字符与空格，提示文案
        deviceNameInput.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                if (source.isEmpty()) return@InputFilter null // 允许删除等操作
                // Tests one character at a time against Han characters, ASCII letters and digits;
                // spaces and symbols are dropped.
                val allowedRegex = Regex("[\\p{IsHan}A-Za-z0-9]")
                val sb = StringBuilder()
                var changed = false
                var invalid = false
                // 只处理新增片段
                for (i in start until end) {
                    val ch = source[i]
                    if (allowedRegex.matches(ch.toString())) {
                        sb.append(ch)
                    } else {
                        changed = true
                        invalid = true
                    }
                }
                var filtered = sb.toString()
                val destLen = dest.length
                val removed = (dend - dstart)
                // Room left after the replaced span: with an 8-character dest and no selection,
                // maxAdd = 10 - 8 = 2. Selecting 3 characters to overwrite raises it to 5.
                val maxAdd = 10 - (destLen - removed)
                // The text is already at 10 characters outside the selection, so any insertion is
                // rejected by returning an empty string.
                if (maxAdd <= 0) {
                    Toast.makeText(deviceNameInput.context, "长度限定1-10个字符", Toast.LENGTH_SHORT).show()
                    return@InputFilter ""
                }
                // Example: pasting "xyz!" into an 8-character text filters it to "xyz", cuts that
                // to "xy", and shows both the length toast and the character toast.
                if (filtered.length > maxAdd) {
                    Toast.makeText(deviceNameInput.context, "长度限定1-10个字符", Toast.LENGTH_SHORT).show()
                    filtered = filtered.substring(0, maxAdd)
                    changed = true
                }
                if (invalid) {
                    Toast.makeText(deviceNameInput.context, "仅支持中文、英文、数字，不支持特殊符号", Toast.LENGTH_SHORT).show()
                }
                // Returning null keeps the original source, including any spans it carries; a
                // replacement is returned only when something was dropped or cut.
                if (!changed) return@InputFilter null
                // 返回过滤后的内容，插入到dest时会自动按dstart~dend替换
                if (filtered.isEmpty() && (end - start) > 0) return@InputFilter ""
                return@InputFilter filtered
            }
        )

        // Re-checks the trimmed name here as well, even though the watcher already disables the
        // button for blank input.
        confirmButton.setOnClickListener {
            val deviceName = deviceNameInput.text.toString().trim()

            // 验证设备名称：必填
            if (deviceName.isEmpty()) {
                Toast.makeText(requireContext(), "请输入1-10位中文、英文或数字", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            LogUtil.d(TAG, "用户输入设备名称: $deviceName")
            // The dialog closes before binding; the outcome is signalled only by audio and
            // navigation in the bind result handlers.
            dialog.dismiss()

            // 调用绑定设备API
            bindDevice(deviceName)
        }

        dialog.show()
        dialogStyle(dialog)

    }

    /**
     * Both dialogs call this after show(). The width is the screen width minus 34 dp on each side:
     * at density 3.0 on a 1080 px screen the margin is 102 px, so the dialog is 876 px wide.
     */
    private fun dialogStyle(dialog: AlertDialog) {
        dialog.window?.setBackgroundDrawableResource(R.drawable.devices_dialog_background)

        // 限制对话框宽度
        val params = dialog.window?.attributes
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        // 左右各 34dp
        val marginPx = (34 * displayMetrics.density).toInt()
        params?.width = screenWidth - marginPx * 2
        dialog.window?.attributes = params
    }

    /**
     * 显示设备已绑定对话框
     * @param message 提示消息
     * @param isStop 是否停止页面
     */
    private fun showDeviceAlreadyBoundDialog(message: String, isStop: Boolean) {
        LogUtil.d(TAG, "显示设备已绑定对话框: $message")

        // 停止二维码倒计时
        countDownTimer?.cancel()
        LogUtil.d(TAG, "已停止二维码倒计时")

        // 移除MQTT监听器，防止重复通知
        deviceNetworkMqttHelper?.removeDeviceNetworkListener(deviceNetworkListener)
        LogUtil.d(TAG, "已移除MQTT监听器")

        val context = requireContext()
        val layoutInflater = android.view.LayoutInflater.from(context)
        val dialogView = layoutInflater.inflate(R.layout.devices_dialog_device_bound, null)

        val messageTextView = dialogView.findViewById<android.widget.TextView>(R.id.tv_message)
        val confirmButton = dialogView.findViewById<android.widget.Button>(R.id.btn_confirm)

        messageTextView.text = message

        val dialog = android.app.AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // Confirm dismisses the dialog and then presses back. Dismissal also runs the listener
        // below, so with isStop true the activity is finished as well.
        confirmButton.setOnClickListener {
            LogUtil.d(TAG, "用户确认设备已绑定提示，准备关闭页面")
            hasBindDailog = false
            dialog.dismiss()
            // 返回上一页
            requireActivity().onBackPressed()
        }

        // Runs on every dismissal, including the one triggered by confirm, and resets
        // hasBindDailog.
        dialog.setOnDismissListener {
            LogUtil.d(TAG, "设备已绑定对话框消失，执行清理和关闭操作")
            hasBindDailog = false
            // Only with isStop true does dismissal also stop MQTT listening and finish the
            // activity; with false, the confirm button's back press is the only navigation.
            if (isStop){
                countDownTimer?.cancel()
                stopMqttListeningCompletely()
                requireActivity().finish()
            }
        }

        // Raised before show(), so a repeated status "1" that arrives right away already sees a
        // dialog on screen.
        hasBindDailog = true
        dialog.show()
        dialogStyle(dialog)
    }

    /**
     * 绑定设备
     * @param deviceName 设备名称
     */
    private fun bindDevice(deviceName: String) {
        LogUtil.d(TAG, "开始绑定设备 - 设备ID: $deviceId, 设备名称: $deviceName")

        // Rejects a second bind while one is in flight.
        if (isBindingInProgress) {
            LogUtil.w(TAG, "设备绑定正在进行中，忽略重复请求")
            return
        }

        // A null or empty id returns before the in-progress flag is set, so no bind result is
        // awaited; the naming dialog is already closed at this point.
        if (deviceId.isNullOrEmpty()) {
            LogUtil.e(TAG, "设备ID为空，无法绑定设备")
            return
        }

        val userId = PubShareUtil.getUserId(requireContext())

        // 设置防重复标志
        isBindingInProgress = true
        LogUtil.d(TAG, "设置绑定进行中标志")

        // The result arrives asynchronously through deviceBindResult, observed in setObserve.
        viewmodel?.bindDevice(userId, deviceId!!, deviceName)
    }

    /**
     * 设备绑定成功处理
     */
    private fun onDeviceBindSuccess() {
        LogUtil.d(TAG, "设备绑定成功，准备跳转到主应用")

        // 重置防重复标志
        isBindingInProgress = false
        LogUtil.d(TAG, "重置绑定进行中标志")

        // 检查Fragment和Activity状态
        if (!isAdded || activity == null) {
            LogUtil.w(TAG, "Fragment已分离，无法处理绑定成功")
            return
        }

        Mp3Util.play(R.raw.voice_finish1, isResumed)
        // Posted sticky, so a subscriber that registers later still receives the mode change;
        // navigateToMainApp posts the same event again before finishing.
        EventBus.getDefault()
            .postSticky(
                EventMessage(
                    EventCode.CHANGE_MAIN_MODE,
                    "切换到伴学模式3",
                    2
                )
            )
        // 延迟1秒跳转
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // 再次检查Fragment状态
            if (isAdded && activity != null) {
                // Runs 1000 ms later and re-checks attachment, since the fragment may have been
                // detached during the delay.
                tryStartMainActivity()
            } else {
                LogUtil.w(TAG, "延迟执行时Fragment已分离，跳过跳转操作")
            }
        }, 1000)
    }

    /**
     * 设备绑定失败处理
     */
    private fun onDeviceBindFailed() {
        LogUtil.d(TAG, "设备绑定失败，返回到上一页")

        // 重置防重复标志
        isBindingInProgress = false
        LogUtil.d(TAG, "重置绑定进行中标志")
        // The failure clip plays even when the fragment is detached; the back press follows 2000
        // ms later, and only if the fragment is still attached.
        Mp3Util.play(R.raw.device_connect_failer, isResumed)

        // 检查Fragment和Activity状态
        if (!isAdded || activity == null) {
            LogUtil.w(TAG, "Fragment已分离，无法处理绑定失败")
            return
        }

        // 延迟2秒返回
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // 再次检查Fragment状态
            if (isAdded && activity != null) {
                requireActivity().onBackPressed()
            } else {
                LogUtil.w(TAG, "延迟执行时Fragment已分离，跳过返回操作")
            }
        }, 2000)
    }

    /**
     * 通知切换到伴学模式并关闭当前页面
     */
    private fun navigateToMainApp() {
        // Finishes the host activity rather than starting another screen. The catch path shows a
        // long toast and still finishes if the fragment is attached.
        LogUtil.d(TAG, "=== 设备配网完成，跳转到小芒陪学首页 ===")

        // 检查Fragment和Activity状态
        if (!isAdded || activity == null) {
            LogUtil.w(TAG, "Fragment已分离，无法跳转到主应用")
            return
        }

        try {
            // 通知主模块切换到伴学模式
            EventBus.getDefault()
                .postSticky(
                    EventMessage(
                        EventCode.CHANGE_MAIN_MODE,
                        "切换到伴学模式3",
                        2
                    )
                )

            // 关闭当前Activity
            requireActivity().finish()

        } catch (e: Exception) {
            LogUtil.e(TAG, "显式启动MainActivity失败: ${e.message}")
            // 如果失败，显示提示信息
            Toast.makeText(
                requireContext(),
                "设备配网成功！请手动打开小芒陪学应用",
                Toast.LENGTH_LONG
            ).show()

            // 关闭当前Activity
            if (isAdded && activity != null) {
                requireActivity().finish()
            }
        }
    }

    /**
     * 显式启动MainActivity
     */
    private fun tryStartMainActivityExplicitly() {
        // 检查Fragment和Activity状态
        if (!isAdded || activity == null) {
            LogUtil.w(TAG, "Fragment已分离，无法显式启动MainActivity")
            return
        }

        try {
            // 使用组件名称显式启动MainActivity
            val mainIntent = android.content.Intent().apply {
                // Targets a fixed component by package and class name. NEW_TASK with CLEAR_TOP
                // brings an existing instance forward and closes the activities above it. Any
                // exception, such as ActivityNotFoundException, falls into the catch block.
                setClassName(
                    "com.soldalio.tablelampandroid",
                    "com.soldalio.tablelampandroid.ui.activity.MainActivity"
                )
                flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or
                        android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            LogUtil.d(TAG, "尝试显式启动MainActivity")
            startActivity(mainIntent)

            // 关闭当前Activity
            requireActivity().finish()

        } catch (e: Exception) {
            LogUtil.e(TAG, "显式启动MainActivity失败: ${e.message}")
            // 如果显式启动失败，显示提示信息
            Toast.makeText(
                requireContext(),
                "设备配网成功！请手动打开小芒陪学应用",
                Toast.LENGTH_LONG
            ).show()

            // 关闭当前Activity
            if (isAdded && activity != null) {
                requireActivity().finish()
            }
        }
    }

    /**
     * 尝试启动主应用Activity
     */
    private fun tryStartMainActivity() {
        navigateToMainApp()

    }


    /**
     * 构建WiFi配置JSON字符串
     */
    private fun buildWifiConfigJson(): String {
        // Builds the JSON by string interpolation, with a fixed security value of WPA2 and the
        // current epoch milliseconds as the timestamp.
        return """
            {
                "ssid": "$wifiName",
                "password": "$wifiPassword",
                "security": "WPA2",
                "timestamp": ${System.currentTimeMillis()}
            }
        """.trimIndent()
    }


    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "Fragment onResume - 启动方向传感器")
        // The sensor starts here and stops in onPause, so it is active only while the fragment is
        // resumed; while it is null, both calls are skipped.
        orientationSensorUtil?.start()
        
        // 检查是否有待处理的超时操作
        if (isTimeoutPending) {
            // Clears the flag before acting so a later resume cannot repeat the back press. The
            // back press is posted rather than run inline, and attachment is checked again when it
            // runs.
            LogUtil.w(TAG, "检测到后台超时，在onResume中延迟执行返回操作")
            isTimeoutPending = false
            
            // 震动提示
            VibrationUtil.vibrateLong(requireContext())
            
            // 使用Handler post执行返回操作
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                if (isAdded && activity != null) {
                    requireActivity().onBackPressed()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Audio stops on pause, but the countdown keeps running, which is how isTimeoutPending can
        // become set.
        Mp3Util.stop()
        LogUtil.d(TAG, "Fragment onPause - 停止方向传感器")
        orientationSensorUtil?.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.d(TAG, "=== DeviceQrScanFragment onDestroyView 开始清理 ===")

        // 移除语音播放监听器
        Mp3Util.removeOnCompletionListener(mp3CompletionListener)
        LogUtil.d(TAG, "停止语音播放")
        // Runs after the completion listener is detached, so stopping voice_scan1 cannot start
        // voice_scaning1 on a destroyed view.
        Mp3Util.stop(R.raw.voice_scan1)
        Mp3Util.stop(R.raw.voice_scaning1)
        Mp3Util.stop(R.raw.voice_connected1)

        // 取消倒计时
        LogUtil.d(TAG, "取消倒计时器")
        countDownTimer?.cancel()
        countDownTimer = null

        // 停止并清理方向传感器
        LogUtil.d(TAG, "停止并清理方向传感器")
        orientationSensorUtil?.stop()
        orientationSensorUtil = null

        LogUtil.d(TAG, "停止接收MQTT消息")
        isNeedReceiveMessage = false
        // Only detaches this listener and closes the gate; the helper's subscription is left for
        // stopMqttListeningCompletely.
        deviceNetworkMqttHelper?.removeDeviceNetworkListener(deviceNetworkListener)

        LogUtil.d(TAG, "=== DeviceQrScanFragment 清理完成（保留MQTT连接）===")
    }

    /**
     * 完全停止MQTT监听
     */
    private fun stopMqttListeningCompletely() {
        // Needs an attached fragment to read the user id; when detached, it returns without
        // unsubscribing.
        LogUtil.d(TAG, "完全停止MQTT监听")
        
        // 检查Fragment和Activity状态
        if (!isAdded || activity == null) {
            LogUtil.w(TAG, "Fragment已分离，无法获取Context停止MQTT监听")
            return
        }

        deviceNetworkMqttHelper?.let {
            try {
                // Unsubscribes with the same user id that was passed to
                // startListeningDeviceNetwork; exceptions are logged and swallowed.
                val userId = PubShareUtil.getUserId(requireContext())
                it.stopListeningDeviceNetwork(userId)
                LogUtil.d(TAG, "MQTT设备配网监听已完全停止")
            } catch (e: Exception) {
                LogUtil.e(TAG, "停止MQTT监听时发生异常: ${e.message}")
            }
        }
    }

    override fun setObserve() {
        super.setObserve()
        LogUtil.d(TAG, "=== setObserve 开始注册观察者 ===")

        // 观察设备绑定结果
        viewmodel?.deviceBindResult?.observe(this) { success ->
            LogUtil.d(TAG, "=== 设备绑定结果回调 ===")
            LogUtil.d(TAG, "绑定结果: ${if (success) "成功" else "失败"}")
            LogUtil.d(TAG, "回调时间: ${System.currentTimeMillis()}")
            LogUtil.d(TAG, "绑定进行中标志: $isBindingInProgress")
            LogUtil.d(TAG, "Fragment状态: isAdded=$isAdded, activity=${activity != null}")

            // LiveData observers already run on the main thread, so runOnUiThread executes the
            // block at once; it is skipped when activity is null. MQTT listening is fully stopped
            // after either outcome.
            activity?.runOnUiThread {
                if (success) {
                    onDeviceBindSuccess()
                } else {
                    onDeviceBindFailed()
                }
                // 绑定结果处理完成后，才真正停止MQTT监听
                stopMqttListeningCompletely()
            }
        }

        LogUtil.d(TAG, "=== setObserve 观察者注册完成 ===")

        // 观察设备绑定检查结果
        viewmodel?.deviceBindCheckResult?.observe(this) { result ->
            val (bindStatus, message) = result
            LogUtil.d("WifiConnectingSimpleFragment", "改名“deviceBindCheckResult - 绑定状态: $bindStatus, 消息: $message")

            // The result comes from checkDeviceBind as a pair of status and optional message; the
            // statuses handled are "0", "1" and "error", and any other value falls to the last
            // branch.
            when (bindStatus) {
                "0" -> {
                    LogUtil.d("WifiConnectingSimpleFragment", "设备未绑定，准备进行绑定")
                    // 设备未绑定，继续绑定流程
                    VibrationUtil.vibrateLong(requireContext()) // 震动提示
                    // Relies on deviceId having been set by the success listener before
                    // checkDeviceBind was called; a null id makes !! throw here.
                    handleDeviceBindingResult(deviceId!!, "0", null)
                }

                "1" -> {
                    LogUtil.d("WifiConnectingSimpleFragment", "设备已被其他用户绑定")
                    // 设备已被其他用户绑定，显示已绑定对话框
                    VibrationUtil.vibrateLong(requireContext())
                    // Skipped while a bound dialog is showing. isStop is false in this path, so
                    // dismissal neither finishes the activity nor stops MQTT completely.
                    if (!hasBindDailog) {
                        val dialogMessage = message ?: resources.getString(R.string.devices_dialog_bound_message)
                        showDeviceAlreadyBoundDialog(dialogMessage, false)
                    }
                }

                "error" -> {
                    LogUtil.e("WifiConnectingSimpleFragment", "设备绑定检查失败: $message")
                    Mp3Util.play(R.raw.device_connect_failer, isResumed)
                    VibrationUtil.vibrateLong(requireContext())
                    // 设备绑定检查失败，显示错误信息
                    val errorMessage = getString(R.string.devices_network_connect_failed, message)
                    android.widget.Toast.makeText(
                        requireContext(),
                        errorMessage,
                        android.widget.Toast.LENGTH_LONG
                    ).show()
                    // 重新开始倒计时并继续接收配网消息
                    startCountDown()
                    // Reopens the gate after restarting the countdown. The listener is still
                    // registered, because only the dialog paths remove it, so the next success
                    // report runs the bind check again.
                    isNeedReceiveMessage = true
                }

                else -> {
                    // Unlike "error", this branch neither restarts the countdown nor reopens the
                    // gate, so the success handler's cancelled timer stays cancelled.
                    LogUtil.w("WifiConnectingSimpleFragment", "未知的绑定状态: $bindStatus, 消息: $message")
                    Mp3Util.play(R.raw.device_connect_failer, isResumed)
                    VibrationUtil.vibrateLong(requireContext())
                    val errorMessage =
                        getString(R.string.devices_network_connect_failed, "未知的绑定状态")
                    android.widget.Toast.makeText(
                        requireContext(),
                        errorMessage,
                        android.widget.Toast.LENGTH_LONG
                    ).show()
                }
            }
        }


    }
}
