/*
 * Checks the phone home screen of a signed-in user against the in-process lamp server. It covers
 * the drawer cards, the function grid, lamp switching and sharing, the store banners and the
 * update offer. Each test seeds the server and signs in through the shared helpers before building
 * MainActivity with a mode extra. It then reads the screens or dialogs each click produces. The
 * home starts services and screens of its own at launch, so tests drain the started-intent queue
 * before clicking. After that, every intent read belongs to the click that was just made. Dialog
 * titles are read from a shared layout id, which lets different dialogs be checked in the same
 * way.
 */
package com.soldalio.tablelampandroid

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.cloudspace.ui.activity.CloudSpaceActivity
import com.soldalio.devices.ui.activity.DeviceNetworkActivity
import com.soldalio.devices.ui.activity.ScanAuthorizationActivity
import com.soldalio.devices.ui.activity.sharedevice.LightMemberManageActivity
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.ui.activity.setting.FindActivity
import com.soldalio.tablelampandroid.ui.activity.setting.SetActivity
import com.soldalio.tablelampandroid.ui.activity.setting.UserActivity
import com.soldalio.tablelampandroid.ui.activity.setting.WebActivity
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
import lampserver.HomeArea
import lampserver.LampServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The phone home's drawer and start-up chores, signed in, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class PhoneDrawerTest {

    private val phone = "13800001111"
    private val owner = "13900002222"

    @Before
    fun startSignedOut() = HomeTestSupport.startSignedOut()



    /**
     * Returns the controller, not just the activity, so a test can drive lifecycle steps such as
     * pause and resume.
     */
    private fun home(mode: Int = 2) = Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("mode", mode)
    ).setup()

    private fun main(mode: Int = 2): MainActivity = home(mode).get()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** The screen the click started (skipping the services and screens started before it). */
    private fun Activity.opened(): String? = shadowOf(this).nextStartedActivity?.component?.className

    /**
     * Reads the title of the newest dialog, so it must be called after the click that shows it.
     */
    private fun shownTitle(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(com.soldalio.baselibrary.R.id.tvTitle).text.toString()

    @Test
    fun theCardsAndTheFunctionGridOpenTheirScreens() {
        LampServer.addDevice(phone, "LAMP-A", "书桌台灯")
        signIn(phone)
        val main = main()
        // Waiting for the device list makes the drawer's lamp-dependent entries ready before they
        // are clicked.
        waitUntil { PubShareUtil.getDeviceInfoList().isNotEmpty() }
        // Drains the intents started at launch, so each opened() below sees only the result of its
        // own click.
        generateSequence { shadowOf(main).nextStartedActivity }.count()

        main.click(R.id.ll_user_info)
        assertEquals(UserActivity::class.java.name, main.opened())
        main.click(R.id.ll_child_light_vip)
        // The VIP card opens a dialog titled "VIP service" instead of a new screen.
        assertEquals("VIP服务", shownTitle())

        val grid = main.findViewById<RecyclerView>(R.id.rv_more_functions)
        // The null entry stands for the grid item at position 2, which is clicked but has no
        // screen checked.
        val screens = listOf(CloudSpaceActivity::class.java, DeviceNetworkActivity::class.java, null,
            FindActivity::class.java, SetActivity::class.java)
        screens.forEachIndexed { i, screen ->
            grid.scrollToPosition(i)
            waitUntil { grid.findViewHolderForAdapterPosition(i) != null }
            grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            if (screen != null) assertEquals(screen.name, main.opened())
        }
    }

    @Test
    fun switchingLampsInviteNeedsAVipLampAndScanningAnAdminLamp() {
        LampServer.addDevice(phone, "LAMP-A", "书桌台灯")
        LampServer.setVip("LAMP-A", true)
        LampServer.addDevice(owner, "LAMP-C", "客厅台灯")
        // The invitation makes the other owner's lamp show up as a pending share when this user's
        // home starts.
        LampServer.invite(owner, "LAMP-C", phone)
        signIn(phone)
        val home = home()
        val main = home.get()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // On start the home shows the pending invitation in a dialog titled "device sharing
        // invitation"; confirming it adds the shared lamp.
        assertEquals("设备共享邀请", shownTitle())
        ShadowDialog.getLatestDialog().findViewById<View>(com.soldalio.baselibrary.R.id.btn_bind_confirm).performClick()
        waitUntil { PubShareUtil.getDeviceInfoList().size == 2 }
        generateSequence { shadowOf(main).nextStartedActivity }.count()
        // Accepting the share adds a lamp but keeps the user's own lamp as the current one.
        assertEquals("LAMP-A", PubShareUtil.getDeviceId())
        // Back on the home screen, the drawer's lamp card shows the current lamp.
        home.pause().resume()
        waitUntil { main.findViewById<TextView>(R.id.tv_child_light_name).text == "书桌台灯" }
        main.click(R.id.ll_child_light_invite)
        // For the user's own VIP lamp both invite and scan open their screens.
        assertEquals(LightMemberManageActivity::class.java.name, main.opened())
        main.click(R.id.ll_child_light_scan)
        assertEquals(ScanAuthorizationActivity::class.java.name, main.opened())

        main.click(R.id.ll_child_ligt_name)
        // The lamp picker lists the own lamp first, so position 1 is the shared lamp.
        val lamps = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.soldalio.baselibrary.R.id.recycler_view)
        waitUntil { lamps.findViewHolderForAdapterPosition(1) != null }
        lamps.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { main.findViewById<TextView>(R.id.tv_device_name).text == "客厅台灯" }
        assertEquals("LAMP-C", PubShareUtil.getDeviceId())

        // A shared lamp that is not VIP: no inviting, no authorising pads.
        main.click(R.id.ll_child_light_invite)
        // A shared lamp without VIP blocks inviting with a toast.
        assertEquals("非vip,暂不能邀请成员", ShadowToast.getTextOfLatestToast())
        main.click(R.id.ll_child_light_scan)
        // Authorising pads for it is also blocked, shown as a "no permission" dialog.
        assertEquals("暂无权限", shownTitle())
    }

    @Test
    fun theBannersOfThisBuildsStoreOpenTheirPages() {
        // This build's flavor (huawei) shows only the banners meant for its store.
        HomeArea.addBanner("https://media.example/a.png", "web_page", "https://media.example/page", "huawei", "")
        // The second banner opens an outside page; its extra value is passed through unchanged.
        HomeArea.addBanner("https://media.example/b.png", "third_party_app", "https://media.example/shop", "huawei", "100012")
        // A banner for another store is left out, so the pager shows only two pages.
        HomeArea.addBanner("https://media.example/c.png", "third_party_app", "", "jd", "100013")
        signIn(phone)
        val main = main(1)
        val pager = main.findViewById<ViewGroup>(R.id.xbanner).getChildAt(0) as ViewPager
        waitUntil { pager.childCount == 2 }
        // Drains the start-up intents so each banner click's intent is read alone.
        generateSequence { shadowOf(main).nextStartedActivity }.count()

        for ((i, url) in listOf("https://media.example/page", "https://media.example/shop").withIndex()) {
            pager.getChildAt(i).performClick()
            val page = shadowOf(main).nextStartedActivity
            // Both link types that carry a URL open the in-app web screen with that URL as the
            // "url" extra.
            assertEquals(WebActivity::class.java.name, page.component!!.className)
            assertEquals(url, page.getStringExtra("url"))
        }
    }

    @Test
    fun aPublishedReleaseIsOfferedAndDownloaded() {
        val apk = ByteArray(300_000) { (it % 251).toByte() }
        // The release is published before the home starts, so its update check at launch finds it
        // and offers the update dialog.
        HomeArea.publishRelease("9.9.9", "修复问题", false, apk)
        signIn(phone)
        val main = main(1)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnUpdate) != null }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnUpdate).performClick()
        // The install button appears only after the download has finished, so the file can be
        // compared with the payload at that point.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnInstall) != null }
        assertArrayEquals(apk, File(CookieUtil.APK_DOWNLOAD, "app-9.9.9.apk").readBytes())
    }
}
