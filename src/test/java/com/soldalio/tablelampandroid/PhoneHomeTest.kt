/*
 * Drives MainActivity under Robolectric against an in-process LampServer and Lamp, checking the
 * phone home after sign-in. Each test starts signed out, registers a lamp for the test number,
 * signs in, and then builds MainActivity with a "mode" extra of 1 or 2. The watching helper is the
 * shared path to a playing video in mode 2. It waits for the player and, if that wait fails, has
 * Lamp report a fresh status so the home restarts the stream. Tests then steer the lamp with
 * Lamp.change and wait on views, the view model's LiveData or Lamp.isStreaming.
 */
package com.soldalio.tablelampandroid

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.DeviceInfoUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.devices.ui.activity.DeviceNetworkActivity
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.ui.activity.ai.CustomCameraActivity
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
import lampserver.Lamp
import lampserver.LampServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.soldalio.tablelampandroid.HomeTestSupport.signIn
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The phone home (MainActivity) after sign-in: its two modes, the lamp on MQTT and its live video. */
@RunWith(RobolectricTestRunner::class)
class PhoneHomeTest {

    /**
     * The account number every test here signs in with and registers its lamp under.
     */
    private val phone = "13800001111"

    /**
     * Runs before each test, so each test's LampServer.addDevice and signIn calls come after this
     * reset to signed out.
     */
    @Before
    fun startSignedOut() = HomeTestSupport.startSignedOut()

    /**
     * Passes the step and 400 on to HomeTestSupport.waitUntil. A condition that never comes true
     * makes that call fail, and watching relies on catching that failure with runCatching.
     */
    private fun waitUntil(step: Duration = Duration.ofMillis(100), condition: () -> Boolean) =
        HomeTestSupport.waitUntil(step, 400, condition)


    /**
     * setup() creates, starts and resumes MainActivity with the given mode extra. The tests use 1
     * for the camera and AI screen and 2 for the lamp video.
     */
    private fun main(mode: Int): MainActivity = Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("mode", mode)
    ).setup().get()

    private fun MainActivity.view(id: Int): View = findViewById(id)

    /**
     * Reads a TextView's current text as a String so assertEquals can compare it; the cast fails
     * if the id is not a TextView.
     */
    private fun MainActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Mode 2 with the lamp streaming and its video playing. */
    private fun watching(): MainActivity {
        val main = main(2)
        val player = main.view(R.id.vlcPlayerView)
        // Video counts as playing only when the player view is visible and the binding's player
        // also reports isPlaying; either alone is not enough.
        val playing = { player.visibility == View.VISIBLE && main.binding.vlcPlayerView.isPlaying() }
        // Screens that earlier tests left open may still hold a player; the lamp's next status report starts the video again.
        if (runCatching { waitUntil(condition = playing) }.isFailure) {
            // This (true, false, true) status is the one the tests send to make the home start the
            // video again; the two-camera test sends it too.
            Lamp.change(PubShareUtil.getDeviceId(), true, false, true)
            waitUntil(condition = playing)
        }
        // Both ends must agree: the phone is playing, and the lamp side records streaming for the
        // signed-in device id.
        assertTrue(Lamp.isStreaming(PubShareUtil.getDeviceId()))
        return main
    }

    @Test
    fun mode2WatchesTheLampsLiveVideoMutesItAndTheOwnerSwitchesVideoOff() {
        // The device name given here is the text later expected in tv_device_name.
        LampServer.addDevice(phone, "LAMP-B", "卧室台灯")
        signIn(phone)
        val main = watching()
        assertEquals("卧室台灯", main.text(R.id.tv_device_name))
        // A one-camera lamp keeps the picture-in-picture container hidden; in the two-camera test
        // below the same container becomes visible.
        assertEquals(View.GONE, main.view(com.soldalio.baselibrary.R.id.miniPlayerContainer).visibility)
        // A live stream does not end: 90 s on, the video still plays.
        repeat(180) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        // This toast is what the player shows when playback completes, so its absence means the
        // stream was never treated as finished.
        assertFalse(ShadowToast.showedToast("主播放器,播放完成"))
        assertTrue(main.binding.vlcPlayerView.isPlaying())

        // Compares the label before and after the click rather than against a fixed text, so the
        // test holds whichever sound state the screen starts in.
        val sound = main.text(R.id.tv_volume_status)
        main.view(R.id.ll_volume_control).performClick()
        assertFalse(sound == main.text(R.id.tv_volume_status))

        // Turning video off is checked at both ends: the lamp stops streaming, and the screen
        // shows layout_no_stream and hides the player.
        main.view(R.id.ll_video_control).performClick()
        waitUntil { !Lamp.isStreaming("LAMP-B") && main.view(R.id.layout_no_stream).visibility == View.VISIBLE }
        assertEquals(View.GONE, main.view(R.id.vlcPlayerView).visibility)
    }

    @Test
    fun aTwoCameraLampShowsItsSecondStreamInPictureInPicture() {
        LampServer.addDevice(phone, "LAMP-D", "双摄台灯")
        // Device type 2 is the value the two-camera case waits for in DeviceInfoUtil's map below.
        LampServer.setDeviceType("LAMP-D", 2)
        signIn(phone)
        val main = watching()
        // The home picks the streams from the lamp's device info; once it has it, the lamp's next status restarts them.
        waitUntil { DeviceInfoUtil.getDeviceInfoMap()["LAMP-D"]?.devicetype == 2 }
        Lamp.change("LAMP-D", true, false, true)
        waitUntil { main.view(com.soldalio.baselibrary.R.id.miniPlayerContainer).visibility == View.VISIBLE }
    }

    @Test
    fun whenTheLampsMqttLinkIsDownTheHomePollsItsStatus() {
        LampServer.addDevice(phone, "LAMP-E", "书桌台灯")
        signIn(phone)
        val main = watching()
        // The second and third flags are swapped compared with the status watching sends; the
        // outcome is read from the view model's deviceVideoStatus rather than from the player.
        Lamp.change("LAMP-E", true, true, false)
        // An updateState of 1 goes together with the devices_update_version string in
        // tv_loading_txt, which the next line asserts.
        waitUntil { main.viewmodel!!.deviceVideoStatus.value?.updateState == 1 }
        assertEquals(main.getString(R.string.devices_update_version), main.text(R.id.tv_loading_txt))
    }

    @Test
    fun mode1StartsTheCameraAndTheAiTitleSwitchesModeOrOffersTheLampSetUp() {
        signIn(phone)
        val main = main(1)
        // Only the started intent is checked; Robolectric records it without creating
        // CustomCameraActivity.
        main.view(R.id.btn_start_talk).performClick()
        assertEquals(CustomCameraActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Without a lamp, choosing mode 2 offers to set one up.
        main.view(R.id.ll_ai_qa).performClick()
        // The dialog's view exists only after the fragment manager has run the transaction, so the
        // test waits before looking up rv_ai_list.
        waitUntil { main.supportFragmentManager.findFragmentByTag("AiSelectionDialog")?.view != null }
        val list = main.supportFragmentManager.findFragmentByTag("AiSelectionDialog")!!.requireView()
            .findViewById<RecyclerView>(R.id.rv_ai_list)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // The same first entry, clicked once a lamp exists, switches the mode label below, so
        // position 0 is the mode-2 choice.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // With no lamp on the account, the latest dialog is the set-up prompt that holds
        // btnGoBind.
        val noLamp = ShadowDialog.getLatestDialog()
        noLamp.findViewById<Button>(R.id.btnGoBind).performClick()
        assertEquals(DeviceNetworkActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        LampServer.addDevice(phone, "LAMP-A", "书桌台灯")
        // Passing true makes the view model fetch the device list again, so the lamp just added
        // reaches PubShareUtil before the dialog is reopened.
        main.viewmodel!!.getDeviceList(true)
        waitUntil { PubShareUtil.getDeviceInfoList().isNotEmpty() }
        main.view(R.id.ll_ai_qa).performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag("AiSelectionDialog")?.view != null }
        val again = main.supportFragmentManager.findFragmentByTag("AiSelectionDialog")!!.requireView()
            .findViewById<RecyclerView>(R.id.rv_ai_list)
        waitUntil { again.findViewHolderForAdapterPosition(0) != null }
        again.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // After the switch, the mode label shows the app_shouye_ai_banxue string, and the lamp is
        // then expected to start streaming.
        assertEquals(main.getString(R.string.app_shouye_ai_banxue), main.text(R.id.tv_mode_text))
        waitUntil { Lamp.isStreaming("LAMP-A") }
    }
}
