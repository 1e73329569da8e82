/*
 * Walks the sign-in screens under Robolectric against an in-process LampServer, from the splash
 * through LoginActivity, MobileNumberActivity and CodeLoginActivity to whatever screen each opens.
 * No screen is launched for real. Each helper builds an activity from the intent the previous
 * screen recorded, so requestCode, nextScreen and enterCode must run in that order. signIn chains
 * them with the SMS code the server last issued for the number. Stored preferences decide where
 * the splash and the code screen route: login token, userId, lastUserMode, and the consent and
 * first-run flags.
 */
package com.soldalio.tablelampandroid

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.cache.SPConfig
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.cache.SharedPreferencesConfig
import com.soldalio.tablelampandroid.ui.activity.HomeActivity
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.ui.activity.SplashActivity
import com.soldalio.tablelampandroid.ui.activity.login.CodeLoginActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginActivity
import com.soldalio.tablelampandroid.ui.activity.login.MobileNumberActivity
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhoneSignInTest {

    /**
     * Test account number; it has no lamp unless a test calls LampServer.addDevice for it.
     */
    private val phone = "13700003333"

    /**
     * Runs before each test: the server is started and then reset, and each test adds its own
     * devices and codes from there.
     */
    @Before
    fun startServer() {
        LampServer.start()
        LampServer.reset()
    }

    /**
     * Idles the main looper and checks the condition up to 200 times, sleeping 50 ms of real time
     * between checks, about 10 s in all. It then idles once more and fails with "timed out" if the
     * condition still does not hold.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(200) {
            looper.idle()
            if (condition()) return
            Thread.sleep(50)
        }
        looper.idle()
        assertTrue("timed out", condition())
    }

    /** Waits for the screen to open its next screen and returns that intent. */
    private fun nextScreen(activity: Activity): Intent {
        // peek leaves the intent in place, and nextStartedActivity then removes it, so the next
        // call to nextScreen sees only later launches.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Compares class names because the recorded intent is only a description; the target activity
     * is never created.
     */
    private fun Intent.opens(type: Class<*>) = assertEquals(type.name, component!!.className)

    /** Consent given, not the first run: the splash checks the stored token and routes after 4 s. */
    private fun splashTarget(checked: (SplashActivity) -> Boolean = { true }): Intent? {
        // Written with the application context before the splash is built, because the splash
        // reads these flags while it sets up.
        RxSPTool.putBoolean(RuntimeEnvironment.getApplication(), SPConfig.SP_HAS_AGREE_BEFORE, true)
        RxSPTool.putBoolean(RuntimeEnvironment.getApplication(), SharedPreferencesConfig.SP_ISFIRST, false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // checked lets a caller wait for the splash's token check before the clock moves on; the
        // default accepts at once.
        waitUntil { checked(splash) }
        // Five seconds of looper time passes the 4 s routing delay in a single step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(splash.isFinishing)
        // Null if the splash finished without starting anything; callers use !! because they
        // expect a target.
        return shadowOf(splash).nextStartedActivity
    }

    /** Types the number on the phone-number screen (type 1) and presses "get code". */
    private fun requestCode(number: String): MobileNumberActivity {
        val intent = Intent().putExtra("type", 1)
        val screen = Robolectric.buildActivity(MobileNumberActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.etPhone).setText(number)
        // On this screen btnGetCode requests the code; the code screen uses the same id for its
        // log-in button.
        screen.findViewById<TextView>(R.id.btnGetCode).performClick()
        return screen
    }

    /** Types the code on the code screen it opened and presses "log in". */
    private fun enterCode(codeScreen: Intent, code: String): CodeLoginActivity {
        val screen = Robolectric.buildActivity(CodeLoginActivity::class.java, codeScreen).setup().get()
        screen.findViewById<EditText>(R.id.et_code).setText(code)
        screen.findViewById<TextView>(R.id.btnGetCode).performClick()
        return screen
    }

    private fun signIn(number: String): Intent {
        val codeScreen = nextScreen(requestCode(number))
        // lastSmsCode is read only after the code screen has opened, by which point the server has
        // issued a code for this number.
        return nextScreen(enterCode(codeScreen, LampServer.lastSmsCode(number)))
    }

    @Test
    fun splashWithoutValidTokenOpensLogin() {
        // First case: no token is stored at all.
        splashTarget()!!.opens(LoginActivity::class.java)

        // The server does not accept this token. The splash must show the expired-login toast
        // before routing, and the checked lambda waits for that toast.
        RxSPTool.putString(CookieUtil.SP_LOGIN_TOKEN, "expired")
        splashTarget { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }!!.opens(LoginActivity::class.java)
    }

    @Test
    fun splashWithValidTokenOpensMainInStoredMode() {
        // signInElsewhere yields a token the server accepts for this number without going through
        // the screens.
        RxSPTool.putString(CookieUtil.SP_LOGIN_TOKEN, LampServer.signInElsewhere(phone))
        RxSPTool.putString("userId", "7")
        // The stored value is the userId, "&&" and a mode, here user 7 with mode 2. The intent's
        // mode extra follows it: 2 here and 1 after the change below.
        RxSPTool.putString("lastUserMode", "7&&2")
        // The splash counts as signed in once its view model's isJumpMian holds 2; waiting for
        // that keeps the 5 s advance from running ahead of the token check.
        val signedIn = { splash: SplashActivity -> splash.viewmodel!!.isJumpMian.value == 2 }
        var main = splashTarget(signedIn)!!
        main.opens(MainActivity::class.java)
        assertEquals(2, main.getIntExtra("mode", 0))

        RxSPTool.putString("lastUserMode", "7&&1")
        main = splashTarget(signedIn)!!
        main.opens(MainActivity::class.java)
        assertEquals(1, main.getIntExtra("mode", 0))
    }

    @Test
    fun otherNumberSignInWithoutLampOpensHome() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.iv_phone).performClick()
        // With the agreement box unticked, tapping the phone icon opens nothing.
        assertNull(shadowOf(login).nextStartedActivity)
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        login.findViewById<View>(R.id.iv_phone).performClick()
        val numberScreen = shadowOf(login).nextStartedActivity
        numberScreen.opens(MobileNumberActivity::class.java)

        val mobile = Robolectric.buildActivity(MobileNumberActivity::class.java, numberScreen).setup().get()
        mobile.findViewById<EditText>(R.id.etPhone).setText(phone)
        mobile.findViewById<TextView>(R.id.btnGetCode).performClick()
        val codeScreen = nextScreen(mobile)
        codeScreen.opens(CodeLoginActivity::class.java)
        assertEquals(phone, codeScreen.getStringExtra("mobile"))

        val code = enterCode(codeScreen, LampServer.lastSmsCode(phone))
        nextScreen(code).opens(HomeActivity::class.java)
        // After routing to HomeActivity, the code screen finishes itself, and a non-empty token is
        // now stored.
        assertTrue(code.isFinishing)
        assertTrue(RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN).isNotEmpty())
    }

    @Test
    fun codeLoginOpensMainByLampOrLastMode() {
        // With a lamp on the account, the first code sign-in opens MainActivity in mode 2.
        LampServer.addDevice(phone, "lamp-1", "书桌台灯")
        val withLamp = signIn(phone)
        withLamp.opens(MainActivity::class.java)
        assertEquals(2, withLamp.getIntExtra("mode", 0))

        // Stores mode 1 for the current user's id. The second sign-in then opens mode 1 even
        // though the lamp is still registered.
        RxSPTool.putString("lastUserMode", RxSPTool.getString("userId") + "&&1")
        val lastMode = signIn(phone)
        lastMode.opens(MainActivity::class.java)
        assertEquals(1, lastMode.getIntExtra("mode", 0))
    }

    @Test
    fun wrongCodeIsRefused() {
        val codeScreen = nextScreen(requestCode(phone))
        // Adds one and wraps at 10000, keeping four digits: 0420 becomes 0421 and 9999 becomes
        // 0000. The result differs from any four-digit code it starts from.
        val wrong = String.format("%04d", (LampServer.lastSmsCode(phone).toInt() + 1) % 10000)
        val screen = enterCode(codeScreen, wrong)
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }

        // A refused code leaves the screen open, starts nothing and stores no token.
        assertFalse(screen.isFinishing)
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals("", RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN))
    }

    @Test
    fun emptyOrMalformedNumberIsRefused() {
        val empty = requestCode("")
        // With an empty number, the button ends up disabled and a prompt toast is shown.
        assertFalse(empty.findViewById<TextView>(R.id.btnGetCode).isEnabled)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(empty).nextStartedActivity)

        // Eleven digits but still refused as malformed, so the check does not rest on length
        // alone.
        val malformed = requestCode("12345678901")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(malformed).nextStartedActivity)
    }
}
