/*
 * Drives the mode switch from the settings screen and through its view model, against the local
 * lamp server. The first test follows the whole screen flow: the parent identity dialog, the
 * allow-answers switch, and the confirmed return to student mode. The second checks that the view
 * model refuses bad input and that those refusals leave the stored mode unchanged. The third takes
 * the server down and counts the failure toasts. Screens reached through open() are recorded, so
 * closeAll() in @After can destroy them after each test.
 */
package com.soldalio.tablelampandroid.setting

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.soldalio.tablelampandroid.R
import com.soldalio.devices.R as DR
import com.soldalio.tablelampandroid.setting.SettingsFlow.lastDialog
import com.soldalio.tablelampandroid.setting.SettingsFlow.open
import com.soldalio.tablelampandroid.setting.SettingsFlow.waitUntil
import com.soldalio.tablelampandroid.ui.activity.setting.ModeSwitchActivity
import com.soldalio.tablelampandroid.viewmodel.ModeSwitchViewModel
import lampserver.LampServer
import com.soldalio.baselibrary.cache.CookieUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ModeSwitchTest {

    /**
     * Each test starts signed out, through HomeTestSupport.signedOutOnAFreshServer, so a mode or
     * flag set by one test is not seen by the next.
     */
    @Before
    fun start() = SettingsFlow.signedOut()

    @After
    fun end() = SettingsFlow.closeAll()

    @Test
    fun parentModeNeedsTheIdentityThenAllowsAnswersAndSwitchesBack() {
        SettingsFlow.signIn()
        val settings = SettingsFlow.settings()
        // The profile loads asynchronously, so the label is polled until it shows the student mode
        // a new account starts in.
        waitUntil { settings.findViewById<TextView>(R.id.tv_user_mode).text == "当前为学生模式" }
        val screen = settings.open(R.id.ll_account_mode, ModeSwitchActivity::class.java)
        // The allow row is checked only after the view model holds the mode, because before that
        // its visibility says nothing about student mode.
        waitUntil { screen.viewmodel!!.modeData.value?.mode == "student" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_allow_student).visibility)

        // The click opens the identity dialog, and lastDialog() picks the topmost dialog that is
        // showing.
        screen.findViewById<View>(R.id.ll_parent_mode).performClick()
        val auth = lastDialog()
        auth.findViewById<EditText>(DR.id.et_parent_name).setText("王小明")
        // This number has 17 characters, and it is refused on the device with a toast before any
        // mode change.
        auth.findViewById<EditText>(DR.id.et_id_card).setText("11010519491231002")
        auth.findViewById<View>(DR.id.btn_verify).performClick()
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast())
        // With an 18th character, a trailing x, the number passes, and the mode becomes "parent"
        // only once the server's answer reaches the view model.
        auth.findViewById<EditText>(DR.id.et_id_card).setText("11010519491231002x")
        auth.findViewById<View>(DR.id.btn_verify).performClick()
        waitUntil { screen.viewmodel!!.modeData.value?.mode == "parent" }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_parent_mode_check).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_allow_student).visibility)

        // The toggle is sent to the server, so the test waits for the returned flag before it
        // checks the label.
        screen.findViewById<View>(R.id.switch_allow).performClick()
        waitUntil { screen.viewmodel!!.modeData.value?.answer_view_allowed == true }
        assertEquals("允许", screen.findViewById<TextView>(R.id.tv_allow_student).text)

        screen.findViewById<View>(R.id.rl_student_mode).performClick()
        // Going back to student mode needs a second, confirming dialog, and its button comes from
        // the base library's layout.
        lastDialog().findViewById<View>(com.soldalio.baselibrary.R.id.btn_bind_confirm).performClick()
        waitUntil { screen.viewmodel!!.modeData.value?.mode == "student" }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_student_mode_check).visibility)
    }

    @Test
    fun theServerRefusesWhatTheDialogRefusesAndAnswersToAStudent() {
        SettingsFlow.signIn()
        val model = ModeSwitchViewModel()
        val toasts = mutableListOf<String?>()
        // observeForever needs no lifecycle owner, and empty texts are skipped so that only real
        // refusals are collected.
        model.getShowToastInfo().observeForever { if (!it.isNullOrEmpty()) toasts.add(it) }
        // One at a time: the toast text is posted, and posts in one pass of the main loop merge.
        listOf<Pair<() -> Unit, String>>(
            { model.updateMode("parent", "Wang", "110105194912310021") } to "请输入正确的中文姓名",
            { model.updateMode("parent", "王小明", "1101051949123100") } to "请输入正确的身份证号码",
            { model.updateStudentViewAllow(true) } to "请先验证家长身份",
        ).forEach { (send, refusal) -> send(); waitUntil { toasts.lastOrNull() == refusal } }
        // A fresh read from the server shows student mode with answers not allowed, so none of the
        // refused calls changed anything.
        model.getModeInfo()
        waitUntil { model.modeData.value != null }
        assertEquals("student", model.modeData.value!!.mode)
        assertEquals(false, model.modeData.value!!.answer_view_allowed)
    }

    @Test
    fun offlineTheFailedModeRequestIsNotRepeated() {
        SettingsFlow.signIn()
        // No answer was ever kept for it: the app's response cache is empty.
        File(CookieUtil.HTTP_CACHE_PATH).deleteRecursively()
        // With the server stopped, the request can only fail.
        LampServer.stop()
        try {
            val model = ModeSwitchViewModel()
            val toasts = mutableListOf<String>()
            model.getShowToastInfo().observeForever { if (!it.isNullOrEmpty()) toasts.add(it) }
            model.getModeInfo()
            waitUntil { toasts.isNotEmpty() }
            // After the first toast, queued main-thread work gets ten more turns over at least 500
            // ms, so a repeated request would have time to add a second toast.
            repeat(10) { waitUntil { true }; Thread.sleep(50) }
            assertEquals(listOf("操作失败，请重试"), toasts)
        } finally {
            LampServer.start()
        }
    }
}
