package com.soldalio.tablelampandroid

import android.os.Looper
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.net.MqttHelper
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
import lampserver.LampServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the tests share: a signed-out start, waiting on the main looper, SMS sign-in. */
object HomeTestSupport {

    /** The server replacement running with its data reset, and no one signed in. */
    fun signedOutOnAFreshServer() {
        LampServer.start()
        LampServer.reset()
        CookieUtil.clearUserInfo()
    }

    /** As signedOutOnAFreshServer, and no EventBus subscriber or MQTT client left by an earlier test. */
    fun startSignedOut() {
        signedOutOnAFreshServer()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // A fresh process each test: no MQTT client left connected by an earlier test.
        MqttHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper (moving the clock on by step) until the condition holds, for up to tries steps. */
    fun waitUntil(step: Duration = Duration.ofMillis(100), tries: Int = 200, condition: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(tries) {
            looper.idleFor(step)
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", condition())
    }

    /** Signs in by SMS through the app's login view model, moving the clock on by step while it waits; returns the model. */
    fun signIn(number: String, step: Duration = Duration.ofMillis(100)): LoginViewModel {
        val login = LoginViewModel()
        login.getVerifyCode(number)
        waitUntil(step) { login.isJump.value == 2 }
        login.getLogin(number, LampServer.lastSmsCode(number))
        waitUntil(step) { login.login.value == 2 }
        return login
    }
}
