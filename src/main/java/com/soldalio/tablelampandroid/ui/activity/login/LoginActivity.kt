/*
 * Routes each login way through LoginViewModel and reacts to three of its LiveData values. openId
 * marks a WeChat account that still needs a phone number. isLoginSuccess starts routing.
 * deviceCount makes the final choice of screen. enterAfterLogin either goes straight to mode 1 or
 * asks the view model for the device list, whose count then picks the screen. The WeChat
 * authorisation code arrives as a main-thread event in onWXLoginEvent.
 */
package com.soldalio.tablelampandroid.ui.activity.login

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.cache.SPConfig
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.WXLoginEvent
import com.soldalio.tablelampandroid.databinding.ActivityLoginBinding
import com.soldalio.tablelampandroid.ui.activity.HomeActivity
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.ui.activity.setting.PrivacyAgreementActivity
import com.soldalio.tablelampandroid.ui.activity.setting.UserAgreementActivity
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Phone login screen: carrier one-click login, another phone number by SMS (MobileNumberActivity)
 * and WeChat. Every way in needs the agreement ticked first. A WeChat account without a bound
 * phone goes on to MobileNumberActivity with type 2. After login the stored mode or the device
 * count picks MainActivity (mode 1 or 2) or HomeActivity.
 */
class LoginActivity : BaseActivity<ActivityLoginBinding, LoginViewModel>() {

    override var isNeedEventBus = true

    /**
     * Set from the isTickOut extra in initViewAndData.
     */
    var isTickOut: Boolean = false//是否是被踢下线

    private val TAG = "LoginActivity"

    private val phoneNumberAuthHelper = PhoneNumberAuthHelper()

    override fun setViewModel(viewmodel: LoginViewModel) {
        binding.viewmodel = viewmodel
    }

    /**
     * 微信登录事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXLoginEvent(event: WXLoginEvent) {
        LogUtil.i(TAG, "收到微信登录事件")
        // Keeps the code under SPConfig.SP_WX_CODE as well as passing it to getWXLogin.
        RxSPTool.putString(SPConfig.SP_WX_CODE, event.code)
        viewmodel?.getWXLogin(event.code)
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.white, true)
        // As on the pad screen, nothing of an earlier session carries over into a new login.
        CookieUtil.clearUserInfo()
        PubShareUtil.clearDeviceData(this)
        PubShareUtil.clearDeviceList(this)
        // Defaults to false when the extra is absent, so a normal start shows no warning.
        isTickOut = intent.getBooleanExtra("isTickOut", false)
        if (isTickOut) {
            DialogUtil.showWarningDialog(this, "提示", "您的账号已在其他设备登录，请重新登录")
        }

        val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        viewmodel?.initWXApi(wxApi)

        setAgreementText()

        // The view model's handlers set LiveData values, so results are handed over on the main thread.
        phoneNumberAuthHelper.setAuthListener(object : PhoneNumberAuthHelper.TokenListener {
            override fun onTokenSuccess(result: String?) = runOnUiThread { viewmodel?.handleTokenSuccess(result) }
            override fun onTokenFailed(result: String?) = runOnUiThread { viewmodel?.handleTokenFailed(result) }
        })

        binding.btnLogin.setOnClickListener {
            if (checkAgreement()) {
                viewmodel?.isClickOneKeyLogin = true
                // The result comes back through LoginViewModel.handleTokenSuccess / handleTokenFailed.
                phoneNumberAuthHelper.getLoginToken(this, 5000)
            }
        }
        binding.ivPhone.setOnClickListener {
            if (checkAgreement()) {
                // MobileNumberActivity gets type 1 here for SMS login; the openId observer below
                // uses type 2 for binding a phone to a WeChat account.
                val bundle = mutableMapOf<String, Any>()
                bundle["type"] = 1 // 手机登录类型
                startActivityClass(bundle, MobileNumberActivity::class.java)
            }
        }
        binding.ivWechat.setOnClickListener {
            if (checkAgreement()) {
                viewmodel?.startWeChatLogin()
            }
        }
    }

    override fun setObserve() {
        super.setObserve()

        viewmodel?.openId?.observe(this) {
            // A null or empty openId is ignored.
            if (!TextUtils.isEmpty(it)) {
                // A WeChat account with no bound phone: bind one first (type 2).
                val bundle = mutableMapOf<String, Any>()
                bundle["openId"] = it
                // Falls back to an empty token when the view model has none.
                bundle["accessToken"] = viewmodel?.getAccessToken() ?: ""
                bundle["type"] = 2
                startActivityClass(bundle, MobileNumberActivity::class.java)
            }
        }

        viewmodel?.isLoginSuccess?.observe(this) { isSuccess ->
            if (isSuccess) {
                // A false value does nothing, so the user stays on this screen after a failed
                // login.
                enterAfterLogin()
            }
        }

        viewmodel?.deviceCount?.observe(this) {
            // Any device sends the user to MainActivity in mode 2, and exactly 0 sends them to
            // HomeActivity. A negative count matches neither branch and leaves the user here.
            if (it > 0) {
                val bundle = mutableMapOf<String, Any>()
                bundle["mode"] = 2
                startActivityClass(bundle, MainActivity::class.java)
                // Finishing removes the login screen, so Back does not return to it.
                finish()
            } else if (it == 0) {
                startActivityClass(HomeActivity::class.java)
                finish()
            }
        }
    }

    /**
     * "<userId>&&1" in lastUserMode returns the user to mode 1; otherwise the device count decides.
     */
    private fun enterAfterLogin() {
        val lastUserMode = RxSPTool.getString("lastUserMode")
        val userId = RxSPTool.getString("userId")
        // For example, userId 42 matches only a stored "42&&1". A value such as "42&&2", or one
        // saved for another user, fails, and the device count decides instead.
        if (TextUtils.equals("${userId}&&1", lastUserMode)) {
            val bundle = mutableMapOf<String, Any>()
            bundle["mode"] = 1
            startActivityClass(bundle, MainActivity::class.java)
            finish()
        } else {
            // The answer comes back through the deviceCount observer in setObserve, which picks
            // the screen.
            viewmodel?.getDeviceList()
        }
    }

    private fun checkAgreement(): Boolean {
        // All three login buttons call this first. While the box is unticked, each shows this hint
        // and does nothing else.
        if (!binding.cbAgree.isChecked) {
            showInformation("请先阅读并同意注册协议和隐私政策")
            return false
        }
        return true
    }

    /**
     * 设置协议文本，使注册协议和隐私政策可点击
     */
    private fun setAgreementText() {
        // The span offsets below count characters of this exact string, so any change to the
        // wording must move them too.
        val text = "同意 注册协议和隐私政策"
        val spannableString = SpannableString(text)
        val linkColor = Color.parseColor("#FF111111")

        val protocolSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@LoginActivity, UserAgreementActivity::class.java))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // super sets the link color and an underline first; only the underline is turned
                // off here.
                ds.isUnderlineText = false
            }
        }
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@LoginActivity, PrivacyAgreementActivity::class.java))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // "注册协议" is 3..7 and "隐私政策" is 8..12.
        spannableString.setSpan(protocolSpan, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacySpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Each link range also gets a color span that covers the same characters as its click
        // span.
        spannableString.setSpan(ForegroundColorSpan(linkColor), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(linkColor), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.tvAgree.text = spannableString
        // Without LinkMovementMethod, taps never reach the ClickableSpans.
        binding.tvAgree.movementMethod = LinkMovementMethod.getInstance()
        // Hides the highlight that the movement method otherwise draws behind the pressed link.
        binding.tvAgree.highlightColor = Color.TRANSPARENT
    }
}
