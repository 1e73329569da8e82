package com.soldalio.tablelampandroid

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.devices.viewmodel.ScanAuthorizationViewModel
import com.soldalio.tablelampandroid.ui.activity.MainPadActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginPadActivity
import lampserver.Lamp
import lampserver.LampServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The pad home (MainPadActivity) after the pad's QR sign-in, on a tablet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xlarge-land")
class PadHomeTest {

    private val parent = "13800001111"

    @Before
    fun startServer() {
        LampServer.start()
        LampServer.reset()
        CookieUtil.clearUserInfo()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // A fresh process each test: no MQTT client left connected by an earlier test.
        com.soldalio.baselibrary.net.MqttHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitUntil(step: Duration = Duration.ofMillis(100), condition: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(200) {
            looper.idleFor(step)
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", condition())
    }

    /** The pad shows its QR code, the parent authorises it for the lamp; returns the pad home it opens. */
    private fun signedInPad(lamp: String): MainPadActivity {
        val pad = Robolectric.buildActivity(LoginPadActivity::class.java).setup().get()
        waitUntil { pad.findViewById<ImageView>(R.id.ivQrCode).contentDescription == "有效" }
        val bitmap = (pad.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val session = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        LampServer.authorisePad(parent, session, lamp)
        waitUntil(Duration.ofMillis(500)) { shadowOf(pad).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(MainPadActivity::class.java, shadowOf(pad).nextStartedActivity).setup().get()
    }

    @Test
    fun thePadWatchesItsLampAndReturnsToItsLoginWhenTheParentWithdraws() {
        LampServer.addDevice(parent, "LAMP-A", "书桌台灯")
        LampServer.addDevice(parent, "LAMP-B", "卧室台灯")
        val home = signedInPad("LAMP-A")
        waitUntil { home.binding.vlcPlayerView.isPlaying() && home.findViewById<View>(R.id.vlcPlayerView).visibility == View.VISIBLE }
        assertTrue(Lamp.isStreaming("LAMP-A"))
        assertEquals("LAMP-A", PubShareUtil.getDeviceId())

        // The parent's phone (same process, so its token replaces the pad's) withdraws the authorisation.
        val session = PubShareUtil.getSessionId()
        RxSPTool.putString(CookieUtil.SP_LOGIN_TOKEN, LampServer.signInElsewhere(parent))
        val phone = ScanAuthorizationViewModel()
        phone.deletePadAuthorization(session)
        waitUntil { phone.authorizationResult.value == ("取消授权" to true) }
        waitUntil(Duration.ofMillis(500)) { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(LoginPadActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
