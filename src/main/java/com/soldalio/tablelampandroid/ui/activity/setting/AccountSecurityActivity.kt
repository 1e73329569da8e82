/*
 * Lets a signed-in user see a masked phone number and WeChat binding state, bind or unbind WeChat,
 * and delete the account. Displayed values come from the cached user in CookieUtil, while actions
 * go to AccountSecurityViewModel. Its LiveData results (go to login, refresh, bind error) are
 * observed here to update the screen. WeChat authorisation returns a code through an EventBus
 * WXLoginEvent, which is passed on for binding. initViewAndData needs a cached user; without one
 * the activity closes before any view is filled.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Observer
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.ActivityList
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.WXLoginEvent
import com.soldalio.tablelampandroid.databinding.ActivityAccountSecurityBinding
import com.soldalio.tablelampandroid.ui.activity.login.LoginActivity
import com.soldalio.tablelampandroid.viewmodel.AccountSecurityViewModel
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 账号与安全
 */
class AccountSecurityActivity : BaseActivity<ActivityAccountSecurityBinding, AccountSecurityViewModel>() {

    /**
     * Turned on because onWXLoginEvent below is an EventBus subscriber and only receives events
     * while the activity is registered.
     */
    override var isNeedEventBus: Boolean = true

    override fun setViewModel(viewmodel: AccountSecurityViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun setObserve() {
        super.setObserve()
        viewmodel?.isNeedGoLogin()?.observe(this, Observer<Boolean> {
            if (it) {
                // Clears the activities tracked by ActivityList, passing null as the exclusion,
                // before opening the login screen.
                ActivityList.cleanNotInclude(null)
                startActivityClass(LoginActivity::class.java)
            }
        })
        viewmodel?.isNeedRefresh()?.observe(this, Observer<Boolean> {
            // 刷新几个框
            if(it){
                // 手机号
                binding.tvMobile.text = formatMobileNumber(CookieUtil.getUserInfo()!!.user_info.mobile)
                // 微信
                if(CookieUtil.getUserInfo()!!.user_info.wx_openid.isEmpty()){
                    binding.tvBind.text = "未绑定"
                } else {
                    binding.tvBind.text = "已绑定"
                }
            }
        })
        viewmodel?.bindWxErr?.observe(this, Observer<String> {
            // Any non-null error string shows the same fixed dialog; the string's own text is not
            // displayed.
            if(it != null){
                DialogUtil.showNormalDialog(this, "温馨提示","您的微信已与另一账号绑定请联系客服400-123-4567", "取消", "我知道了")
            }
        })
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXLoginEvent(event: WXLoginEvent) {
        Log.i("LoginViewModel", "收到微信登录事件: code=${event.code}")
        // On this screen the authorisation code is used to bind WeChat to the current account, not
        // to log in.
        viewmodel?.getBindWechat(event.code)
    }

    override fun initViewAndData() {
        // Guards the !! reads that follow: with no cached user or user_info the screen shows an
        // error and finishes.
        if (CookieUtil.getUserInfo() == null || CookieUtil.getUserInfo()!!.user_info == null) {
            showInformation("数据有误")
            finish()
            return
        }
        setStatusBarColor(R.color.bg_color, true)
        val wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        // The API handle reaches the view model before any click can call startWeChatLogin.
        viewmodel?.initWXApi(wxapi)

        // 手机号
        binding.tvMobile.text = formatMobileNumber(CookieUtil.getUserInfo()!!.user_info.mobile)
        // 微信
        if(TextUtils.isEmpty(CookieUtil.getUserInfo()!!.user_info.wx_openid)){
            binding.tvBind.text = "未绑定"
        } else {
            binding.tvBind.text = "已绑定"
        }
        // 返回
        binding.titleBar.ivBack.setOnClickListener {
            finish()
        }
        // 注销账号
        binding.btnLogout.setOnClickListener {
            showLogoutDialog()
        }
        // 微信绑定
        binding.llWechatBang.setOnClickListener {
            // The action is chosen from the label text, so it must match the strings set above and
            // in the refresh observer exactly; bound opens the unbind dialog, unbound starts
            // WeChat authorisation.
            if (binding.tvBind.text == "已绑定") {
                showWechatBindDialog()
            } else if (binding.tvBind.text == "未绑定") {
                viewmodel?.startWeChatLogin()
            }
        }
    }

    /**
     * 格式化手机号为 xxx****xxxx 格式
     *
     * @param mobile 原始手机号
     * @return 格式化后的手机号
     */
    private fun formatMobileNumber(mobile: String): String {
        // Only 11-character numbers are masked: 13812345678 gives prefix 138 and suffix 5678 from
        // index 7, so 138****5678; other lengths are shown unchanged.
        return if (mobile.length == 11) {
            // 提取前3位和后4位
            val prefix = mobile.substring(0, 3)
            val suffix = mobile.substring(7)
            "$prefix****$suffix"
        } else {
            mobile
        }
    }

    /**
     * 显示注销账号确认弹窗
     */
    private fun showLogoutDialog() {
        DialogUtil.showNormalDialog(
            context = this,
            title = "注销账号",
            content = "注销账户解除硬件绑定的同时将删除全部数据，且删除后不可恢复，请您再次确认，谨慎操作。",
            cancelText = "注销账号",
            confirmText = "取消",
            cancelListener = {
              viewmodel?.deleteUser()
            },
            confirmListener = null,
            showTitle = true
        )
    }
    private fun showWechatBindDialog() {
        DialogUtil.showNormalDialog(
            context = this,
            title = "温馨提示",
            content = "解除绑定后，该微信将不能直接登录此账号",
            cancelText = "取消",
            confirmText = "立即解绑",
            cancelListener = null,
            confirmListener = {
                val wxOpenid = CookieUtil.getUserInfo()!!.user_info.wx_openid
                viewmodel?.getWechatUnbind(wxOpenid)
            },
            showTitle = true
        )
    }
}
