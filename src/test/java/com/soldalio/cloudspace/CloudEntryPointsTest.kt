/*
 * Starts screens through their own starters from a bare host activity, then builds each intent
 * Robolectric recorded into the real activity or service, so the extras are read exactly as the
 * starter wrote them. One test confirms a delete in the media preview and one taps a row of the
 * device picker dialog. The third follows a screen capture from the projection request to the
 * running foreground service. waitUntil polls for work that completes after posted or background
 * steps.
 */
package com.soldalio.cloudspace

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.util.MediaProjectionService
import com.soldalio.cloudspace.manager.ScreenCaptureManager
import com.soldalio.cloudspace.model.DeviceInfo
import com.soldalio.cloudspace.ui.activity.MediaPreviewActivity
import com.soldalio.cloudspace.ui.dialog.DeviceSelectionDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The cloud screens nothing in the app starts, from their own entry points. */
@RunWith(RobolectricTestRunner::class)
class CloudEntryPointsTest {
    /**
     * Runs up to 100 rounds. Each round moves the main looper's clock on 100 ms, runs what is due,
     * then sleeps 20 ms of real time for other threads. The wait spans about 10 s of looper time,
     * and a final check fails with "timed out".
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    @Test
    fun mediaPreviewShowsAScreenshotAndDeletesIt() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The file only has to exist for the preview to delete it; its three bytes are not an
        // image.
        val shot = File(host.filesDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The JSON carries the title shown in the bar and the path of the file to delete. Under
        // Robolectric, startForResult only records the start, with request code 7.
        MediaPreviewActivity.startForResult(host, JSONObject().put("title", "错题").put("type", 1).put("filePath", shot.path), 7)
        val started = shadowOf(host).nextStartedActivityForResult
        val preview = Robolectric.buildActivity(MediaPreviewActivity::class.java, started.intent).setup().get()
        assertEquals("错题", preview.findViewById<TextView>(R.id.cloudspace_bar_title).text.toString())

        preview.findViewById<View>(R.id.cloudspace_bar_right).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.soldalio.baselibrary.R.id.btn_bind_confirm).performClick()
        // Deletion may complete after posted work, so the test polls for the activity to finish
        // instead of checking at once.
        waitUntil { preview.isFinishing }
        assertFalse(shot.exists())
        assertEquals(MediaPreviewActivity.RESULT_DELETED, shadowOf(preview).resultCode)
    }

    @Test
    fun theOldLampPickerHandsBackTheChosenLamp() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val lamps = listOf(DeviceInfo("1", "书桌台灯", macAddress = "LAMP-A"), DeviceInfo("2", "卧室台灯", macAddress = "LAMP-B"))
        var chosen: DeviceInfo? = null
        // lamps[0] is passed as the current lamp, so tapping row 1 must report the other one,
        // LAMP-B.
        val dialog = DeviceSelectionDialog.newInstance(lamps, lamps[0])
        dialog.setOnDeviceSelectedListener { chosen = it }
        dialog.show(host.supportFragmentManager, "lamps")
        val list = { dialog.requireView().findViewById<RecyclerView>(R.id.rv_device_list) }
        // Rows are bound only once the dialog fragment has created and laid out its view, so the
        // test polls until row 1 has a holder.
        waitUntil { dialog.view != null && list().findViewHolderForAdapterPosition(1) != null }
        list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("LAMP-B", chosen!!.macAddress)
    }

    @Test
    fun screenCaptureAsksForTheProjectionAndRunsItsForegroundService() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val capture = ScreenCaptureManager(host, "10001", "LAMP-A", "2026-01-01", null, "截屏")
        // The callback is empty because this test follows only the permission request, not a
        // finished screenshot.
        capture.takeScreenshot(host.window.decorView) { _, _ -> }
        val asked = shadowOf(host).nextStartedActivityForResult
        assertEquals(ScreenCaptureManager.REQUEST_CODE_SCREEN_CAPTURE, asked.requestCode)

        // Handing back RESULT_OK with the request's own intent makes the manager start
        // MediaProjectionService.
        capture.handleScreenshotPermissionResult(Activity.RESULT_OK, asked.intent)
        val app = RuntimeEnvironment.getApplication()
        val service = shadowOf(app).nextStartedService
        assertEquals(MediaProjectionService::class.java.name, service.component!!.className)
        // The recorded intent is built into the service, created, and given one start command with
        // flags 0 and start id 1.
        val running = Robolectric.buildService(MediaProjectionService::class.java, service).create().startCommand(0, 1).get()
        assertTrue(shadowOf(running).lastForegroundNotification != null)
    }
}
