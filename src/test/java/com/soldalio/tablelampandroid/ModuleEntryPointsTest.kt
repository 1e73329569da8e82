/*
 * Checks the app's cross-module entry points one by one: RouterManager's route table, the file
 * preview fallback, screen-recording consent, the crash handler and the AI usage gate. Each test
 * uses a bare activity or the application context and reads Robolectric's record of started
 * intents, toasts or files. Waits run on the main looper with the clock held still. The AI test
 * signs in with lamp LAMP-Q, then sets its remaining uses and plan on the server side before each
 * question.
 */
package com.soldalio.tablelampandroid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.ui.base.PreviewImageOrVideoActivity
import com.soldalio.baselibrary.util.CrashHandler
import com.soldalio.baselibrary.util.FilePreviewManage
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RouterManager
import com.soldalio.baselibrary.util.recorder.ScreenRecordManager
import com.soldalio.cloudspace.ui.activity.CloudRecordActivity
import com.soldalio.cloudspace.ui.activity.CloudSpaceActivity
import com.soldalio.devices.ui.activity.DeviceNetworkActivity
import com.soldalio.tablelampandroid.recorder.ScreenRecordHelper
import com.soldalio.tablelampandroid.viewmodel.MainViewModel
import lampserver.LampServer
import lampserver.QuotaArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AiClickUtils
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ModuleEntryPointsTest {

    private val phone = "13800003333"

    @Before
    fun startSignedOut() = HomeTestSupport.signedOutOnAFreshServer()

    private fun waitUntil(condition: () -> Boolean) = HomeTestSupport.waitUntil(Duration.ZERO, 200, condition)

    @Test
    fun routesOfEveryModuleAreRegisteredAtStartAndOpenTheirScreens() {
        // The route table must hold exactly these five keys after start, no more and no fewer.
        assertEquals(setOf("device_network", "device_manage", "scan_authorization", "cloud_space", "cloud_record"),
            RouterManager.getAllRoutes().keys)
        val activity = Robolectric.setupActivity(Activity::class.java)
        assertTrue(RouterManager.navigateTo(activity, RouterManager.Routes.CLOUD_SPACE))
        assertEquals(CloudSpaceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Request code 5 and the bundle's from extra must both reach the started intent.
        assertTrue(RouterManager.navigateForResult(activity, RouterManager.Routes.DEVICE_NETWORK, 5, Bundle().apply { putString("from", "test") }))
        val forResult = shadowOf(activity).nextStartedActivityForResult
        assertEquals(5, forResult.requestCode)
        assertEquals(DeviceNetworkActivity::class.java.name, forResult.intent.component!!.className)
        assertEquals("test", forResult.intent.getStringExtra("from"))

        // From a context that is no activity the screen opens in a new task.
        val app = RuntimeEnvironment.getApplication()
        // From the application context the routed intent gets FLAG_ACTIVITY_NEW_TASK, which the
        // bit test below checks.
        assertTrue(RouterManager.navigateTo(app, RouterManager.Routes.CLOUD_RECORD))
        val record = shadowOf(app).nextStartedActivity
        assertEquals(CloudRecordActivity::class.java.name, record.component!!.className)
        assertTrue(record.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // DISCOVER is not among the registered keys, so navigation reports false.
        assertFalse(RouterManager.navigateTo(activity, RouterManager.Routes.DISCOVER))
    }

    @Test
    fun aLinkNoAppCanPlayOpensTheAppsOwnPreview() {
        val app = RuntimeEnvironment.getApplication()
        // With activity checking on, Robolectric throws for intents that no activity resolves, so
        // a link with no viewer falls back to the app's own preview.
        shadowOf(app).checkActivities(true)
        val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
        FilePreviewManage.previewVideoOrImage(activity, "https://files.lamp.example/clips/desk.mp4", null)
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(PreviewImageOrVideoActivity::class.java.name, preview.component!!.className)
        assertEquals("https://files.lamp.example/clips/desk.mp4", preview.getStringExtra("file_path"))
        val screen = Robolectric.buildActivity(PreviewImageOrVideoActivity::class.java, preview).setup().get()
        // The title shown is the last path segment of the link.
        assertEquals("desk.mp4", screen.findViewById<TextView>(com.soldalio.baselibrary.R.id.tv_title).text.toString())
    }

    @Test
    fun screenRecordingAsksForCaptureAndACancelledConsentIsToasted() {
        val app = RuntimeEnvironment.getApplication()
        // Every permission the app asks for is granted first, and the test then waits for the
        // capture request.
        shadowOf(app).grantPermissions(*com.soldalio.baselibrary.util.PermissionUtils.getPermissions())
        val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
        val layout = activity.layoutInflater.inflate(com.soldalio.baselibrary.R.layout.play_view_layout_screen_record, null) as LinearLayout
        val manager = ScreenRecordManager(activity, layout)
        manager.startRecordScreen()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScreenRecordHelper.REQUEST_CODE, consent.requestCode)

        // A cancelled consent is reported with a toast, and recording stays off.
        manager.onActivityResult(ScreenRecordHelper.REQUEST_CODE, Activity.RESULT_CANCELED, null)
        assertEquals("抱歉，你的手机暂不支持录屏", ShadowToast.getTextOfLatestToast())
        assertFalse(manager.isRecording)
    }

    @Test
    fun anUncaughtCrashIsWrittenToTheLogFile() {
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is CrashHandler)
        // The thread dies on its own. The default handler must then write a file starting with
        // log& that contains the message, polled because the write may lag.
        Thread { throw IllegalStateException("lamp test crash") }.apply { start(); join() }
        waitUntil {
            File(CookieUtil.LOG_FILE_PATH).listFiles().orEmpty().any { it.name.startsWith("log&") && it.readText().contains("lamp test crash") }
        }
    }

    private fun signInWithLamp() {
        LampServer.addDevice(phone, "LAMP-Q", "书桌台灯")
        HomeTestSupport.signIn(phone, Duration.ZERO)
        refreshLamps(vip = false)
    }

    /** Fetches the lamp list as the home screen does; it holds the lamp's plan. */
    private fun refreshLamps(vip: Boolean) {
        // Clears the cached lamps so the wait below is met only by a fresh fetch.
        PubShareUtil.clearDeviceList(RuntimeEnvironment.getApplication())
        MainViewModel().getDeviceList(isRequest = true)
        // Ends once any lamp reports the expected plan.
        waitUntil { PubShareUtil.getDeviceInfoList().any { it.isVip == vip } }
    }

    private fun askForAi(): String {
        var answer: String? = null
        // answer becomes allowed on a result callback and the error text on an error callback.
        AiClickUtils.getInstance().isCanDoShotGoAi("LAMP-Q", object : AiClickUtils.CanGoAiCallback {
            override fun onCanGoAiResult(isCanGoAi: Boolean, macId: String) { answer = "allowed" }
            override fun onCanGoAiError(error: String, macId: String) { answer = error }
        })
        waitUntil { answer != null }
        return answer!!
    }

    @Test
    fun theAiGateAsksTheServerAndALampWithoutQuotaIsRefusedUnlessVip() {
        signInWithLamp()
        // With one use left, the first question is allowed and the second is refused with the
        // out-of-uses text.
        QuotaArea.setUsesLeft("LAMP-Q", 1)
        assertEquals("allowed", askForAi())
        assertEquals("AI使用次数用完", askForAi())

        // After the lamp is made VIP and the list is reloaded, the same lamp is allowed again with
        // no uses left.
        LampServer.setVip("LAMP-Q", true)
        refreshLamps(vip = true)
        assertEquals("allowed", askForAi())
    }
}
