/*
 * Covers the device management screen and pad authorisation against the test lamp server. Each
 * test seeds lamps with LampServer, signs in through DeviceTestSupport and stores the lamp list
 * into PubShareUtil before opening screens. The management screen is opened through its route, and
 * rows are found by device name after forcing a layout. Confirm buttons of the base library's
 * dialogs are pressed by one shared id. List changes are awaited, sometimes with the clock moving
 * so that delayed work runs.
 */
package com.soldalio.devices

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RouterManager
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.devices.DeviceTestSupport.app
import com.soldalio.devices.DeviceTestSupport.laidOut
import com.soldalio.devices.DeviceTestSupport.press
import com.soldalio.devices.DeviceTestSupport.qrText
import com.soldalio.devices.DeviceTestSupport.shownDialog
import com.soldalio.devices.DeviceTestSupport.signIn
import com.soldalio.devices.DeviceTestSupport.storeLamps
import com.soldalio.devices.DeviceTestSupport.waitUntil
import com.soldalio.devices.ui.activity.DeviceManageActivity
import com.soldalio.devices.ui.activity.ScanAuthorizationActivity
import com.soldalio.devices.viewmodel.InviteListViewModel
import com.soldalio.tablelampandroid.ui.activity.MainPadActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginPadActivity
import lampserver.Lamp
import lampserver.LampServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeviceManageTest {
    private val phone = "13800001111"
    private val other = "13900002222"
    /**
     * Confirm button id of the base library's confirmation dialogs, used for every confirmation in
     * these tests.
     */
    private val ok = com.soldalio.baselibrary.R.id.btn_bind_confirm

    @Before
    fun start() = DeviceTestSupport.startSignedOut()

    /** The lamp home's "device management" entry: the app's route. */
    private fun openManage(): DeviceManageActivity {
        // The Intent that the route started on the application is used to build the activity.
        RouterManager.navigateTo(app, "device_manage")
        val started = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(DeviceManageActivity::class.java, started).setup().get()
    }

    private fun RecyclerView.row(title: String): View {
        // Rows are read from child views, so the list is first laid out on a tall area to give
        // every row a view; first throws if no row shows that name.
        laidOut()
        return (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_device_name).text == title }
    }

    @Test
    fun theUserSwitchesLampsLeavesASharedOneAndUnbindsAnOwnOne() {
        LampServer.addDevice(phone, "LAMP-A", "书桌台灯")
        LampServer.addDevice(phone, "LAMP-B", "卧室台灯")
        LampServer.addDevice(other, "LAMP-C", "客厅台灯")
        // The owner of LAMP-C invites this user; once signed in, the user accepts through the
        // inbox view model.
        val invitation = LampServer.invite(other, "LAMP-C", phone)
        signIn(phone)
        val inbox = InviteListViewModel()
        inbox.acceptInvite(invitation)
        waitUntil { inbox.inviteMessages.value != null }
        Lamp.change("LAMP-B", true, false, false) // this lamp's link to the server is down
        // Three lamps: the two own ones and the shared LAMP-C.
        storeLamps(3)

        val manage = openManage()
        val list = manage.binding.rvBoundDevices
        waitUntil { list.adapter!!.itemCount == 3 }
        // The status text follows each lamp's stream link: LAMP-A's is up, and LAMP-B's was marked
        // down above.
        assertEquals("视频流在线", list.row("书桌台灯").findViewById<TextView>(R.id.tv_device_status).text)
        assertEquals("视频流离线", list.row("卧室台灯").findViewById<TextView>(R.id.tv_device_status).text)
        list.row("书桌台灯").findViewById<View>(R.id.card_device_item).performClick()
        // Clicking a card switches the current lamp. The current id is a backend id, so it is
        // mapped back through the stored list to the device id.
        assertEquals("LAMP-A", PubShareUtil.getDeviceInfoList().first { it.backendDeviceId == PubShareUtil.getCurrentDeviceId() }.deviceId)
        // A shared lamp's members: its owner and this user.
        manage.viewmodel!!.getMemberList(PubShareUtil.getDeviceInfoList().first { it.deviceId == "LAMP-C" })
        // The owner is listed first, then the member.
        waitUntil { manage.viewmodel!!.memberListData.value?.map { it.mobile } == listOf(other, phone) }

        list.row("客厅台灯").findViewById<View>(R.id.tv_exit_share_device).performClick()
        // Leaving the shared lamp asks for confirmation; shownDialog picks the last dialog still
        // showing.
        shownDialog()!!.press(ok)
        // The 100 ms step moves the clock on each poll, so delayed work posted after the confirm
        // can run.
        waitUntil(Duration.ofMillis(100)) { list.adapter!!.itemCount == 2 }

        val own = list.row("卧室台灯")
        // Unbinding sits in the row's menu, which the menu icon opens.
        own.findViewById<View>(R.id.iv_device_menu).performClick()
        own.findViewById<View>(R.id.tv_delete_device).performClick()
        shownDialog()!!.press(ok)
        waitUntil(Duration.ofMillis(100)) { list.adapter!!.itemCount == 1 }
        // Free again: another account may bind it.
        LampServer.addDevice(other, "LAMP-B", "卧室台灯")
    }

    @Test
    fun theOwnerAuthorisesAPadForALampFromItsQrCodeThenCancelsIt() {
        LampServer.addDevice(phone, "LAMP-A", "书桌台灯")
        LampServer.addDevice(phone, "LAMP-B", "卧室台灯")
        signIn(phone)
        // The pad's sign-in writes the same shared preferences, so the phone's token is kept here
        // to be put back later.
        val phoneToken = RxSPTool.getString(CookieUtil.SP_LOGIN_TOKEN)
        val pad = Robolectric.buildActivity(LoginPadActivity::class.java).setup().get()
        val padQr = pad.findViewById<ImageView>(com.soldalio.tablelampandroid.R.id.ivQrCode)
        // The QR image is described as valid once the pad has its session. Decoding the bitmap
        // gives the session id that a phone would scan.
        waitUntil { padQr.contentDescription == "有效" }
        val sessionId = padQr.qrText()

        // The pad and the phone share this process: the phone keeps its own sign-in.
        RxSPTool.putString(CookieUtil.SP_LOGIN_TOKEN, phoneToken)
        storeLamps(2)
        // A new user with the camera allowed: the preview starts, the lamp is picked, the analyser reads the pad's code.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scan = Robolectric.buildActivity(ScanAuthorizationActivity::class.java).setup().get()
        // With camera permission granted, the scan screen shows the current lamp, LAMP-A, and the
        // scan layout.
        waitUntil { scan.binding.tvCurrentDevice.text == "书桌台灯" && scan.binding.layoutScan.visibility == View.VISIBLE }
        scan.binding.devicesScanNameEdit.performClick()
        val picker = shownDialog()!!
        val lamps = picker.findViewById<RecyclerView>(R.id.recycler_devices)
        waitUntil { lamps.adapter!!.itemCount == 2 }
        // Position 1 in the laid-out picker is the second lamp.
        lamps.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        picker.findViewById<View>(R.id.btn_confirm_select).performClick()
        waitUntil { scan.binding.tvCurrentDevice.text == "卧室台灯" }
        // The session id is passed to handleScanResult as the analyser would pass it, which
        // authorises the picked lamp for the pad.
        scan.viewmodel!!.handleScanResult(sessionId)
        waitUntil { scan.binding.layoutAuthSuccess.visibility == View.VISIBLE }
        // The pad, polled with the clock moving in 500 ms steps, goes on to its main screen. The
        // shared preferences then hold the authorised lamp as the device id.
        waitUntil(Duration.ofMillis(500)) { shadowOf(pad).peekNextStartedActivity() != null }
        assertEquals(MainPadActivity::class.java.name, shadowOf(pad).nextStartedActivity.component!!.className)
        assertEquals("LAMP-B", PubShareUtil.getDeviceId())

        // Back on the parent's phone.
        RxSPTool.putString(CookieUtil.SP_LOGIN_TOKEN, phoneToken)
        val list = openManage().binding.rvBoundDevices
        waitUntil { list.adapter!!.itemCount == 2 }
        val row = list.row("卧室台灯")
        // An authorised lamp's row offers cancelling; once it is cancelled, the row offers
        // authorising again.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_cancel_auth_device).visibility)
        row.findViewById<View>(R.id.tv_cancel_auth_device).performClick()
        shownDialog()!!.press(ok)
        waitUntil(Duration.ofMillis(100)) { list.row("卧室台灯").findViewById<View>(R.id.tv_auth_device).visibility == View.VISIBLE }
    }
}
