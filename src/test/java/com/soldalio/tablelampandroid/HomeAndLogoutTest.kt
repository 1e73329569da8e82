/*
 * Runs the home, sharing and logout flows against the in-process LampServer, and every test starts
 * signed out on a reset server. Tests sign in through the real login view model and build
 * activities with Robolectric. They poll the main looper with waitUntil until the asynchronous
 * server replies land, then check dialogs by title, the intents each screen started and the stored
 * token. Server-side events are triggered directly on LampServer to exercise the app's reaction:
 * invitations, share removal, a sign-in elsewhere and stopping the server.
 */
package com.soldalio.tablelampandroid

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.net.MqttHelper
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.devices.ui.activity.DeviceNetworkActivity
import com.soldalio.tablelampandroid.service.DeviceLoginCheckService
import com.soldalio.tablelampandroid.ui.activity.HomeActivity
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginPadActivity
import com.soldalio.tablelampandroid.ui.activity.setting.SetActivity
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
import com.soldalio.tablelampandroid.viewmodel.MainViewModel
import lampserver.LampServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeAndLogoutTest {

    private companion object {
        /**
         * Dialog titles the tests search for; dialogTitled compares the tvTitle text with these
         * exactly.
         */
        const val INVITATION = "设备共享邀请"
        const val REMOVED = "解除共享"
    }

    private val phone = "13800001111"
    private val owner = "13900002222"

    @Before
    fun startSignedOut() = HomeTestSupport.signedOutOnAFreshServer()

    /** Runs the main looper (moving the clock on by step) until the condition holds, for up to ~10 s. */
    private fun waitUntil(step: Duration = Duration.ZERO, condition: () -> Boolean) =
        HomeTestSupport.waitUntil(step, 200, condition)

    /** Signs in by SMS through the app's login view model; returns the stored token. */
    private fun signIn(number: String): String {
        // Duration.ZERO keeps the looper clock still while the sign-in replies are awaited.
        HomeTestSupport.signIn(number, Duration.ZERO)
        return RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN)
    }

    private fun deviceCount(): Int {
        val login = LoginViewModel()
        login.getDeviceList()
        // The wait treats -1 as no answer yet, so any real count, 0 included, ends it.
        waitUntil { login.deviceCount.value != -1 }
        return login.deviceCount.value!!
    }

    /**
     * Picks the most recently shown dialog that is still showing with exactly that title, or null
     * when there is none.
     */
    private fun dialogTitled(title: String): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.findViewById<TextView>(com.soldalio.baselibrary.R.id.tvTitle).text == title
    }

    private fun Dialog.press(id: Int) = findViewById<TextView>(id).performClick()

    /**
     * Each call removes one started intent, newest first, so repeated calls walk back through what
     * the activity started.
     */
    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun homeButtonsOpenMainInTryModeAndTheLampSetUp() {
        signIn(phone)
        val tryAi = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        tryAi.findViewById<android.view.View>(R.id.rl_try_ai).performClick()
        val main = started(tryAi)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The read defaults to 0, so a missing mode extra fails this check as well as a wrong one.
        assertEquals(1, main.getIntExtra("mode", 0))
        assertTrue(tryAi.isFinishing)

        val bind = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        bind.findViewById<android.view.View>(R.id.rl_bind_lamp).performClick()
        // The last started screen comes first: the lamp set-up, over MainActivity.
        assertEquals(DeviceNetworkActivity::class.java.name, started(bind).component!!.className)
        assertEquals(MainActivity::class.java.name, started(bind).component!!.className)
        assertTrue(bind.isFinishing)
    }

    @Test
    fun anAcceptedShareOpensMainInMode2AndItsLaterRemovalIsAcknowledged() {
        LampServer.addDevice(owner, "LAMP-A", "书桌台灯")
        LampServer.invite(owner, "LAMP-A", phone)
        signIn(phone)
        // A pending invitation adds no lamp yet; the count stays 0 before it is accepted.
        assertEquals(0, deviceCount())

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { dialogTitled(INVITATION) != null }
        dialogTitled(INVITATION)!!.press(com.soldalio.baselibrary.R.id.btn_bind_confirm)
        // Peeks rather than takes, so the intent is still there for started(home) below.
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val main = started(home)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(2, main.getIntExtra("mode", 0))
        assertTrue(home.isFinishing)
        // After acceptance the shared lamp is counted in the user's device list.
        assertEquals(1, deviceCount())

        // The owner ends the share: the next landing tells the user once.
        LampServer.removeMember(owner, "LAMP-A", phone)
        val again = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { dialogTitled(REMOVED) != null }
        assertEquals(0, deviceCount())
        dialogTitled(REMOVED)!!.press(com.soldalio.baselibrary.R.id.btn_bind_confirm)
        waitUntil {
            // Each poll asks the server again for removal notices, so the wait ends only once the
            // acknowledged notice is no longer returned.
            again.viewmodel!!.getDeleteShareNotice_2()
            again.viewmodel!!.deleteShareNotice.value!!.isEmpty()
        }
    }

    @Test
    fun decliningEachInvitationInTurnAddsNoLamp() {
        LampServer.addDevice(owner, "LAMP-A", "书桌台灯")
        LampServer.addDevice(owner, "LAMP-B", "卧室台灯")
        LampServer.invite(owner, "LAMP-A", phone)
        LampServer.invite(owner, "LAMP-B", phone)
        signIn(phone)

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var answered = 0
        // Counts replies with status 1, one per declined invitation, so the test can wait for both
        // answers to reach the server.
        home.viewmodel!!.acceptRefuseInviteResult.observeForever { if (it?.status == 1) answered++ }
        // Newest first, one dialog after the other.
        for (lamp in listOf("卧室台灯", "书桌台灯")) {
            waitUntil { dialogTitled(INVITATION) != null }
            val dialog = dialogTitled(INVITATION)!!
            assertTrue(dialog.findViewById<TextView>(com.soldalio.baselibrary.R.id.tvContent).text.contains(lamp))
            dialog.press(com.soldalio.baselibrary.R.id.btnCancel)
        }
        assertNull(dialogTitled(INVITATION))
        waitUntil { answered == 2 }
        assertEquals(0, deviceCount())
        // Declining starts no screen and leaves home open, unlike accepting.
        assertNull(shadowOf(home).nextStartedActivity)
        assertFalse(home.isFinishing)
        // Both answered on the server: nothing is pending any more.
        home.viewmodel!!.getShareInviteNotice_2()
        // A fresh notice request must come back empty, and no invitation dialog may reappear from
        // it.
        waitUntil { home.viewmodel!!.shareInviteNotice.value!!.isEmpty() }
        assertNull(dialogTitled(INVITATION))
    }

    @Test
    fun logoutFromSettingsClearsTheTokenAndOpensPhoneLogin() {
        logoutOpens(LoginActivity::class.java)
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun logoutOnPadOpensPadLogin() {
        logoutOpens(LoginPadActivity::class.java)
    }

    /**
     * Shared by the phone and tablet logout tests; only the expected login screen differs.
     */
    private fun logoutOpens(loginScreen: Class<out Activity>) {
        signIn(phone)
        val profile = MainViewModel()
        // Loads the profile so SetActivity has a number to show; the wait ends once CookieUtil
        // holds it.
        profile.getUserInfo(RxSPTool.getString("userId"))
        waitUntil { CookieUtil.getUserInfo() != null }

        val settings = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        // 13800001111 is shown as its first three digits, four stars and its last four.
        assertEquals("138****1111", settings.findViewById<TextView>(R.id.tv_mobile).text.toString())
        settings.findViewById<android.view.View>(R.id.btnLogout).performClick()

        assertEquals(loginScreen.name, started(settings).component!!.className)
        // After logout the stored token reads as empty and the cached profile is gone.
        assertEquals("", RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN))
        assertNull(CookieUtil.getUserInfo())
    }

    /** Opens the lamp home as the app does after sign-in and starts the service it asks for. */
    private fun startMainAndItsService(): Pair<ActivityController<MainActivity>, ServiceController<DeviceLoginCheckService>> {
        val app = RuntimeEnvironment.getApplication()
        // Mode 2 is the same extra the accepted-share path starts MainActivity with.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("mode", 2)).setup()
        // MainActivity must have asked for the session service during setup, and that very intent
        // is used to create and start it.
        val start = shadowOf(app).nextStartedService
        assertEquals(DeviceLoginCheckService::class.java.name, start.component!!.className)
        // startCommand(0, 1) delivers the start with no flags and start id 1.
        return main to Robolectric.buildService(DeviceLoginCheckService::class.java, start).create().startCommand(0, 1)
    }

    @Test
    fun signingInElsewhereForcesLogoutToLoginWithTickOut() {
        LampServer.addDevice(phone, "LAMP-A", "书桌台灯")
        signIn(phone)
        val (main, service) = startMainAndItsService()
        // The sign-in elsewhere is triggered only once MainActivity's MQTT connection reports
        // CONNECTED.
        waitUntil { main.get().viewmodel!!.mqttConnectionState.value == MqttHelper.ConnectionState.CONNECTED }

        LampServer.signInElsewhere(phone)
        val app = RuntimeEnvironment.getApplication()
        var login: Intent? = null
        // Each poll moves the clock on 500 ms and takes one started intent off the application,
        // dropping any that is not the login screen.
        waitUntil(Duration.ofMillis(500)) {
            login = shadowOf(app).nextStartedActivity
            login?.component?.className == LoginActivity::class.java.name
        }
        // The login screen must be told this was a tick-out, and the token, MainActivity and the
        // service must all be gone.
        assertTrue(login!!.getBooleanExtra("isTickOut", false))
        assertEquals("", RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN))
        assertTrue(main.get().isFinishing)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        main.destroy()
        service.destroy()
    }

    @Test
    fun theServiceKeepsTheSessionThroughANetworkFailureAndStopsAfterLogout() {
        LampServer.addDevice(phone, "LAMP-A", "书桌台灯")
        val token = signIn(phone)
        val (main, service) = startMainAndItsService()
        val app = RuntimeEnvironment.getApplication()
        waitUntil { CookieUtil.getUserInfo() != null }

        // The server stays down for 30 rounds, which is 15 s of looper time in 500 ms steps. The
        // finally block restarts it even when a round throws, so later tests still find it.
        LampServer.stop()
        try {
            repeat(30) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                Thread.sleep(50)
            }
        } finally {
            LampServer.start()
        }
        // The outage must not cost the session, so the token is unchanged.
        assertEquals(token, RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN))
        // Drains every intent started on the application and fails if any of them carries the
        // isTickOut extra.
        assertNull(generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.hasExtra("isTickOut") })

        val settings = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.btnLogout).performClick()
        // Logging out must make the service stop itself, again without a tick-out.
        waitUntil(Duration.ofMillis(500)) { shadowOf(service.get()).isStoppedBySelf }
        assertNull(generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.hasExtra("isTickOut") })
        main.destroy()
        service.destroy()
    }
}
