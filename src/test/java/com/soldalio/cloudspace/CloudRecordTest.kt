/*
 * Drives the cloud recording calendar and its day list against the in-process LampServer and
 * CloudArea, reaching them the way the home screen does. Before each test the server is reset with
 * two lamps and four recordings. The user then signs in by SMS, and MainViewModel stores the
 * lamps. One test checks the days marked per lamp and the intent a tapped day starts. The other
 * plays a day on both players, opens a saved snapshot and deletes a recording.
 */
package com.soldalio.cloudspace

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.MonthView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.RouterManager
import com.soldalio.cloudspace.ui.activity.CloudRecordActivity
import com.soldalio.cloudspace.ui.activity.CloudRecordListActivity
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
import com.soldalio.tablelampandroid.viewmodel.MainViewModel
import lampserver.CloudArea
import lampserver.LampServer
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.soldalio.baselibrary.ui.base.ImagePreviewActivity
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.cloudspace.ui.adapter.ScreenshotListAdapter
import com.soldalio.cloudspace.util.ShotScreenRecordUtils
import com.soldalio.tablelampandroid.HomeTestSupport
import java.io.File
import androidx.media3.ui.PlayerView
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CloudRecordTest {
    private val phone = "13800001111"
    private val now: Calendar = Calendar.getInstance()
    /**
     * Builds a zero-padded date in the current month. With d = 3 it gives the current year, the
     * month as Calendar.MONTH + 1 (Calendar counts months from 0), and day 03.
     */
    private fun day(d: Int) = "%04d-%02d-%02d".format(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, d)

    @Before
    fun lampsRecordingsAndSignIn() {
        // The server keeps its data between tests, so it is reset and the stored user cleared
        // before anything is added.
        LampServer.start()
        LampServer.reset()
        CookieUtil.clearUserInfo()
        // LAMP-B is added first and sits at row 0 of the lamp picker, which pickLamp(0) relies on;
        // the calendar itself opens on LAMP-A.
        LampServer.addDevice(phone, "LAMP-B", "卧室台灯")
        LampServer.addDevice(phone, "LAMP-A", "书桌台灯")
        // LAMP-A has 3600 s plus 1200 s on day 3, marked 1h20m0s, and 600 s on day 5, marked
        // 0h10m0s, for 5400 s in all. LAMP-B's 2700 s on day 4 is marked 0h45m0s.
        CloudArea.addRecording("LAMP-A", day(3), "09:00:00", 3600, "main".toByteArray())
        CloudArea.addRecording("LAMP-A", day(3), "19:30:00", 1200, "evening".toByteArray())
        CloudArea.addRecording("LAMP-A", day(5), "10:00:00", 600, "ten".toByteArray())
        CloudArea.addRecording("LAMP-B", day(4), "08:00:00", 2700, "bed".toByteArray())
        val login = LoginViewModel()
        login.getVerifyCode(phone)
        waitUntil { login.isJump.value == 2 }
        // lastSmsCode returns the code the server issued for this number, so sign-in uses the code
        // just requested.
        login.getLogin(phone, LampServer.lastSmsCode(phone))
        waitUntil { login.login.value == 2 }
        // The home screen stores the lamps and picks the current one.
        val home = MainViewModel()
        home.getDeviceList(true)
        waitUntil { home.deviceList.value?.size == 2 }
    }

    // The lamp picker answers a tap after its own short delays: the clock moves on 100 ms a step.
    private fun waitUntil(condition: () -> Boolean) = HomeTestSupport.waitUntil(condition = condition)

    /** The cloud_record route, as the home screen's button takes it. */
    private fun openCalendar(): CloudRecordActivity {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(RouterManager.navigateTo(app, "cloud_record"))
        return Robolectric.buildActivity(CloudRecordActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Stays null until the view model has loaded the marks. Each pair holds a marked day and its
     * summed play time.
     */
    private fun CloudRecordActivity.marked() = viewmodel!!.calendarSchemeData.value?.map { it.create_day to it.playtime }

    /**
     * Walks the tree in pre-order: the view itself first if it matches, then each child's subtree
     * in turn.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(type) } else emptyList()

    /** Taps the day's cell in the month page on screen. */
    private fun CloudRecordActivity.tapDay(d: Int) {
        // The calendar keeps several MonthView pages side by side in a scrolling parent. The page
        // on screen is the one whose left edge equals the parent's scrollX, and single fails
        // unless exactly one matches.
        val page = findViewById<CalendarView>(R.id.calendar_view).all(MonthView::class.java)
            .single { it.left == (it.parent as View).scrollX }
        val first = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        // Counts cells from a Sunday-first row, since DAY_OF_WEEK is 1 for Sunday. If the 1st is a
        // Tuesday (3), day 3 lands in cell 3 - 1 + 3 - 1 = 4, which is row 0, column 4.
        val cell = first.get(Calendar.DAY_OF_WEEK) - 1 + d - 1
        val width = (page.width - page.paddingLeft - page.paddingRight) / 7
        // Rows are taken as 40 dp tall, converted to pixels by the screen density.
        val height = (40 * resources.displayMetrics.density).toInt()
        val x = page.paddingLeft + (cell % 7) * width + width / 2f
        val y = (cell / 7) * height + height / 2f
        // A down and an up at one point, sharing one down time and 10 ms apart, reach the page as
        // a single tap.
        val time = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun CloudRecordActivity.pickLamp(position: Int) {
        findViewById<View>(R.id.tv_device_name_layout).performClick()
        val picker: Dialog = ShadowDialog.getLatestDialog()
        // The picker's only RecyclerView is found inside its content view. Rows bind after layout,
        // so the test waits for the wanted row.
        val lamps = picker.findViewById<ViewGroup>(android.R.id.content).all(RecyclerView::class.java).single()
        waitUntil { lamps.findViewHolderForAdapterPosition(position) != null }
        lamps.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun theCalendarMarksRecordedDaysPerLampAndOpensADay() {
        val calendar = openCalendar()
        waitUntil { calendar.marked() == listOf(day(3) to "1h20m0s", day(5) to "0h10m0s") }
        assertEquals("书桌台灯", calendar.findViewById<TextView>(R.id.tv_device_name).text.toString())
        assertEquals("1小时30分钟", calendar.viewmodel!!.totalStudyTime.get())

        // Another lamp through the lamp picker.
        calendar.pickLamp(0)
        // After row 0 (LAMP-B), only its one day is marked, and the total follows its 2700 s.
        waitUntil { calendar.marked() == listOf(day(4) to "0h45m0s") }
        assertEquals("45分钟", calendar.viewmodel!!.totalStudyTime.get())

        // The year calendar and back.
        calendar.findViewById<View>(R.id.ll_month_selector).performClick()
        assertTrue(calendar.findViewById<CalendarView>(R.id.calendar_view).isYearSelectLayoutVisible)
        calendar.findViewById<View>(R.id.ll_month_selector).performClick()
        assertFalse(calendar.findViewById<CalendarView>(R.id.calendar_view).isYearSelectLayoutVisible)

        calendar.pickLamp(1)
        waitUntil { calendar.marked()?.size == 2 }
        calendar.tapDay(3)
        val list: Intent = shadowOf(calendar).nextStartedActivity
        assertEquals(CloudRecordListActivity::class.java.name, list.component!!.className)
        assertEquals(3, list.getIntExtra("cloudrecord_list_day", 0))
        assertEquals("LAMP-A", list.getStringExtra("cloudrecord_list_device_id"))
    }

    @Test
    fun aDayPlaysBothChannelsPreviewsASnapshotAndDeletesARecording() {
        val calendar = openCalendar()
        waitUntil { calendar.marked()?.size == 2 }
        calendar.tapDay(3)
        // The controller is kept so the screen can be paused and resumed later.
        val screen = Robolectric.buildActivity(CloudRecordListActivity::class.java, shadowOf(calendar).nextStartedActivity).setup()
        val list = screen.get()
        val videos = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { videos.adapter!!.itemCount == 3 && videos.findViewHolderForAdapterPosition(1) != null }
        val first = videos.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(day(3) + " 09:00:00", first.findViewById<TextView>(R.id.tv_time).text.toString())
        // Returns the URI of the media item held by that PlayerView's player, or the text "null"
        // when none is set.
        fun source(id: Int) = list.findViewById<PlayerView>(id).player?.currentMediaItem?.localConfiguration?.uri.toString()
        // Recording 1's channel 0 plays in the main player and its channel 1 in the mini view.
        // Tapping row 1 moves the main player to recording 2.
        assertTrue(source(com.soldalio.baselibrary.R.id.playerView).endsWith("/1_nCh0.mp4"))
        assertTrue(source(com.soldalio.baselibrary.R.id.miniSurfaceView).endsWith("/1_nCh1.mp4"))
        videos.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(source(com.soldalio.baselibrary.R.id.playerView).endsWith("/2_nCh0.mp4"))

        // A snapshot of the player is kept with the lamp's cloud captures and opens in the preview.
        val shot = File(list.filesDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        var saved = false
        ShotScreenRecordUtils.saveScreen(list, shot.absolutePath, true, "LAMP-A") { saved = true }
        waitUntil { saved }
        screen.pause().resume()
        videos.scrollToPosition(2)
        // Twenty rounds of 100 ms of looper time and 50 ms of real sleep let the scroll and any
        // background loading settle.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        var shots: RecyclerView? = null
        waitUntil {
            // Searches the whole window for the RecyclerView whose ScreenshotListAdapter holds
            // exactly one capture. shots keeps it for the tap below.
            shots = list.window.decorView.all(RecyclerView::class.java).firstOrNull { it.adapter is ScreenshotListAdapter && it.adapter!!.itemCount == 1 }
            shots?.findViewHolderForAdapterPosition(0) != null
        }
        shots!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val preview = shadowOf(list).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(shot.absolutePath, preview.getStringExtra("file_path"))

        videos.scrollToPosition(0)
        waitUntil { videos.findViewHolderForAdapterPosition(0) != null }
        // A long press on row 0 asks for deletion through a dialog fragment tagged
        // DeleteConfirmDialog.
        videos.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        waitUntil { list.supportFragmentManager.findFragmentByTag("DeleteConfirmDialog") != null }
        (list.supportFragmentManager.findFragmentByTag("DeleteConfirmDialog") as DialogFragment)
            .requireView().findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming removes that recording, leaving two items, and shows the success toast.
        waitUntil { videos.adapter!!.itemCount == 2 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }
}
