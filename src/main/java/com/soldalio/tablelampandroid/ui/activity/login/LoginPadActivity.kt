/*
 * Runs the tablet login screen in two modes: a student QR-code mode and a phone-number SMS-code
 * mode, with WeChat sign-in also on offer. Clicks and text input call LoginViewModel, and the
 * LiveData observers in setObserve react to each result by changing the UI or opening the next
 * screen. In student mode a server session id is encoded as a QR code, then a main-thread loop
 * polls the authorization endpoint with that id until a token arrives or the code expires. In SMS
 * mode a successful code request starts a resend countdown, and a successful login routes on the
 * stored user mode or the device count. The sessionId field, the two handler/runnable pairs and
 * the isSmsLoginMode flag are shared between the click handlers and the observers, so they must be
 * set before the matching view-model call.
 */
package com.soldalio.tablelampandroid.ui.activity.login

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.cache.SPConfig
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.Mp3Util
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.WXLoginEvent
import com.soldalio.tablelampandroid.bean.WXUserInfo
import com.soldalio.tablelampandroid.cache.CookieCache
import com.soldalio.tablelampandroid.databinding.ActivityLoginPadBinding
import com.soldalio.tablelampandroid.databinding.DialogAgreementBinding
import com.soldalio.tablelampandroid.databinding.DialogDeviceLoginBinding
import com.soldalio.tablelampandroid.ui.activity.HomeActivity
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.ui.activity.MainPadActivity
import com.soldalio.tablelampandroid.ui.activity.setting.PrivacyAgreementActivity
import com.soldalio.tablelampandroid.ui.activity.setting.UserAgreementActivity
import com.soldalio.tablelampandroid.utils.MainUtil
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import kotlin.text.Regex

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Runs two self-rescheduling loops on the main thread: the authorization poll and the resend
 * countdown. onDestroy ends both through stopAuthorizationListener and stopCountdown, so no
 * pending callback touches binding after the screen is gone.
 */
class LoginPadActivity : BaseActivity<ActivityLoginPadBinding, LoginViewModel>() {

    /**
     * Starts as true. The getter and setter only pass the backing field through.
     */
    override var isNeedEventBus = true
        get() {

            return field
        }
        set(isNeedEventBus) {
            field = isNeedEventBus

        }

    /**
     * Read from the "isTickOut" intent extra in initViewAndData. When it is true, the device-login
     * dialog opens as soon as the screen starts.
     */
    var isTickOut: Boolean = false//是否是被踢下线

    private val TAG = "LoginPadActivity"
    private val MAX_TIME_INTERVAL_THRESHOLD = 30000L // 最大时间间隔阈值，单位毫秒

    private var phoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    private var isSDKInitialized = false
    /**
     * Counts the polls since the current QR listener started. It is reset to 0 on every start, and
     * a value above 280 marks the code as expired.
     */
    var studentModeDeviceConnectionCount = 0

    /**
     * Is null whenever no poll is scheduled. stopAuthorizationListener clears it together with
     * authorizationRunnable.
     */
    private var authorizationHandler: Handler? = null
    private var authorizationRunnable: Runnable? = null
    /**
     * Holds the id that every poll sends to checkPadAuthorization. It is set only by
     * generateQrCodeWithSessionId and starts empty.
     */
    private var sessionId: String = ""

    // 短信登录相关
    private var countdownHandler: Handler? = null
    /**
     * Pairs with countdownHandler. Both are null when no countdown is scheduled.
     */
    private var countdownRunnable: Runnable? = null
    /**
     * Holds the seconds left before a new code may be requested. startCountdown sets it back to 60
     * each time.
     */
    private var countdownTime = 60 // 倒计时60秒
    /**
     * While this is true, the send-code click does nothing and updateSendCodeButtonState keeps the
     * button disabled.
     */
    private var isCountdownRunning = false
    private var isCodeSent = false // 标记是否已发送验证码
    /**
     * Decides how an isJump value of 2 is read. When true it means a code was sent; when false it
     * opens MobileNumberActivity.
     */
    private var isSmsLoginMode = false // 标记是否是短信登录流程
    /**
     * Mirrors the phone field on every text change. It is passed on as "mobile" when isJump leads
     * to MobileNumberActivity.
     */
    private var currentMobile = "" // 当前手机号
    /**
     * Tracks the one dialog opened through showDialogSafely. It is cleared when that dialog is
     * dismissed.
     */
    private var currentDialog: Dialog? = null

    override fun setViewModel(viewmodel: LoginViewModel?) {
        binding.viewmodel = viewmodel
    }

    /**
     * 微信用户信息接收事件监听
     * @param userInfo 微信用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXUserInfoReceived(userInfo: WXUserInfo) {
        // Runs on the main thread as the @Subscribe annotation requests. It stores the WeChat
        // profile through CookieCache and then shows the openid as a message.
        Log.i("LoginViewModel", "收到微信用户信息: nickname=${userInfo.nickname}, openid=${userInfo.openid}, unionid=${userInfo.unionid}")
        // 保存用户信息
        CookieCache.saveUserInfo(userInfo.nickname, userInfo.headimgurl, userInfo.openid, userInfo.unionid)

        showInformation(userInfo.openid)
    }

    /**
     * 微信登录事件监听
     * @param event 微信登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXLoginEvent(event: WXLoginEvent) {
        Log.i("LoginViewModel", "收到微信登录事件")
        // Saves the WeChat authorization code under SP_WX_CODE before asking the view model to
        // exchange it.
        RxSPTool.putString(SPConfig.SP_WX_CODE, event.code)
        // 通过微信code获取token
        viewmodel?.getWXLogin(event.code)
    }


    /**
     * Clears the cached user info, device data and device list each time the screen opens, so the
     * login starts from a blank state.
     */
    override fun initViewAndData() {
        setStatusBarColor(R.color.login_bg_line, true, true, false)
        CookieUtil.clearUserInfo()
        PubShareUtil.clearDeviceData(this)
        PubShareUtil.clearDeviceList(this)
        isTickOut = intent.getBooleanExtra("isTickOut", false)
        if (isTickOut) {
           showDeviceLoginDialog()
        }

        // 初始化微信API
        val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        viewmodel?.initWXApi(wxApi)
        // WeChat login needs the agreement box checked. If it is unchecked, showAgreementDialog(1)
        // opens instead and starts the WeChat login once the user agrees.
        binding.ivWechat.setOnClickListener {
            if (binding.cbAgree.isChecked) {
                viewmodel?.startWeChatLogin()
            } else {
                showAgreementDialog(1)
            }
        }


        // 设置登录类型切换按钮点击事件
        binding.tvStudentMode.setOnClickListener {
            // Only sets the login type. Switching the layouts, starting the QR code and resetting
            // the SMS fields happen in the padLoginType observer.
            viewmodel?.setPadLoginType(LoginViewModel.LOGIN_TYPE.STUDENT_MODE)
            // 更新按钮样式
            binding.tvStudentMode.setTextColor(resources.getColor(R.color.white))
            binding.tvStudentMode.setBackgroundResource(R.drawable.bg_orange_login_rounded)
            binding.tvSmsLogin.setTextColor(resources.getColor(R.color.text_color_f1))
            binding.tvSmsLogin.setBackgroundResource(R.drawable.bg_gray_login_rounded)
        }

        // The SMS button selects PWD_MODE, which the padLoginType observer treats as the
        // phone-number layout.
        binding.tvSmsLogin.setOnClickListener {
            viewmodel?.setPadLoginType(LoginViewModel.LOGIN_TYPE.PWD_MODE)
            // 更新按钮样式
            binding.tvSmsLogin.setTextColor(resources.getColor(R.color.white))
            binding.tvSmsLogin.setBackgroundResource(R.drawable.bg_orange_login_rounded)
            binding.tvStudentMode.setTextColor(resources.getColor(R.color.text_color_f1))
            binding.tvStudentMode.setBackgroundResource(R.drawable.bg_gray_login_rounded)
        }

        // 设置二维码点击刷新
        binding.ivQrCode.setOnClickListener {
            // 检查二维码是否失效（通过contentDescription判断）
            val isExpired = binding.ivQrCode.contentDescription.equals("失效")
            // contentDescription serves as the expiry flag. The poll sets "失效" after 280 checks
            // and a fresh code sets "有效", so a tap only requests a new session after expiry.
            if (isExpired) {
                LogUtil.d(TAG, "二维码被点击，重新生成二维码")
                generatePadQrCode()
            }
        }


        // 默认选中学生模式
        viewmodel?.setPadLoginType(LoginViewModel.LOGIN_TYPE.STUDENT_MODE)

        // 设置协议文本
        setAgreementText()

        // 设置二维码登录协议
        setQrAgreementText()

        // 初始化短信登录相关UI
        initSmsLoginUI()
    }

    /**
     * Every result is delivered as LiveData, so each block below runs on the main thread with this
     * activity as its lifecycle owner.
     */
    override fun setObserve() {
        super.setObserve()

        // Both branches clear the SMS fields and countdown. Student mode asks for a new session
        // and QR code each time it is selected, while SMS mode stops the authorization poll and
        // its audio.
        viewmodel?.padLoginType?.observe(this) { loginType ->
            if (loginType == LoginViewModel.LOGIN_TYPE.STUDENT_MODE) {
                // 学生模式：显示二维码，隐藏手机号登录
                binding.studentModelLayout.visibility = View.VISIBLE
                binding.passwordModelLayout.visibility = View.GONE
                generatePadQrCode()
                // 重置短信登录状态
                resetSmsLoginState()
            } else {
                // 短信登录模式：隐藏二维码，显示手机号登录
                binding.studentModelLayout.visibility = View.GONE
                binding.passwordModelLayout.visibility = View.VISIBLE
                // 停止二维码监听
                stopAuthorizationListener()
                // 重置短信登录状态
                resetSmsLoginState()
            }
        }

        // A non-empty openId opens MobileNumberActivity with type 2, the openId and the access
        // token. The !! throws NullPointerException if getAccessToken returns null.
        viewmodel?.openId?.observe(this) {
            if (!TextUtils.isEmpty(it)) {
                val bundle = mutableMapOf<String, Any>()
                bundle["openId"] = it // openId
                bundle["accessToken"] = viewmodel?.getAccessToken()!! // accessToken
                bundle["type"] = 2 // 手机登录类型
                startActivityClass(
                    bundle,
                    MobileNumberActivity::class.java
                )
            }

        }

        // 观察登录结果
        viewmodel?.isLoginSuccess?.observe(this) { isSuccess ->
            if (isSuccess) {
                // Opens MainActivity without finishing this screen.
                startActivityClass(MainActivity::class.java)
            }
        }

        // 观察二维码IP结果
        viewmodel?.qrCodeIpResult?.observe(this) { ip ->
            LogUtil.d(TAG, "获取到服务器IP: $ip")

        }

        // 观察Pad授权检查结果
        viewmodel?.padAuthorizationResult?.observe(this) { padAuthorize ->
            // 处理Pad授权检查结果

            LogUtil.d(
                TAG,
                "Pad授权检查结果: status:${padAuthorize.status}====padAuthorize.session_id:${padAuthorize.session_id} "
            )
            // Authorization counts as granted only when both token and user_id are non-empty. Any
            // other response leaves the poll running.
            try {


                // 检查是否授权成功
                if (!TextUtils.isEmpty(padAuthorize.token) && !TextUtils.isEmpty(padAuthorize.user_id)) {
                    // 停止监听
                    stopAuthorizationListener()

                    // 保存token和用户ID到本地
                    RxSPTool.putString("userLoginToken", padAuthorize.token)
                    // The token and user id are stored before the navigation, so MainPadActivity
                    // can read them when it starts.
                    RxSPTool.putString("userId", padAuthorize.user_id)

                    // 保存session_id到本地
                    LogUtil.d(TAG, "setSessionId======")
                    PubShareUtil.setSessionId(MyApplication.instance, padAuthorize.session_id)
                    PubShareUtil.setQRLogin(MyApplication.instance, true)
                    PubShareUtil.setDeviceId( padAuthorize.device_id)
                    // Integer.parseInt throws NumberFormatException for a non-numeric
                    // backend_device_id. The catch below only logs it, so the values stored above
                    // stay stored, the poll stays stopped and no navigation happens.
                    PubShareUtil.setCurrentDeviceId( Integer.parseInt(padAuthorize.backend_device_id))
                    MainUtil.setPadName(padAuthorize!!.title)
                    LogUtil.d(TAG, "setSessionId======${PubShareUtil.getSessionId()}")
                    // 授权成功，跳转到首页
                    LogUtil.d(TAG, "Pad授权成功，跳转到主页面")
                    startActivityClass(MainPadActivity::class.java)
                    // Finishes the screen so that Back from MainPadActivity does not return to
                    // login.
                    finish()

                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "解析Pad授权响应失败: ${e.message}")
            }
        }

        // 观察二维码生成结果
        viewmodel?.generateGrCodeResult?.observe(this) { grCodeGenerate ->
            // 处理二维码生成结果
            LogUtil.d(TAG, "二维码生成结果: session_id=${grCodeGenerate.session_id}")

            // An empty session_id shows the failure message and leaves the previous QR image and
            // poll as they were.
            if (!TextUtils.isEmpty(grCodeGenerate.session_id)) {
                // 生成二维码，内容就是session_id
                generateQrCodeWithSessionId(grCodeGenerate.session_id)

                // 开始监听设备连接
                startDeviceConnectionListener(grCodeGenerate.session_id)
            } else {
                showInformation(getString(R.string.pad_authorization_qr_failed))
            }
        }
        // Only the value 2 is acted on. What it means depends on isSmsLoginMode, which
        // sendVerifyCode sets just before requesting a code.
        viewmodel?.isJump?.observe(this) {
            if (it != null && it == 2) {
                // 短信登录流程：验证码发送成功
                if (isSmsLoginMode) {
                    // The flag is cleared right after, so a later 2 that is not preceded by
                    // sendVerifyCode takes the MobileNumberActivity branch.
                    isCodeSent = true
                    startCountdown()
                    showInformation("验证码已发送")
                    // 重置短信登录模式标记
                    isSmsLoginMode = false
                } else {

                    // Passes the last typed phone number with type 1.
                    val bundle = mutableMapOf<String, Any>()
                    bundle["mobile"] = currentMobile // 手机号
                    bundle["type"] = 1 // 手机登录类型
                    startActivityClass(
                        bundle,
                        MobileNumberActivity::class.java
                    )
                }
            }
        }

        // A value of 2 means login succeeded and 1 is ignored. Any other value, including null,
        // shows the verification-code failure message.
        viewmodel?.login?.observe(this) {
            if (it == 2) {
                val lastUserMode = RxSPTool.getString("lastUserMode")
                val userId = RxSPTool.getString("userId")
                val bundle = mutableMapOf<String, Any>()
                // Routes straight to MainActivity in mode 1 when lastUserMode equals the user id
                // followed by "&&1". For example, user id "42" needs lastUserMode "42&&1"; any
                // other value fetches the device list instead.
                if (TextUtils.equals("${userId}&&1",lastUserMode)) {
                    bundle["mode"] = 1
                    startActivityClass(bundle, MainActivity::class.java)
                    finish()
                } else {
                    // The answer comes back through deviceCount below.
                    viewmodel?.getDeviceList()
                }
            } else if (it != 1) {
                showInformation("登录失败，请检查验证码")
            }
        }
        // A positive count opens MainActivity in mode 2, a count of zero opens HomeActivity, and
        // either way this screen finishes.
        viewmodel?.deviceCount?.observe(this) {
            if (it > 0) {
                val bundle = mutableMapOf<String, Any>()
                bundle["mode"] = 2
                startActivityClass(bundle, MainActivity::class.java)
                finish()
            } else if (it != null && it == 0) {
                startActivityClass(HomeActivity::class.java)
                finish()
            }
        }


    }

    override fun onPause() {
        super.onPause()

            // Stops the scan-prompt audio started by startDeviceConnectionListener. Polling itself
            // keeps going until stopAuthorizationListener or onDestroy.
            Mp3Util.stop()


    }


    /**
     * 关闭当前显示的 Dialog（如果存在）
     */
    private fun dismissCurrentDialog() {
        // Clears the field even when the dialog was already hidden, so the next showDialogSafely
        // starts clean.
        currentDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            currentDialog = null
        }
    }

    /**
     * 显示新的 Dialog，会先关闭之前的 Dialog
     */
    private fun showDialogSafely(dialog: Dialog) {
        // The old dialog is dismissed first so that only one tracked dialog is ever showing. The
        // dismiss listener then clears the field however the new dialog closes.
        dismissCurrentDialog()
        currentDialog = dialog
        dialog.setOnDismissListener { 
            currentDialog = null
        }
        dialog.show()
    }

    /**
     * Uses the CustomPadDialog style and opens through showDialogSafely, so it replaces any
     * tracked dialog.
     */
    private fun showDeviceLoginDialog() {
        // 关闭当前显示的 Dialog
        dismissCurrentDialog()

        // 设置自定义弹框样式（无灰色遮罩层）
        val dialog = Dialog(this, R.style.CustomPadDialog)

        val dialogBinding = DialogDeviceLoginBinding.inflate(LayoutInflater.from(this))
        dialog.setContentView(dialogBinding.root)

        dialogBinding.btnAgainLogin.setOnClickListener {
            // The safe call skips the token request while phoneNumberAuthHelper is null. The
            // dialog is dismissed in either case.
            phoneNumberAuthHelper?.getLoginToken(this, 1000)
            dialog.dismiss()
        }
        // 设置对话框位置 - 垂直居中
        dialog.window?.setGravity(Gravity.CENTER)
        // The window animation comes from the CustomDialog style, while the dialog's own theme is
        // CustomPadDialog.
        dialog.window?.setWindowAnimations(R.style.CustomDialog)

        showDialogSafely(dialog)
    }

    /**
     * 生成Pad登录二维码
     */
    private fun generatePadQrCode() {
        // 调用API生成二维码
        LogUtil.d(TAG, "开始生成Pad二维码")
        // Only requests a session. The QR image and the poll start in the generateGrCodeResult
        // observer once a session_id comes back.
        viewmodel?.generateGrCode()

    }

    /**
     * 使用session_id生成二维码
     */
    private fun generateQrCodeWithSessionId(sessionId: String) {
        // The session id is stored in the field before encoding, because each poll reads that
        // field.
        try {
            LogUtil.d(TAG, "开始生成二维码，session_id: $sessionId")

            // 保存session_id用于监听
            this.sessionId = sessionId

            // 使用zxing-android-embedded库生成二维码
            val barcodeEncoder = BarcodeEncoder()
            // Encodes the raw session id as an 800 by 800 pixel QR bitmap.
            val bitmap = barcodeEncoder.encodeBitmap(
                sessionId,
                com.google.zxing.BarcodeFormat.QR_CODE,
                800,
                800
            )

            // Marks the code as valid, so taps on it are ignored until the poll marks it "失效".
            binding.ivQrCode.contentDescription="有效"
            binding.ivQrCode.setImageBitmap(bitmap)

            LogUtil.d(TAG, "二维码生成成功，尺寸: ${bitmap?.width}x${bitmap?.height}")

        } catch (e: com.google.zxing.WriterException) {
            LogUtil.e(TAG, "二维码生成失败: ${e.message}")
            showInformation(getString(R.string.pad_authorization_qr_failed))
        }
    }

    /**
     * 使用服务器IP和用户ID生成二维码
     */
    private fun generateQrCodeWithIp(serverIp: String, userId: String) {
        // Builds its own QR content and bitmap from a timestamp and the user id. The serverIp
        // argument is not used in the body.
        try {
            // 二维码内容：rm开头+时间戳+_加user.id+ango结尾
            val timestamp = System.currentTimeMillis()
            // For example, a timestamp of 1700 and user id "7" give "rm1700_7ango".
            val qrContent = "rm${timestamp}_${userId}ango"

            LogUtil.d(TAG, "二维码内容: $qrContent")

            // 使用ZXing生成二维码
            val writer = QRCodeWriter()
            // Sets UTF-8 text encoding and a quiet-zone margin of one module around the symbol.
            val hints = java.util.HashMap<EncodeHintType, Any>().apply {
                put(EncodeHintType.CHARACTER_SET, "UTF-8")
                put(EncodeHintType.MARGIN, 1)
            }

            val bitMatrix = writer.encode(
                qrContent,
                com.google.zxing.BarcodeFormat.QR_CODE,
                800,
                800,
                hints
            )

            // 将BitMatrix转换为Bitmap
            val width = bitMatrix.width
            val height = bitMatrix.height
            val pixels = IntArray(width * height)

            // Fills the pixels row by row at index y * width + x, using opaque black for set
            // modules and opaque white otherwise.
            for (y in 0 until height) {
                for (x in 0 until width) {
                    pixels[y * width + x] =
                        if (bitMatrix[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
                }
            }

            // RGB_565 has no alpha, which is enough for a bitmap that holds only black and white.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

            // 设置二维码到ImageView
            binding.ivQrCode.contentDescription="有效"
            binding.ivQrCode.setImageBitmap(bitmap)

            LogUtil.d(TAG, "二维码生成成功，尺寸: ${width}x${height}")

            // 开始监听设备连接状态
            startDeviceConnectionListener(qrContent)

        } catch (e: com.google.zxing.WriterException) {
            LogUtil.e(TAG, "二维码生成失败: ${e.message}")
            showInformation(getString(R.string.pad_authorization_qr_failed))
        }
    }

    /**
     * 开始监听设备连接状态
     */
    private fun startDeviceConnectionListener(sessionId: String) {
        // The parameter is only logged here. Each poll sends the sessionId field, so that field
        // must already hold the id to check.
        LogUtil.d(TAG, "开始监听设备连接，session_id: $sessionId")

        // 停止之前的监听
        stopAuthorizationListener()

        // 重置连接计数
        studentModeDeviceConnectionCount = 0

        // The prompt audio plays each time a listener starts. stopAuthorizationListener and
        // onPause stop it.
        Mp3Util.play(R.raw.voice_scan_qr)

        // 创建新的监听器
        authorizationHandler = Handler(Looper.getMainLooper())
        // The first run is posted at once and each later run 2000 ms after the one before. Runs 1
        // to 280 poll, and run 281, about 560 seconds after the start, shows the expired image.
        authorizationRunnable = object : Runnable {
            override fun run() {
                // The count rises before the limit check, so a limit of 280 allows exactly 280
                // polls.
                studentModeDeviceConnectionCount++

                if (studentModeDeviceConnectionCount > 280) {
                    // 超过280次，显示二维码失效
                    binding.ivQrCode.contentDescription="失效"
                    // Shows the failure image. The "失效" description set above lets a tap request a
                    // new code.
                    binding.ivQrCode.setImageResource(R.mipmap.ic_qr_fail)
                    // Returning without reposting ends the loop; the handler and runnable fields
                    // keep their values until stopAuthorizationListener runs.
                    return
                }

                // 调用API检查设备连接状态
                viewmodel?.checkPadAuthorization(this@LoginPadActivity.sessionId)

                // 继续监听
                authorizationHandler?.postDelayed(this, 2000)
            }
        }

        // 开始监听
        authorizationHandler?.post(authorizationRunnable!!)
    }

    /**
     * 停止监听设备连接状态
     */
    private fun stopAuthorizationListener() {
        // Also stops the audio. When no poll is scheduled, it only sets fields that are already
        // null.
        LogUtil.d(TAG, "停止监听设备连接")
        Mp3Util.stop()
        authorizationRunnable?.let { runnable ->
            authorizationHandler?.removeCallbacks(runnable)
        }
        // Dropping both references lets a new start create a fresh pair, so an old runnable cannot
        // be rescheduled through this handler.
        authorizationHandler = null
        authorizationRunnable = null
    }

    /**
     * Removes the pending poll and countdown callbacks so they cannot run against a destroyed
     * binding.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 页面销毁时停止监听
        stopAuthorizationListener()
        stopCountdown()
    }

    /**
     * 设置协议文本，使注册协议和隐私政策可点击
     */
    private fun setAgreementText() {
        // The span offsets are character indices into this literal. Indices 3 to 7 cover 注册协议 and
        // 8 to 12 cover 隐私政策, so any change to the text must move them too.
        val text = "同意 注册协议和隐私政策"
        val spannableString = SpannableString(text)
        val blueColor = Color.parseColor("#FF111111")

        // 注册协议点击事件
        val protocolSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginPadActivity, UserAgreementActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // 隐私政策点击事件
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginPadActivity, PrivacyAgreementActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // 设置协议点击区域
        spannableString.setSpan(protocolSpan, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Each span range gets a ClickableSpan for the tap and a ForegroundColorSpan for the
        // colour.
        spannableString.setSpan(privacySpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置颜色
        spannableString.setSpan(ForegroundColorSpan(blueColor), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(blueColor), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.tvAgree.text = spannableString
        // LinkMovementMethod is needed for the ClickableSpans to receive taps, and the transparent
        // highlight hides the pressed-state background.
        binding.tvAgree.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgree.highlightColor = Color.TRANSPARENT
    }

    private fun setQrAgreementText() {
        // Uses the same offset rule as setAgreementText, and the indices below are tied to this
        // exact string with its spaces.
        val text = "登录即同意 注册协议 和 隐私政策"
        val spannableString = SpannableString(text)
        val blueColor = Color.parseColor("#FF111111")

        // 注册协议点击事件
        val protocolSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginPadActivity, UserAgreementActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // 隐私政策点击事件
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginPadActivity, PrivacyAgreementActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // 设置协议点击区域
        spannableString.setSpan(protocolSpan, 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The privacy span starts at index 13, just after "和 ".
        spannableString.setSpan(privacySpan, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置颜色
        spannableString.setSpan(ForegroundColorSpan(blueColor), 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(blueColor), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.tvQrAgree.text = spannableString
        binding.tvQrAgree.movementMethod = LinkMovementMethod.getInstance()
        binding.tvQrAgree.highlightColor = Color.TRANSPARENT
    }

    /**
     * 初始化短信登录UI
     */
    private fun initSmsLoginUI() {
        // 手机号输入框监听
        binding.etPadPhone?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit updates currentMobile and rechecks whether sending a code is allowed.
            override fun afterTextChanged(s: Editable?) {
                val phone = s.toString()
                currentMobile = phone
                updateSendCodeButtonState()
            }
        })

        // 验证码输入框监听
        binding.etPadCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Edits to the code field only change whether the login button is enabled.
            override fun afterTextChanged(s: Editable?) {
                updateLoginButtonState()
            }
        })

        // 发送验证码按钮点击
        binding.btnPadSendCode?.setOnClickListener {
            // Ignored while a countdown runs. Otherwise the number is fully checked, with a
            // message shown for any error, before a code is requested.
            if (!isCountdownRunning) {
                val phone = binding.etPadPhone?.text.toString() ?: ""
                if (validatePhoneNumber(phone)) {
                    sendVerifyCode(phone)
                }
            }
        }

        // 登录按钮点击
        binding.btnPadLogin?.setOnClickListener {
            // Login needs the agreement box checked. Otherwise showAgreementDialog(0) opens and,
            // on agreement, clicks this button again.
            if (binding.cbAgree.isChecked) {
                val phone = binding.etPadPhone?.text.toString() ?: ""
                val code = binding.etPadCode?.text.toString() ?: ""
                // Also requires the code to be exactly 4 characters. A shorter code does nothing
                // and shows no message.
                if (validatePhoneNumber(phone) && code.length == 4) {
                    performSmsLogin(phone, code)
                }
            } else {
                showAgreementDialog(0)
            }
        }

        // 初始化按钮状态
        updateSendCodeButtonState()
        updateLoginButtonState()
    }

    /**
     * 验证手机号格式
     */
    private fun validatePhoneNumber(phone: String): Boolean {
        // Shows a message and returns false for an empty number or one that fails the pattern.
        if (phone.isEmpty()) {
            showInformation("请输入手机号")
            return false
        }
        // Requires 11 digits that start with 1 followed by 3 to 9. For example, "13912345678"
        // passes and "12912345678" fails.
        if (!phone.matches(Regex("^1[3-9]\\d{9}$"))) {
            showInformation("请输入正确的手机号")
            return false
        }
        return true
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode(phone: String) {
        // isSmsLoginMode is set before the request so that the isJump observer treats the value 2
        // as a successful send.
        LogUtil.d(TAG, "发送验证码到: $phone")
        // 标记为短信登录模式
        isSmsLoginMode = true
        viewmodel?.getVerifyCode(phone)
    }

    /**
     * 执行短信登录
     */
    private fun performSmsLogin(phone: String, code: String) {
        LogUtil.d(TAG, "执行短信登录: phone=$phone")
        // Success or failure arrives through the login observer.
        viewmodel?.getLogin(phone, code)
    }

    /**
     * 更新发送验证码按钮状态
     */
    private fun updateSendCodeButtonState() {
        val phone = binding.etPadPhone?.text.toString() ?: ""
        // Only the length of 11 is checked here; validatePhoneNumber applies the full pattern on
        // click. The button stays disabled while a countdown runs.
        val isPhoneValid = phone.length == 11 && !isCountdownRunning

        binding.btnPadSendCode?.isEnabled = isPhoneValid
        // Only the background changes between the two states; the text stays white either way.
        if (isPhoneValid) {
            binding.btnPadSendCode?.background = ContextCompat.getDrawable(this, R.drawable.bg_orange_login_rounded)
            binding.btnPadSendCode?.setTextColor(Color.WHITE)
        } else {
            binding.btnPadSendCode?.background = ContextCompat.getDrawable(this, R.drawable.bg_login_code_rounded)
            binding.btnPadSendCode?.setTextColor(Color.WHITE)
        }
    }

    /**
     * 更新登录按钮状态
     */
    private fun updateLoginButtonState() {
        val phone = binding.etPadPhone?.text.toString() ?: ""
        val code = binding.etPadCode?.text.toString() ?: ""
        // Requires an 11-character phone number and a 4-character code, which matches the check
        // made on click.
        val isReady = phone.length == 11 && code.length == 4

        binding.btnPadLogin?.isEnabled = isReady

        if (isReady) {
            binding.btnPadLogin?.background = ContextCompat.getDrawable(this, R.drawable.shape_btn_orange)
            binding.btnPadLogin?.setTextColor(Color.WHITE)
        } else {
            binding.btnPadLogin?.background = ContextCompat.getDrawable(this, R.drawable.bg_gray_rounded)
            binding.btnPadLogin?.setTextColor(Color.parseColor("#FF999999"))
        }
    }

    /**
     * 开始倒计时
     */
    private fun startCountdown() {
        // Any earlier countdown is cancelled first, so only one runnable ever updates the button.
        stopCountdown()
        isCountdownRunning = true
        updateSendCodeButtonState()
        // Resets to 60, so every successful send restarts the full wait.
        countdownTime = 60

        countdownHandler = Handler(Looper.getMainLooper())
        countdownRunnable = object : Runnable {
            override fun run() {
                // Run at 0 s shows "60s", and the run at 59 s shows "1s". The run at 60 s finds 0,
                // clears the flag and shows "重新发送".
                if (countdownTime > 0) {
                    binding.btnPadSendCode?.text = "${countdownTime}s后重新发送"
                    countdownTime--
                    countdownHandler?.postDelayed(this, 1000)
                } else {
                    // The flag is cleared before the button update, so the button is enabled again
                    // when the number still has 11 characters.
                    isCountdownRunning = false
                    binding.btnPadSendCode?.text = "重新发送"
                    updateSendCodeButtonState()
                }
            }
        }
        countdownHandler?.post(countdownRunnable!!)
    }

    /**
     * 停止倒计时
     */
    private fun stopCountdown() {
        // Also clears isCountdownRunning, so a caller must refresh the send button afterwards;
        // resetSmsLoginState does this.
        countdownRunnable?.let {
            countdownHandler?.removeCallbacks(it)
        }
        countdownHandler = null
        countdownRunnable = null
        isCountdownRunning = false
    }

    /**
     * 重置短信登录状态
     */
    private fun resetSmsLoginState() {
        // Clearing the fields fires the TextWatchers, which update currentMobile and both buttons
        // before the explicit resets below.
        binding.etPadPhone?.setText("")
        binding.etPadCode?.setText("")
        // 重置状态
        currentMobile = ""
        isCodeSent = false
        isSmsLoginMode = false
        // The countdown is stopped before the button text and state are restored, so the send
        // button becomes usable again.
        stopCountdown()
        binding.btnPadSendCode?.text = "获取验证码"
        updateSendCodeButtonState()
        updateLoginButtonState()
    }

    /**
     * 显示协议提示弹窗
     * @param type 0: 登录按钮点击, 1: 微信登录按钮点击
     */
    private fun showAgreementDialog(type: Int) {
        // This dialog is not opened through showDialogSafely, so currentDialog does not track it.
        val dialog = Dialog(this, R.style.CustomDialog)
        val dialogBinding = DialogAgreementBinding.inflate(LayoutInflater.from(this))
        dialog.setContentView(dialogBinding.root)
        // Indices 5 to 13 cover 《用户注册协议》 and 14 to 20 cover 《隐私协议》, brackets included. Each link
        // closes the dialog before opening its page.
        val contentText = "已阅读同意《用户注册协议》和《隐私协议》"
        val spannableString = SpannableString(contentText)
        val blueColor = Color.parseColor("#FF2A82E4")
        val userAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                dialog.dismiss()
                val intent = Intent(this@LoginPadActivity, UserAgreementActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        val privacyPolicySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                dialog.dismiss()
                val intent = Intent(this@LoginPadActivity, PrivacyAgreementActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        spannableString.setSpan(userAgreementSpan, 5, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacyPolicySpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(ForegroundColorSpan(blueColor), 5, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(blueColor), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        dialogBinding.tvContent.text = spannableString
        dialogBinding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        dialogBinding.tvContent.highlightColor = Color.TRANSPARENT
        dialogBinding.btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialogBinding.btnAgree.setOnClickListener {
            // Agreeing stores HAS_AGREE_POLICY and checks the box, so the action replayed below
            // passes its agreement check.
            RxSPTool.putBoolean(this@LoginPadActivity, "HAS_AGREE_POLICY", true)
            binding.cbAgree.isChecked = true
            // The isInit guard keeps repeated agreements from running the analytics pre-init and
            // init again.
            if (!UMConfigure.isInit) {
                UMConfigure.preInit(
                    MyApplication.instance,
                    CookieUtil.UM_APPKEY,
                    "huawei")
                UMConfigure.init(
                    MyApplication.instance, CookieUtil.UM_APPKEY,
                    "huawei", UMConfigure.DEVICE_TYPE_PHONE, ""
                )
                //统计方式自动统计
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            }

            dialog.dismiss()
            // Replays the action that opened the dialog: 0 clicks the login button again and 1
            // starts the WeChat login. Any other type only closes the dialog.
            when (type) {
                0 -> {
                    // 执行登录逻辑
                    binding.btnPadLogin?.callOnClick()
                }

                1 -> {
                    // 执行微信登录
                    viewmodel?.startWeChatLogin()
                }
            }
        }

        // 设置对话框宽度 - 屏幕宽度的一半
        val displayMetrics = resources.displayMetrics
        val dialogWidth =
            android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP, 30f, displayMetrics
            )
                .toInt()
        val screenWidth = displayMetrics.widthPixels
        // The dialog takes half the screen width; for example, a 1600-pixel-wide display gives an
        // 800-pixel dialog.
        val width = screenWidth / 2

        dialog.window?.setLayout(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Opened directly, so closing it does not touch currentDialog.
        dialog.show()
    }

}
