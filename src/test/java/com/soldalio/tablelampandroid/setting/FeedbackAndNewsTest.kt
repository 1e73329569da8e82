/*
 * Covers the feedback form and the news list reached from settings, against the in-process
 * SettingsArea server. The feedback test fills the form, adds two photos through
 * SettingsFlow.pickPhoto and submits. It then checks the result screen, the view model's uploads
 * and what the server received. The refusal test drives FeedBackViewModel directly with inputs the
 * server rejects. The news test pages the list through the refresh layout and opens the first
 * item's detail.
 */
package com.soldalio.tablelampandroid.setting

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.setting.SettingsFlow.open
import com.soldalio.tablelampandroid.setting.SettingsFlow.pickPhoto
import com.soldalio.tablelampandroid.setting.SettingsFlow.waitUntil
import com.soldalio.tablelampandroid.ui.activity.setting.FeedBackActivity
import com.soldalio.tablelampandroid.ui.activity.setting.FeedResultActivity
import com.soldalio.tablelampandroid.ui.activity.setting.FindActivity
import com.soldalio.tablelampandroid.ui.activity.setting.FindDetailActivity
import com.soldalio.tablelampandroid.viewmodel.FeedBackViewModel
import lampserver.SettingsArea
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedbackAndNewsTest {

    @Before
    fun start() {
        SettingsFlow.signedOut()
        SettingsFlow.signIn()
    }

    @After
    fun end() = SettingsFlow.closeAll()

    @Test
    fun feedbackWithTwoScreenshotsIsSentOnceAndThanked() {
        val screen = SettingsFlow.settings().open(R.id.tv_feed_back, FeedBackActivity::class.java)
        val submit = screen.findViewById<View>(R.id.btn_submit)
        submit.performClick()
        // An empty form is refused before anything is sent.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        val content = screen.findViewById<EditText>(R.id.et_content)
        content.setText("灯光偏暗，希望更亮😀")
        // The emoji is dropped on input, leaving nine characters, and the counter shows 9 out of
        // 200.
        assertEquals("灯光偏暗，希望更亮", content.text.toString())
        assertEquals("9/200", screen.findViewById<TextView>(R.id.tv_count).text)
        screen.findViewById<EditText>(R.id.et_phone).setText("13800001111")
        assertEquals("13800001111", screen.findViewById<EditText>(R.id.et_phone).text.toString())

        val images = screen.findViewById<RecyclerView>(R.id.recycler)
        // Position 0 is the add-photo cell; tapping it starts the picker that pickPhoto then
        // answers.
        images.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.pickPhoto(PermissionUtils.permissionPhotoAndCamera, count = 2)
        shadowOf(Looper.getMainLooper()).idle()
        // Two photos plus the add cell make three items.
        assertEquals(3, images.adapter!!.itemCount)

        submit.performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(FeedResultActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Both images were uploaded, and the server recorded exactly one feedback for the account.
        assertEquals(2, screen.viewmodel!!.uploadedImageUrls.size)
        assertEquals(true, screen.viewmodel!!.uploadSuccess.value)
        assertEquals(1, SettingsArea.received(SettingsFlow.PHONE).size)
    }

    @Test
    fun theServerRefusesFeedbackTheFormRefuses() {
        // Both cases must end with submitSuccess false: blank content with a valid number, and a
        // seven-digit number with real content.
        for ((phone, content) in listOf("13800001111" to "  ", "1380000" to "台灯很好")) {
            val model = FeedBackViewModel()
            model.submitFeedback(phone, content)
            waitUntil { model.submitSuccess.value == false }
        }
    }

    @Test
    fun newsArePagedAndOpenTheirDetail() {
        val screen = Robolectric.buildActivity(FindActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.findRec)
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.auto_find_refresh)
        // The first page holds 8 items. Two load-more calls reach 16 and then 20, so the last page
        // adds only 4.
        waitUntil { list.adapter!!.itemCount == 8 }
        for (count in listOf(16, 20)) {
            refresh.autoLoadMore()
            waitUntil(Duration.ofMillis(100)) { list.adapter!!.itemCount == count && refresh.state == RefreshState.None }
        }
        refresh.autoRefresh()
        // Refreshing drops the list back to the first page of 8.
        waitUntil(Duration.ofMillis(100)) { list.adapter!!.itemCount == 8 && refresh.state == RefreshState.None }

        // Idling lets the RecyclerView lay out its rows, so position 0 has a view holder to click.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(FindDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(FindDetailActivity::class.java, intent).setup().get()
        // The first row after refresh opens item 20, and its title and date come from the server.
        waitUntil { detail.findViewById<TextView>(R.id.tvTitle).text == "台灯资讯 20" }
        assertEquals("2026-01-20", detail.findViewById<TextView>(R.id.tvDate).text)
    }
}
