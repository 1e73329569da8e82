/*
 * Drives the tablet home screen end to end against the in-process lamp server. Each test first
 * signs a pad in the way a real one would. The pad shows a QR code, the test decodes the session
 * from its bitmap, and the server authorises that session for one lamp. The test then builds the
 * home screen from the intent the login screen started. From there the tests cover the live video,
 * the AI button, the photos panel, the VIP label and the update download. Shared state lives in
 * process-wide singletons: the server, the stored cookies, the event bus and the MQTT client. The
 * setup method resets these before every test.
 */
package com.soldalio.tablelampandroid

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.DecodeHintType
import com.google.zxing.qrcode.QRCodeReader
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.DeviceInfoUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.cloudspace.ui.activity.CloudSpaceActivity
import com.soldalio.devices.viewmodel.ScanAuthorizationViewModel
import com.soldalio.tablelampandroid.ui.activity.ImagePreviewWithMoveActivity
import com.soldalio.tablelampandroid.ui.activity.MainPadActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginPadActivity
import com.soldalio.tablelampandroid.ui.adapter.MediaPagerAdapter
import lampserver.HomeArea
import lampserver.Lamp
import lampserver.LampServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The pad home (MainPadActivity) after the pad's QR sign-in, on a tablet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xlarge-land")
class PadHomeTest {

    private val parent = "13800001111"

    @Before
    fun startServer() {
        // The server is started and then reset, so each test begins with no devices, sessions or
        // releases left from earlier tests.
        LampServer.start()
        LampServer.reset()
        CookieUtil.clearUserInfo()
        // Nulling the bus's static default instance makes the next getDefault() build a new bus,
        // so screens from earlier tests are no longer subscribed.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // A fresh process each test: no MQTT client left connected by an earlier test.
        com.soldalio.baselibrary.net.MqttHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Delegates to the shared helper with a 100 ms default clock step, so timed work on the main
     * looper gets to run between checks.
     */
    private fun waitUntil(step: Duration = Duration.ofMillis(100), condition: () -> Boolean) =
        HomeTestSupport.waitUntil(step, 200, condition)

    /** The pad shows its QR code, the parent authorises it for the lamp; returns the pad home it opens. */
    private fun signedInPad(lamp: String): MainPadActivity {
        val pad = Robolectric.buildActivity(LoginPadActivity::class.java).setup().get()
        // The image's content description turns to "有效" once a live session's code is drawn, so
        // the drawable can be read as a bitmap only after this wait.
        waitUntil { pad.findViewById<ImageView>(R.id.ivQrCode).contentDescription == "有效" }
        val bitmap = (pad.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // PURE_BARCODE tells the reader the image holds only the code with a plain border, which
        // suits a generated bitmap. The decoded text is the session id that the server authorises.
        val session = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
        LampServer.authorisePad(parent, session, lamp)
        // Steps of 500 ms move the clock on so that the login screen's periodic poll runs and sees
        // the session authorised.
        waitUntil(Duration.ofMillis(500)) { shadowOf(pad).peekNextStartedActivity() != null }
        // The home is built from the intent the login started, so it receives whatever extras the
        // login put there.
        return Robolectric.buildActivity(MainPadActivity::class.java, shadowOf(pad).nextStartedActivity).setup().get()
    }

    @Test
    fun thePadWatchesItsLampAndReturnsToItsLoginWhenTheParentWithdraws() {
        LampServer.addDevice(parent, "LAMP-A", "书桌台灯")
        // A second lamp is added so the device-id check below shows the pad follows the lamp it
        // was authorised for, not just any lamp of the parent.
        LampServer.addDevice(parent, "LAMP-B", "卧室台灯")
        val home = signedInPad("LAMP-A")
        waitUntil { home.binding.vlcPlayerView.isPlaying() && home.findViewById<View>(R.id.vlcPlayerView).visibility == View.VISIBLE }
        assertTrue(Lamp.isStreaming("LAMP-A"))
        assertEquals("LAMP-A", PubShareUtil.getDeviceId())
        // A lamp that is not VIP gets the "no VIP membership" label.
        waitUntil { home.findViewById<TextView>(R.id.vip).text == "未开通VIP会员" }

        // The parent's phone (same process, so its token replaces the pad's) withdraws the authorisation.
        val session = PubShareUtil.getSessionId()
        RxSPTool.putString(CookieUtil.SP_LOGIN_TOKEN, LampServer.signInElsewhere(parent))
        val phone = ScanAuthorizationViewModel()
        phone.deletePadAuthorization(session)
        // The view model reports the cancel action paired with true once the server accepts the
        // withdrawal.
        waitUntil { phone.authorizationResult.value == ("取消授权" to true) }
        // The home finds out about the withdrawal asynchronously; stepping the clock by 500 ms
        // lets it react and start the login screen.
        waitUntil(Duration.ofMillis(500)) { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(LoginPadActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun speakToAiTakesThePlayingVideoFullscreenAndOtherwiseAsksToWait() {
        LampServer.addDevice(parent, "LAMP-A", "书桌台灯")
        val home = signedInPad("LAMP-A")
        waitUntil { home.binding.vlcPlayerView.isPlaying() }
        home.findViewById<View>(R.id.speak_ai).performClick()
        // Fullscreen is checked straight after the click, because the switch happens at once and
        // does not wait for the delayed frame grab.
        assertTrue(home.binding.vlcPlayerView.isFullScreen)
        // The AI frame is grabbed from the player's TextureView a second later; that needs a renderer, which
        // Robolectric lacks (no frame), so the crop layout and the pad chat behind it are not reached here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(home.binding.vlcPlayerView.isFullScreen)
        // While fullscreen, back only leaves fullscreen; the activity must not finish.
        home.onBackPressed()
        assertTrue(!home.binding.vlcPlayerView.isFullScreen && !home.isFinishing)

        Lamp.change("LAMP-A", true, true, true) // the lamp updates its firmware: no video
        waitUntil { !home.binding.vlcPlayerView.isPlaying() }
        home.findViewById<View>(R.id.speak_ai).performClick()
        // With no video playing, the AI button does not go fullscreen and shows the "please wait
        // for the video to start" toast instead.
        assertTrue(ShadowToast.showedToast("请等待视频开始播放"))
    }

    @Test
    fun thePhotosPanelListsTheLampsShotsAndRecordingsAndTheCloudButtonOpensCloudSpace() {
        LampServer.addDevice(parent, "LAMP-P", "书桌台灯")
        val home = signedInPad("LAMP-P")
        // The player hands its saved snapshot and recording to the home, which stores them in Room.
        val shot = File(home.filesDir, "shot.png")
        // A real 8×8 PNG is written, so that anything decoding the snapshot gets a valid image.
        shot.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        home.onSnapshotTaken(shot.path)
        home.recordEnd(File(home.filesDir, "rec.mp4").apply { writeBytes(ByteArray(64)) }.path)

        home.findViewById<View>(R.id.photos).performClick()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.photos_layout).visibility)
        // Expected item counts per tab: tab 0 lists both items, tab 1 the one snapshot (its click
        // opens the image preview) and tab 2 the one recording.
        for ((i, count) in listOf(2, 1, 1).withIndex()) {
            home.binding.vpMain.currentItem = i
            // The pager's fragments are looked up by the tag "f" plus position, and a fragment
            // exists only after the pager has selected it and laid it out.
            waitUntil { home.supportFragmentManager.findFragmentByTag("f$i")?.view != null }
            val list = (home.supportFragmentManager.findFragmentByTag("f$i") as MediaPagerAdapter.MediaFragment)
                .requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // Both the item count and a bound first row are awaited, because the click below needs
            // a view holder at position 0.
            waitUntil { list.adapter?.itemCount == count && list.findViewHolderForAdapterPosition(0) != null }
            if (i == 1) {
                // Drains every intent already started, such as services and the home's own
                // launches, so the next read returns only what the row click started.
                generateSequence { shadowOf(home).nextStartedActivity }.count()
                list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
                val detail = shadowOf(home).nextStartedActivity
                assertEquals(ImagePreviewWithMoveActivity::class.java.name, detail.component!!.className)
            }
        }
        home.findViewById<View>(R.id.padClose).performClick()
        assertEquals(View.GONE, home.findViewById<View>(R.id.photos_layout).visibility)

        home.findViewById<View>(R.id.cloud_space).performClick()
        assertEquals(CloudSpaceActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun aVipLampIsLabelledItsInfoIsFetchedAndAPublishedReleaseIsDownloaded() {
        LampServer.addDevice(parent, "LAMP-V", "书桌台灯")
        LampServer.setVip("LAMP-V", true)
        // The device-info cache is emptied first, so the entry awaited below must have been
        // fetched during this test.
        DeviceInfoUtil.getDeviceInfoMap().clear()
        // The payload is filled with index mod 251. Because 251 is prime, the pattern does not
        // line up with power-of-two chunk sizes, so a dropped or reordered chunk changes the
        // bytes. For example, bytes 0 and 251 are both 0 but byte 256 is 5.
        val apk = ByteArray(300_000) { (it % 251).toByte() }
        // The release is published before sign-in, so the update check made when the home starts
        // already finds it.
        HomeArea.publishRelease("9.9.9", "修复问题", false, apk)
        val home = signedInPad("LAMP-V")
        // A VIP lamp turns the label to the "VIP membership active" text.
        waitUntil { home.findViewById<TextView>(R.id.vip).text == "已开通VIP会员" }
        waitUntil { DeviceInfoUtil.getDeviceInfoMap()["LAMP-V"]?.devicetype == 1 }

        // Returns the newest dialog that is still showing and contains the view, so update and
        // install dialogs are told apart by their buttons rather than by their order.
        fun shown(id: Int) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
        waitUntil { shown(R.id.btnUpdate) != null }
        shown(R.id.btnUpdate)!!.findViewById<Button>(R.id.btnUpdate).performClick()
        waitUntil { shown(R.id.btnInstall) != null }
        // The file name carries the published version number, and its bytes must match the
        // uploaded payload exactly.
        assertArrayEquals(apk, File(CookieUtil.APK_DOWNLOAD, "app-9.9.9.apk").readBytes())
    }
}
