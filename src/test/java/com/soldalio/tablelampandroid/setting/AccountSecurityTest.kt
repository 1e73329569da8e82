/*
 * Checks the account-security screen reached from settings: the masked number, binding and
 * unbinding WeChat, deleting the account, and refusing a WeChat bound to another account. Each
 * test starts signed out, signs in through SettingsFlow, and ends with closeAll. WeChat's reply is
 * simulated by passing the screen or a view model a code that LampServer.weChatCode issues for an
 * open id. Results are read back from the user info stored in CookieUtil.
 */
package com.soldalio.tablelampandroid.setting

import android.view.View
import android.widget.TextView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.WXLoginEvent
import com.soldalio.tablelampandroid.setting.SettingsFlow.lastDialog
import com.soldalio.tablelampandroid.setting.SettingsFlow.open
import com.soldalio.tablelampandroid.setting.SettingsFlow.waitUntil
import com.soldalio.tablelampandroid.ui.activity.login.LoginActivity
import com.soldalio.tablelampandroid.ui.activity.setting.AccountSecurityActivity
import com.soldalio.tablelampandroid.viewmodel.AccountSecurityViewModel
import lampserver.LampServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountSecurityTest {

    @Before
    fun start() {
        SettingsFlow.signedOut()
        SettingsFlow.signIn()
    }

    @After
    fun end() = SettingsFlow.closeAll()

    private fun bindText(screen: AccountSecurityActivity) = screen.findViewById<TextView>(R.id.tv_bind).text.toString()

    @Test
    fun weChatIsBoundAndUnboundThenTheAccountIsDeleted() {
        val screen = SettingsFlow.settings().open(R.id.ll_account_security, AccountSecurityActivity::class.java)
        // Only the first three and last four digits of the signed-in number are shown.
        assertEquals("138****1111", screen.findViewById<TextView>(R.id.tv_mobile).text)
        assertEquals("未绑定", bindText(screen))
        screen.findViewById<View>(R.id.ll_wechat_bang).performClick()
        // No WeChat client is installed here, so the first tap only shows the install prompt.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast())

        // What WeChat hands back to the app after the user agrees (the app's bus delivers it so).
        screen.onWXLoginEvent(WXLoginEvent(LampServer.weChatCode("wx-parent")))
        waitUntil { bindText(screen) == "已绑定" }
        // The bound open id is the one that was passed to weChatCode.
        assertEquals("wx-parent", CookieUtil.getUserInfo()!!.user_info.wx_openid)

        screen.findViewById<View>(R.id.ll_wechat_bang).performClick()
        // Unbinding asks for confirmation in a dialog before it takes effect.
        lastDialog().findViewById<View>(com.soldalio.baselibrary.R.id.btn_bind_confirm).performClick()
        waitUntil { bindText(screen) == "未绑定" }

        screen.findViewById<View>(R.id.btnLogout).performClick()
        // Clicking this dialog's btnCancel goes ahead with deletion: the login screen opens and
        // the stored user info is cleared.
        lastDialog().findViewById<View>(com.soldalio.baselibrary.R.id.btnCancel).performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertNull(CookieUtil.getUserInfo())
    }

    @Test
    fun aWeChatBoundToAnotherAccountIsRefused() {
        // A second account binds wx-shared first, through a view model with no screen.
        SettingsFlow.signIn("13900002222")
        val other = AccountSecurityViewModel()
        other.getBindWechat(LampServer.weChatCode("wx-shared"))
        waitUntil { CookieUtil.getUserInfo()!!.user_info.wx_openid == "wx-shared" }

        SettingsFlow.signIn()
        val mine = AccountSecurityViewModel()
        mine.getBindWechat(LampServer.weChatCode("wx-shared"))
        waitUntil { mine.bindWxErr.value != null }
        assertEquals("该微信已绑定其他账号", mine.bindWxErr.value)
        // The refused bind leaves the current account's open id empty.
        assertEquals("", CookieUtil.getUserInfo()!!.user_info.wx_openid)
    }
}
