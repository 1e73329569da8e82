/*
 * Verification-code login screen. It reads mobile, openId, accessToken and type from the intent,
 * shows the masked number and starts the view model's countdown. A 4-digit code is submitted
 * either as a plain login or as a bind-mobile login. LiveData observers then route the user to
 * MainActivity or HomeActivity. They also keep the button's label, enablement and colors in step
 * with the countdown and the code length.
 */
package com.soldalio.tablelampandroid.ui.activity.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.soldalio.baselibrary.model.EventCode
import com.soldalio.baselibrary.model.EventMessage
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityCodeBinding
import com.soldalio.tablelampandroid.ui.activity.HomeActivity
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.viewmodel.CodeViewModel

import org.greenrobot.eventbus.EventBus

class CodeLoginActivity :
    BaseActivity<ActivityCodeBinding, CodeViewModel>() {
    /**
     * Set by the code watcher when exactly 4 characters are entered; while it is true, the btnText
     * observer ignores the countdown text and shows the login label.
     */
    var isFull = false
    private var mobile: String = ""
    private var openId: String = ""
    private var accessToken: String = ""
    /**
     * 1 selects plain code login, and any other value selects bind-mobile login with openId and
     * accessToken; it defaults to 1 when the extra is absent.
     */
    private var type = 1
    private var formattedMobile: String = "" // 格式化后的手机号

    override fun setViewModel(viewmodel: CodeViewModel) {
        binding!!.viewmodel = viewmodel
    }

    /**
     * 格式化手机号：前3位 + **** + 后4位
     */
    private fun formatMobileNumber(mobile: String): String {
        // A number that is not exactly 11 characters is shown unmasked; for example, 12345678901
        // becomes 123****8901, keeping indices 0-2 and 7-10.
        if (mobile.length != 11) return mobile
        val prefix = mobile.substring(0, 3)
        val suffix = mobile.substring(7)
        return "$prefix****$suffix"
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.white, true)
        binding!!.titleBar.ivBack.setOnClickListener { v: View? -> finish() }
        // Missing extras become empty strings, so the view model calls never receive null.
        mobile = intent.getStringExtra("mobile") ?: ""
        openId = intent.getStringExtra("openId") ?: ""
        accessToken = intent.getStringExtra("accessToken") ?: ""
        type = intent.getIntExtra("type", 1)
        // 格式化手机号并显示
        formattedMobile = formatMobileNumber(mobile)
        binding!!.tvSubTitle.text = "验证码已发送到 $formattedMobile"
        // 开始倒计时
        viewmodel?.startCountdown()

        binding!!.btnGetCode.setOnClickListener { v: View? ->
            if (binding!!.etCode.text?.length != 4) {
                finish()
                return@setOnClickListener
            }
            if (type == 1) {
                viewmodel?.getLogin(mobile, binding!!.etCode.text.toString())
            } else {
                viewmodel?.getBindMobileLogin(
                    mobile,
                    binding!!.etCode.text.toString(),
                    openId,
                    accessToken
                )
            }
        }
        binding!!.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Recomputed after every edit, so deleting a digit sets isFull back to false, and
                // the view model is told each time.
                isFull =
                    binding!!.etCode.text?.length == 4
                viewmodel?.onCodeInputChanged(isFull)
            }
        })
    }

    override fun setObserve() {
        super.setObserve()
        val vm = this.viewmodel
        // Any non-null error opens a two-button dialog: the first button only closes this page,
        // and the second also posts FINISH_MOBILE_NUMBER_PAGE on EventBus before closing.
        vm?.bindWxErr?.observe(this) { err: String? ->
            if (err != null) {
                DialogUtil.showNormalDialog(
                    this,
                    "已存在微信绑定",
                    "当前手机号已存在绑定关系，您可以使用该手机号直接登录",
                    "更换手机号",
                    "直接登录",
                    {
                        this.finish()
                    },
                    {
                        EventBus.getDefault().post(
                            EventMessage(
                                EventCode.FINISH_MOBILE_NUMBER_PAGE,
                                "返回登录页面", ""
                            )
                        )
                        this.finish()
                    }, false
                )
            }
        }
        vm?.login?.observe(this) { status: Int? ->
            if (status != null && status == 1) {
                // 状态1时不处理
            } else if (status != null && status == 2) {
                val lastStatus =
                    RxSPTool.getString("lastUserMode")
                val userId =
                    RxSPTool.getString("userId")
                val map =
                    HashMap<String, Any>()
                // If the stored lastUserMode equals the current userId followed by "&&1", the user
                // goes straight to MainActivity in mode 1; otherwise the device list is fetched
                // and the deviceCount observer decides.
                if (TextUtils.equals("$userId&&1", lastStatus)) {
                    map["mode"] = 1
                    startActivityClass(map, MainActivity::class.java)
                    finish()
                } else {
                    viewmodel?.getDeviceList()
                }
            }
        }
        // A positive count opens MainActivity in mode 2 and zero opens HomeActivity; a negative
        // count leaves the page open.
        vm?.deviceCount?.observe(this) { deviceListSize: Int ->
            if (deviceListSize > 0) {
                val map =
                    HashMap<String, Any>()
                map["mode"] = 2
                startActivityClass(map, MainActivity::class.java)
                finish()
            } else if (deviceListSize == 0) {
                startActivityClass(HomeActivity::class.java)
                finish()
            }

        }
        // While isFull, btnEnabled is left untouched; otherwise only the resend label enables the
        // button, and any other text, such as countdown text, disables it.
        vm?.btnText?.observe(this) { text: String? ->
            if (isFull == true) {
                binding!!.btnGetCode.text = "登录"
                return@observe // 关键：return 是合法的，直接退出lambda
            }
            if ("重新发送" == text) {
                viewmodel?.btnEnabled?.value = true
            } else {
                viewmodel?.btnEnabled?.value = false
            }
            binding!!.btnGetCode.text = text
        }

        // Enablement and colors change together: orange with white text when enabled, gray
        // background with gray text when disabled.
        vm?.btnEnabled?.observe(this) { enabled: Boolean ->
            binding!!.btnGetCode .isEnabled= enabled
            if (enabled) {
                // 可点击状态的颜色
                binding!!.btnGetCode .setBackgroundResource(R.drawable.shape_btn_orange)
                binding!!.btnGetCode.setTextColor(android.graphics.Color.WHITE)
            } else {
                // 不可点击状态的颜色
                binding!!.btnGetCode.setBackgroundResource(R.drawable.bg_gray_rounded)
                binding!!.btnGetCode
                    .setTextColor(android.graphics.Color.parseColor("#FF999999"))
            }
        }
    }
}
