/*
 * Runs the sign-in paths against the in-process lamp server: the pad's QR flow and its expiry, SMS
 * sign-in on the pad, WeChat sign-in on the phone, and the one-click fallback. A QR code is
 * decoded from the pad's own bitmap. The parent's phone view model then authorises the session,
 * and the test follows the started intents to see where each screen routes. All screens share one
 * process, so the stored login token, the preferences and the event bus are common to the pad and
 * the phone. The tests swap the token on purpose to act as either side. Progress is driven by the
 * polling helper, which alternates main-looper idling with short real sleeps so that background
 * network replies can arrive.
 */
package com.soldalio.tablelampandroid

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.DecodeHintType
import com.google.zxing.qrcode.QRCodeReader
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.cache.SPConfig
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.devices.viewmodel.ScanAuthorizationViewModel
import com.soldalio.tablelampandroid.bean.WXLoginEvent
import com.soldalio.tablelampandroid.cache.SharedPreferencesConfig
import com.soldalio.tablelampandroid.ui.activity.HomeActivity
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.ui.activity.MainPadActivity
import com.soldalio.tablelampandroid.ui.activity.SplashActivity
import com.soldalio.tablelampandroid.ui.activity.login.CodeLoginActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginPadActivity
import com.soldalio.tablelampandroid.ui.activity.login.MobileNumberActivity
import lampserver.LampServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PadSignInTest {

    private val parent = "13800001111"

    @Before
    fun startServer() {
        // Starting and then resetting gives each test an empty server whether or not an earlier
        // test already started it.
        LampServer.start()
        LampServer.reset()
        // Screens left open by earlier tests stay subscribed to the process-wide bus and would
        // race for the one-use WeChat codes: each test starts with a fresh bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper, advancing its clock by [step] each round, until the condition holds. */
    private fun waitUntil(step: Duration = Duration.ZERO, condition: () -> Boolean) {
        // Each round idles the main looper by the step, where zero just runs what is due, and then
        // checks the condition. It then sleeps 50 ms of real time so background threads can
        // deliver replies. With the default step the whole wait lasts about 10 s of real time;
        // with a 500 ms step the clock also advances 100 s in total.
        val looper = shadowOf(Looper.getMainLooper())
        repeat(200) {
            looper.idleFor(step)
            if (condition()) return
            Thread.sleep(50)
        }
        // One last idle, then a failing assert instead of returning silently, so a condition that
        // never held fails the test.
        looper.idle()
        assertTrue("timed out", condition())
    }

    private fun nextScreen(activity: Activity, step: Duration = Duration.ZERO): Intent {
        // The peek leaves the intent queued until the wait succeeds; the read below then consumes
        // it, so the next call sees only later launches.
        waitUntil(step) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Compares class names, because the started intent carries only a component name, not a class
     * object.
     */
    private fun Intent.opens(type: Class<*>) = assertEquals(type.name, component!!.className)

    /**
     * Only the newest toast counts, so an earlier toast with the same text cannot satisfy a later
     * wait.
     */
    private fun toastIs(text: String) = ShadowToast.getTextOfLatestToast() == text

    /** What the parent phone's camera reads from the pad's QR code. */
    private fun scanQr(pad: LoginPadActivity): String {
        val bitmap = (pad.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // PURE_BARCODE fits a generated code with nothing around it. The text read back is the
        // pad's session id.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }

    /** Consent given, not the first run: the splash re-checks the stored pad session and routes after 4 s. */
    private fun splashTarget(checked: (SplashActivity) -> Boolean): Intent {
        // Storing consent and "not first run" makes the splash skip its agreement and first-run
        // steps and go straight to checking the session.
        RxSPTool.putBoolean(RuntimeEnvironment.getApplication(), SPConfig.SP_HAS_AGREE_BEFORE, true)
        RxSPTool.putBoolean(RuntimeEnvironment.getApplication(), SharedPreferencesConfig.SP_ISFIRST, false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { checked(splash) }
        // Five simulated seconds pass the splash's 4 s routing delay, so it has started its next
        // screen by the time the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun parentPhoneScansThePadQrAndThePadOpensItsHome() {
        // The server returns its own id for the lamp. The pad stores it separately from the serial
        // "lamp-1", and both are checked below.
        val backendId = LampServer.addDevice(parent, "lamp-1", "书桌台灯")
        val pad = Robolectric.buildActivity(LoginPadActivity::class.java).setup().get()
        waitUntil { pad.findViewById<ImageView>(R.id.ivQrCode).contentDescription == "有效" }
        val sessionId = scanQr(pad)

        // The parent's phone, signed in, picks its lamp and scans the code.
        RxSPTool.putString(CookieUtil.SP_LOGIN_TOKEN, LampServer.signInElsewhere(parent))
        val phone = ScanAuthorizationViewModel()
        phone.initDeviceList()
        // Scanning only works once a current lamp is chosen, so the device list must load first.
        waitUntil { phone.currentDevice.value != null }
        phone.handleScanResult(sessionId)
        waitUntil { phone.authorizationStatus.value == "success" }

        // The pad's next poll (every 2 s) finds the session authorised.
        nextScreen(pad, Duration.ofMillis(500)).opens(MainPadActivity::class.java)
        assertTrue(pad.isFinishing)
        assertEquals(sessionId, PubShareUtil.getSessionId())
        assertTrue(PubShareUtil.isQrLogin())
        assertEquals("lamp-1", PubShareUtil.getDeviceId())
        // The pad keeps both identifiers: the lamp's serial as device id and the server's id as
        // current device id.
        assertEquals(backendId, PubShareUtil.getCurrentDeviceId())
        val padToken = RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN)
        // The pad gets its own token from the authorised session; it is captured so the restart
        // below can be checked against it.
        assertTrue(padToken.isNotEmpty())

        // On the next start the pad re-checks its session and goes straight home.
        splashTarget { it.viewmodel!!.isJumpMian.value == 2 }.opens(MainPadActivity::class.java)
        // An unchanged token shows the session re-check on start did not replace the pad's
        // credentials.
        assertEquals(padToken, RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN))

        // Once the parent withdraws the authorisation, the pad is sent back to its login.
        RxSPTool.putString(CookieUtil.SP_LOGIN_TOKEN, LampServer.signInElsewhere(parent))
        phone.deletePadAuthorization(sessionId)
        waitUntil { phone.authorizationResult.value == ("取消授权" to true) }
        // After the withdrawal the splash's re-check fails: it shows the "waiting for parent
        // authorisation" toast and routes to the pad login.
        splashTarget { toastIs("等待家长授权") }.opens(LoginPadActivity::class.java)
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun anUnscannedQrExpiresAndATapRenewsIt() {
        val pad = Robolectric.buildActivity(LoginPadActivity::class.java).setup().get()
        val qr = pad.findViewById<ImageView>(R.id.ivQrCode)
        // Only a drawn, live code is marked "有效"; reading the bitmap earlier could decode nothing.
        waitUntil { qr.contentDescription == "有效" }
        val first = scanQr(pad)

        // 280 polls, 2 s apart, then the code is marked expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600))
        assertEquals("失效", qr.contentDescription)
        // A tap on the expired code requests a new session; a different decoded value proves the
        // code was renewed, not just redrawn.
        qr.performClick()
        waitUntil { qr.contentDescription == "有效" }
        assertNotEquals(first, scanQr(pad))
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun padSmsSignInRefusesAWrongCodeThenOpensMainForALampOwner() {
        LampServer.addDevice(parent, "lamp-1", "书桌台灯")
        val pad = Robolectric.buildActivity(LoginPadActivity::class.java).setup().get()
        pad.findViewById<View>(R.id.tv_sms_login).performClick()
        // Switching to SMS mode posts its view changes, so the looper is idled before its fields
        // are used.
        shadowOf(Looper.getMainLooper()).idle()
        val sendCode = pad.findViewById<TextView>(R.id.btnPadSendCode)
        val code = pad.findViewById<EditText>(R.id.etPadCode)
        pad.findViewById<EditText>(R.id.etPadPhone).setText(parent)
        sendCode.performClick()
        // The button shows a 60 s countdown and is disabled, which also shows the server accepted
        // the send.
        waitUntil { sendCode.text == "60s后重新发送" }
        assertFalse(sendCode.isEnabled)

        val issued = LampServer.lastSmsCode(parent)
        // Adding one mod 10000 and padding to four digits gives a code of the right shape that
        // never matches. For example, "0123" becomes "0124" and "9999" becomes "0000".
        code.setText(String.format("%04d", (issued.toInt() + 1) % 10000))
        // Consent is ticked so the refusal below can only come from the wrong code.
        pad.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        pad.findViewById<View>(R.id.btnPadLogin).performClick()
        waitUntil { toastIs("登录失败，请检查验证码") }
        // A refused code starts no screen.
        assertNull(shadowOf(pad).nextStartedActivity)

        code.setText(issued)
        pad.findViewById<View>(R.id.btnPadLogin).performClick()
        val main = nextScreen(pad)
        main.opens(MainActivity::class.java)
        // SMS sign-in on the pad opens the phone main screen with mode 2 and is not recorded as a
        // QR login.
        assertEquals(2, main.getIntExtra("mode", 0))
        assertTrue(pad.isFinishing)
        assertFalse(PubShareUtil.isQrLogin())
    }

    @Test
    fun weChatSignInOfANewAccountBindsAPhoneThenSignsInDirectly() {
        val openId = "wx-open-1"
        val firstLogin = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = firstLogin.get()
        // Consent is ticked, so tapping WeChat goes past the agreement check and only fails
        // because the WeChat app is not installed under Robolectric.
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        login.findViewById<View>(R.id.ivWechat).performClick()
        assertTrue(toastIs("请先安装微信客户端"))
        assertNull(shadowOf(login).nextStartedActivity)

        // A code the server never issued is refused.
        EventBus.getDefault().post(WXLoginEvent("wx-forged"))
        // The server refuses a code it never issued, and the screen reports "WeChat authorisation
        // failed".
        waitUntil { toastIs("微信授权失败，请重试") }
        assertNull(shadowOf(login).nextStartedActivity)

        // A new WeChat account must bind a phone number first.
        EventBus.getDefault().post(WXLoginEvent(LampServer.weChatCode(openId)))
        val bind = nextScreen(login)
        bind.opens(MobileNumberActivity::class.java)
        // A new WeChat account is sent to bind a phone number, with type 2 and its open id passed
        // along.
        assertEquals(2, bind.getIntExtra("type", 0))
        assertEquals(openId, bind.getStringExtra("openId"))

        val mobile = Robolectric.buildActivity(MobileNumberActivity::class.java, bind).setup().get()
        mobile.findViewById<EditText>(R.id.etPhone).setText(parent)
        mobile.findViewById<View>(R.id.btnGetCode).performClick()
        val codeScreen = nextScreen(mobile)
        codeScreen.opens(CodeLoginActivity::class.java)
        val code = Robolectric.buildActivity(CodeLoginActivity::class.java, codeScreen).setup().get()
        code.findViewById<EditText>(R.id.et_code).setText(LampServer.lastSmsCode(parent))
        // On the code screen this button submits the entered SMS code; binding succeeds and the
        // phone home opens.
        code.findViewById<View>(R.id.btnGetCode).performClick()
        nextScreen(code).opens(HomeActivity::class.java)
        // Destroying the first login screen takes it off the bus, so it cannot take the one-use
        // code meant for the next screen.
        firstLogin.destroy()

        // The bound account signs in with WeChat straight away.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        EventBus.getDefault().post(WXLoginEvent(LampServer.weChatCode(openId)))
        // The open id is now bound, so a fresh code signs in directly without the binding step.
        nextScreen(again).opens(HomeActivity::class.java)
        assertTrue(RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN).isNotEmpty())

        // Another WeChat account cannot bind a number that is already bound.
        EventBus.getDefault().post(WXLoginEvent(LampServer.weChatCode("wx-open-2")))
        val other = Robolectric.buildActivity(MobileNumberActivity::class.java, nextScreen(again)).setup().get()
        other.findViewById<EditText>(R.id.etPhone).setText(parent)
        other.findViewById<View>(R.id.btnGetCode).performClick()
        // A number already bound to another WeChat account gets a dialog with a change button
        // instead of going on to the code screen.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_change) != null }
        assertNull(shadowOf(other).nextStartedActivity)
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    fun padWeChatAsksForConsentThenFindsNoWeChat() {
        val pad = Robolectric.buildActivity(LoginPadActivity::class.java).setup().get()
        // Without consent, the WeChat tap first shows the agreement dialog.
        pad.findViewById<View>(R.id.ivWechat).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnAgree).performClick()

        // Agreeing in the dialog ticks the consent box and then continues the WeChat attempt,
        // which ends in the "install WeChat first" toast.
        assertTrue(pad.findViewById<CheckBox>(R.id.cbAgree).isChecked)
        assertTrue(toastIs("请先安装微信客户端"))
        assertNull(shadowOf(pad).nextStartedActivity)
    }

    @Test
    fun oneClickSignInNeedsConsentAndFallsBackWhenTheCarrierServiceIsAbsent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btnLogin).performClick()
        // Without consent, one-click sign-in stops at the "please read and agree to the terms"
        // toast.
        assertTrue(toastIs("请先阅读并同意注册协议和隐私政策"))

        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        login.findViewById<View>(R.id.btnLogin).performClick()
        // With consent but no carrier one-click service present, the screen falls back to the "use
        // another sign-in method" toast.
        waitUntil { toastIs("一键登录失败,请使用其他方式登录") }
        assertNull(shadowOf(login).nextStartedActivity)
        // The failed attempt stores no token.
        assertEquals("", RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN))
    }
}
