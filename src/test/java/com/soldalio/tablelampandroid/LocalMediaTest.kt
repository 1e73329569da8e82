/*
 * Checks the phone home's local media lists and the preview screen against the Room-backed
 * ScreenCaptureDbHelper, for a signed-in user with lamp LAMP-A. saveMedia writes two PNG
 * screenshots and an mp4 recording through the app's own save calls, and mainMode2 opens
 * MainActivity as after sign-in. tab and openFirstRow then reach a page's list and the intent its
 * first row starts. The preview screen is built from that intent to edit, delete or move the row,
 * and the result is read back from the database with rows or from a cloud file list.
 */
package com.soldalio.tablelampandroid

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.db.ScreenCaptureDbHelper
import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.cloudspace.viewmodel.CloudSpaceViewModel
import com.soldalio.tablelampandroid.ui.activity.ImagePreviewWithMoveActivity
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.ui.adapter.MediaPagerAdapter
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
import lampserver.LampServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.soldalio.tablelampandroid.HomeTestSupport.signIn
import com.soldalio.tablelampandroid.HomeTestSupport.waitUntil
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The phone home's local media tabs (Room) and their detail screen. */
@RunWith(RobolectricTestRunner::class)
class LocalMediaTest {

    private val phone = "13800001111"

    /**
     * Also clears the EventBus default instance and the MQTT client singleton, so each test's
     * MainActivity starts without subscribers or connections from an earlier test.
     */
    @Before
    fun startSignedOut() = HomeTestSupport.startSignedOut()



    private fun rows(): List<UserMediaInfo> {
        val app = RuntimeEnvironment.getApplication()
        var rows: List<UserMediaInfo>? = null
        // The query answers through a callback, so the result is polled until it arrives. It is
        // filtered by the signed-in user and LAMP-A.
        ScreenCaptureDbHelper.getInstance(app).queryAllScreenCaptures(PubShareUtil.getUserId(app), "LAMP-A") { rows = it }
        waitUntil { rows != null }
        return rows!!
    }

    /** Two screenshots and a recording of the lamp, saved as the app saves them. */
    private fun saveMedia() {
        val app = RuntimeEnvironment.getApplication()
        val db = ScreenCaptureDbHelper.getInstance(app)
        var saved = 0
        for (name in listOf("a", "b")) {
            val file = File(app.filesDir, "$name.png")
            // An 8 by 8 blank bitmap is enough to give each screenshot a real PNG file.
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            db.saveScreenshotToDatabase(file.path, PubShareUtil.getUserId(app), "截图$name", "LAMP-A") { ok, _ -> if (ok) saved++ }
        }
        // The recording file is written as 64 zero bytes before its path is saved.
        val video = File(app.filesDir, "c.mp4").apply { writeBytes(ByteArray(64)) }
        db.saveScreenRecordToDatabase(video.path, PubShareUtil.getUserId(app), "录屏c", "LAMP-A") { ok, _ -> if (ok) saved++ }
        // saved counts only successful callbacks, so a failed save makes this wait time out.
        waitUntil { saved == 3 }
    }

    private fun MainActivity.tab(i: Int): RecyclerView {
        binding.vpMain.currentItem = i
        // Pages are looked up by the tag f plus their index and may not exist until the pager has
        // moved there, hence the wait for a view.
        waitUntil { supportFragmentManager.findFragmentByTag("f$i")?.view != null }
        return (supportFragmentManager.findFragmentByTag("f$i") as MediaPagerAdapter.MediaFragment)
            .requireView().findViewById(R.id.recycler_view)
    }

    /** Taps the first row of the "all" tab; returns the intent of the detail screen it starts. */
    private fun MainActivity.openFirstRow(): Intent {
        val all = tab(0)
        waitUntil { all.findViewHolderForAdapterPosition(0) != null }
        // Drains intents started earlier, so the one returned below is the click's.
        generateSequence { shadowOf(this).nextStartedActivity }.count()
        all.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return shadowOf(this).nextStartedActivity
    }

    private fun mainMode2(): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("mode", 2)).setup().get()

    @Test
    fun theTabsListTheLampsMediaAndTheDetailScreenEditsAndDeletesARow() {
        LampServer.addDevice(phone, "LAMP-A", "书桌台灯")
        signIn(phone)
        // Selects LAMP-A as the current lamp before saving, matching the id the saves and queries
        // use.
        PubShareUtil.setDeviceId("LAMP-A")
        saveMedia()
        val main = mainMode2()
        // Counts 3, 2 and 1 on tabs 0, 1 and 2 match all saved items, the two screenshots and the
        // one recording.
        for ((i, count) in listOf(3, 2, 1).withIndex()) {
            val list = main.tab(i)
            waitUntil { list.adapter?.itemCount == count }
        }
        val detail = main.openFirstRow()
        assertEquals(ImagePreviewWithMoveActivity::class.java.name, detail.component!!.className)

        val edit = Robolectric.buildActivity(ImagePreviewWithMoveActivity::class.java, detail).setup().get()
        // The edit button is pressed once before and once after the fields are filled, and the
        // screen finishing marks the save as done.
        edit.findViewById<View>(com.soldalio.baselibrary.R.id.edt_btn).performClick()
        edit.findViewById<EditText>(com.soldalio.baselibrary.R.id.file_title).setText("台灯下的作业")
        edit.findViewById<EditText>(com.soldalio.baselibrary.R.id.file_content).setText("第 \$x^2\$ 题")
        edit.findViewById<View>(com.soldalio.baselibrary.R.id.edt_btn).performClick()
        waitUntil { edit.isFinishing }
        // The dollar signs are stored literally; they are escaped here only for Kotlin string
        // templates.
        assertTrue(rows().any { it.title == "台灯下的作业" && it.reMarks == "第 \$x^2\$ 题" })

        // A second preview from the same intent deletes that row after the confirm dialog, leaving
        // 2 of the 3 rows.
        val delete = Robolectric.buildActivity(ImagePreviewWithMoveActivity::class.java, detail).setup().get()
        delete.findViewById<View>(com.soldalio.baselibrary.R.id.del_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.soldalio.baselibrary.R.id.tv_confirm).performClick()
        waitUntil { delete.isFinishing }
        assertEquals(2, rows().size)
    }

    @Test
    fun theDetailScreenMovesARowIntoACloudFolderTheUserMade() {
        LampServer.addDevice(phone, "LAMP-A", "书桌台灯")
        signIn(phone)
        PubShareUtil.setDeviceId("LAMP-A")
        val userId = PubShareUtil.getUserId(RuntimeEnvironment.getApplication())
        val cloud = CloudSpaceViewModel()
        cloud.getFileList(userId, "root")
        // createFolder is called only after the root listing has loaded.
        waitUntil { cloud.fileListData.value != null }
        cloud.createFolder("作业")
        // Creation is confirmed by the pair of operation name and success flag.
        waitUntil { cloud.fileOperationResult.value == ("创建文件夹" to true) }
        saveMedia()

        val preview = Robolectric.buildActivity(ImagePreviewWithMoveActivity::class.java, mainMode2().openFirstRow()).setup().get()
        val title = preview.findViewById<EditText>(com.soldalio.baselibrary.R.id.file_title).text.toString()
        preview.findViewById<View>(com.soldalio.baselibrary.R.id.move_btn).performClick()
        waitUntil { preview.supportFragmentManager.findFragmentByTag("FileMoveDialog")?.view != null }
        val dialog = preview.supportFragmentManager.findFragmentByTag("FileMoveDialog")!!.requireView()
        val folders = dialog.findViewById<RecyclerView>(com.soldalio.cloudspace.R.id.rv_file_list)
        // The move dialog's list must show two rows, with the second one bound, before the row
        // named 作业 is chosen.
        waitUntil { folders.adapter?.itemCount == 2 && folders.findViewHolderForAdapterPosition(1) != null }
        val row = (0..1).map { folders.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(com.soldalio.cloudspace.R.id.tv_file_name).text.toString() == "作业" }
        row.findViewById<View>(com.soldalio.cloudspace.R.id.rb_select).performClick()
        dialog.findViewById<View>(com.soldalio.cloudspace.R.id.btn_confirm).performClick()
        waitUntil { preview.isFinishing }

        val folder = CloudSpaceViewModel()
        folder.getFileList(userId, "root/作业")
        waitUntil { folder.fileListData.value != null }
        // The folder must now hold exactly the moved item, matched by the title the preview
        // showed.
        assertEquals(listOf(title), folder.fileListData.value!!.map { it.title })
    }
}
