/*
 * Collects a phone number and asks MobileNumberViewModel either to send a verification code or, in
 * type 2, to first check the number's WeChat binding. Intent extras openId, accessToken and type
 * are held in fields and forwarded with the phone number to CodeLoginActivity once the model's
 * isJump LiveData reports 2. If the binding check reports 3, a dialog is shown instead. The
 * get-code button is only enabled for an 11-character number. An EventBus
 * FINISH_MOBILE_NUMBER_PAGE event closes the screen.
 */
package com.soldalio.tablelampandroid.ui.activity.login

import android.app.Dialog
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.soldalio.baselibrary.model.EventCode
import com.soldalio.baselibrary.model.EventMessage
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityMobileNumberBinding
import com.soldalio.tablelampandroid.databinding.DialogCheckMobileBindWxBinding
import com.soldalio.tablelampandroid.viewmodel.MobileNumberViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MobileNumberActivity : BaseActivity<ActivityMobileNumberBinding, MobileNumberViewModel>() {

    /**
     * openId and accessToken default to empty strings. A non-empty openId switches the titles to
     * the bind-phone wording.
     */
    private var openId = ""
    private var accessToken = ""
    /**
     * type chooses the code path: 2 runs the WeChat binding check first, and any other value
     * requests a code directly.
     */
    private var type = 1
    /**
     * Turns on EventBus registration in BaseActivity, so that onMessageEvent receives events.
     */
    override var isNeedEventBus = true

    override fun setViewModel(viewmodel: MobileNumberViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun setObserve() {
        super.setObserve()

        // Only the value 2 triggers navigation. The phone text is read from the field at that
        // moment, not from the number the request was made with.
        viewmodel?.isJump?.observe(this) {
            if (it == 2) {
                val bundle = HashMap<String, Any>().apply {
                    put("mobile", binding.etPhone.text.toString())
                    put("openId", openId)
                    put("accessToken", accessToken)
                    put("type", type)
                }
                this@MobileNumberActivity.startActivityClass(
                    bundle, CodeLoginActivity::class.java
                )
            }
        }

        // 2 means the check passed on to requesting a code, and 3 opens the dialog. Other values
        // do nothing.
        viewmodel?.isCheckMobileBindWX?.observe(this) {
            if (it == 2) {
                viewmodel?.getVerifyCode(binding.etPhone.text.toString())
            } else if (it == 3) {
                showCheckMobileBindWXDialog()
            }
        }
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.white, true)

        binding.titleBar.ivBack.setOnClickListener {
            this@MobileNumberActivity.finish()
        }

        this.openId = intent.getStringExtra("openId") ?: ""
        this.accessToken = intent.getStringExtra("accessToken") ?: ""
        // The extras are read after the back listener is set, but before any click can use them.
        this.type = intent.getIntExtra("type", 1)

        if (!TextUtils.isEmpty(this.openId)) {
            binding.tvTitle.text = "请绑定手机号"
            binding.tvSubTitle.text = "之后您可以使用手机号或微信登录"
        }

        binding.btnGetCode.setOnClickListener {
            val phone = binding.etPhone.text.toString()
            if (phone.isEmpty()) {
                Toast.makeText(this@MobileNumberActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Accepts 11 digits that start with 1 and have 3–9 as the second digit. For example,
            // 13812345678 passes and 12812345678 fails.
            val regex = Regex("^1[3-9]\\d{9}\$")
            if (!regex.matches(phone)) {
                Toast.makeText(this@MobileNumberActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else {
                if (this.type == 2) {
                    viewmodel?.getCheckMobileBindWX(phone)
                } else {
                    viewmodel?.getVerifyCode(phone)
                }
            }
        }

        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0, so the button is disabled and the bottom
                // image is left unchanged.
                val length = s?.length ?: 0
                // The button is enabled only at exactly 11 characters. Format is checked later by
                // the regex on click.
                val enable = (length == 11)

                if (s != null) {
                    if (length > 0) {
                        binding.ivBottom.setImageResource(R.mipmap.ic_logo_close_bottom)
                    } else {
                        binding.ivBottom.setImageResource(R.mipmap.ic_logo_open_bottom)
                    }
                }

                binding.btnGetCode.isEnabled = enable
                if (enable) {
                    binding.btnGetCode.background = ContextCompat.getDrawable(this@MobileNumberActivity, R.drawable.shape_btn_orange)
                    binding.btnGetCode.setTextColor(Color.WHITE)
                } else {
                    binding.btnGetCode.background = ContextCompat.getDrawable(this@MobileNumberActivity, R.drawable.bg_gray_rounded)
                    binding.btnGetCode.setTextColor(Color.parseColor("#FF999999"))
                }
            }
        })
        // 初始化按钮状态
        binding.btnGetCode.isEnabled = false
        // afterTextChanged does not run until the text changes, so the disabled gray look is set
        // here for the empty start state.
        binding.btnGetCode.background = ContextCompat.getDrawable(this@MobileNumberActivity, R.drawable.bg_gray_rounded)
        binding.btnGetCode.setTextColor(Color.parseColor("#FF999999"))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage<*>) {
        // Other event types are ignored.
        if (event.type == EventCode.FINISH_MOBILE_NUMBER_PAGE) {
            this@MobileNumberActivity.finish()
        }
    }

    private fun showCheckMobileBindWXDialog() {
        // Inside this method the local binding hides the activity's binding, so binding refers to
        // the dialog layout.
        val dialog = Dialog(this, R.style.CustomDialog)
        val binding = DialogCheckMobileBindWxBinding.inflate(LayoutInflater.from(this))
        dialog.setContentView(binding.root)

        binding.btnLogin.setOnClickListener {
        }

        binding.btnChange.setOnClickListener {
            dialog.dismiss()
        }

        val displayMetrics = resources.displayMetrics
        // Leaves a 30dp margin on each side. For example, at density 3 on a 1080px-wide screen the
        // padding is 90px and the dialog is 900px wide.
        val paddingPx = (30 * displayMetrics.density).toInt()
        val width = displayMetrics.widthPixels - 2 * paddingPx
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.show()
    }
}
