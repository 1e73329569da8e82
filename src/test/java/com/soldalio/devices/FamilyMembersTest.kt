/*
 * Exercises lamp sharing between accounts: inviting members, their view permission, the invitation
 * inbox and the invite poster. Tests seed lamps and invitations on LampServer, then switch
 * accounts by signing in again through DeviceTestSupport, which replaces the stored sign-in, so
 * screens already open act for whoever signed in last. Lamp lists are stored into PubShareUtil
 * before screens read them. makeCurrent writes the current lamp the way the app keeps it: a
 * backend id plus the lamp as JSON.
 */
package com.soldalio.devices

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.devices.DeviceTestSupport.app
import com.soldalio.devices.DeviceTestSupport.laidOut
import com.soldalio.devices.DeviceTestSupport.press
import com.soldalio.devices.DeviceTestSupport.shownDialog
import com.soldalio.devices.DeviceTestSupport.signIn
import com.soldalio.devices.DeviceTestSupport.storeLamps
import com.soldalio.devices.DeviceTestSupport.waitUntil
import com.soldalio.devices.ui.activity.sharedevice.InviteListActivity
import com.soldalio.devices.ui.activity.sharedevice.InviteSuccessPicActivity
import com.soldalio.devices.ui.activity.sharedevice.LightMemberManageActivity
import com.soldalio.devices.viewmodel.LightMeberManageViewModel
import com.soldalio.tablelampandroid.ui.activity.MainActivity
import com.soldalio.tablelampandroid.viewmodel.LoginViewModel
import lampserver.LampServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FamilyMembersTest {
    private val owner = "13800001111"
    private val member = "13900002222"
    private val other = "13700003333"

    @Before
    fun start() = DeviceTestSupport.startSignedOut()

    private fun makeCurrent(deviceId: String) {
        val lamp = PubShareUtil.getDeviceInfoList().first { it.deviceId == deviceId }
        PubShareUtil.setCurrentDeviceId(lamp.backendDeviceId)
        PubShareUtil.setCurrentDeviceInfo(Gson().toJson(lamp))
    }

    /** The lamp home's drawer entry "invite members", as the app opens it after sign-in. */
    private fun drawerInvite(): MainActivity {
        // MainActivity is built with the mode extra set to 2, then the drawer's invite entry is
        // clicked right after setup.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("mode", 2)).setup().get()
        main.findViewById<View>(com.soldalio.tablelampandroid.R.id.ll_child_light_invite).performClick()
        return main
    }

    /**
     * The list is laid out first so that the view holder at that position exists; the !! fails if
     * it does not.
     */
    private fun RecyclerView.row(position: Int): View = laidOut().findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun theOwnerOfAVipLampInvitesAMemberTogglesAndDeletesAnother() {
        LampServer.addDevice(owner, "LAMP-A", "书桌台灯")
        LampServer.addDevice(owner, "LAMP-B", "卧室台灯")
        // Only LAMP-A is VIP, so LAMP-B is the lamp the drawer refuses.
        LampServer.setVip("LAMP-A", true)
        val invitation = LampServer.invite(owner, "LAMP-A", member)
        // The member signs in to accept, then the owner signs in and two lamps are stored for the
        // owner.
        signIn(member)
        val accept = com.soldalio.devices.viewmodel.InviteListViewModel()
        accept.acceptInvite(invitation)
        waitUntil { accept.inviteMessages.value != null }
        signIn(owner)
        storeLamps(2)

        // Sharing is for VIP lamps only: the drawer refuses the other lamp.
        makeCurrent("LAMP-B")
        val refused = drawerInvite()
        waitUntil { ShadowToast.showedToast("非vip,暂不能邀请成员") }
        // The refusal is only a toast; no screen is started.
        assertEquals(null, shadowOf(refused).nextStartedActivity)
        makeCurrent("LAMP-A")
        val main = drawerInvite()
        lateinit var started: Intent
        // The start may follow asynchronous work, so the Intent is captured inside the wait.
        waitUntil { shadowOf(main).nextStartedActivity?.also { started = it } != null }
        assertEquals(LightMemberManageActivity::class.java.name, started.component!!.className)

        val screen = Robolectric.buildActivity(LightMemberManageActivity::class.java, started).setup().get()
        val list = screen.binding.rvMemberList
        // Two rows: the owner, and the accepted member at position 1.
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, screen.binding.llNoMember.visibility)
        // Turning off the member's view switch is saved on the server and confirmed by a toast.
        list.row(1).findViewById<SwitchCompat>(R.id.switch_view_permission).performClick()
        waitUntil { ShadowToast.showedToast("修改成功") }

        // Invite a third number: the poster screen follows.
        screen.binding.btnInviteMember.performClick()
        val form = shownDialog()!!
        form.findViewById<EditText>(R.id.et_invite_nickname).setText("奶奶")
        form.findViewById<EditText>(R.id.et_my_nickname).setText("爸爸")
        form.findViewById<EditText>(R.id.et_target_phone).setText(other)
        // Sending the form invites the third number and starts the poster screen with the
        // inviter's own nickname.
        form.press(R.id.btn_send_invite)
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val poster = shadowOf(screen).nextStartedActivity
        assertEquals(InviteSuccessPicActivity::class.java.name, poster.component!!.className)
        assertEquals("爸爸", poster.getStringExtra("myNickname"))

        // The member's lamp list carries the permission the owner turned off.
        signIn(member)
        storeLamps(1)
        // Read as the member, the shared lamp's shareViewPosture is 0 after the owner's switch.
        assertEquals(0, PubShareUtil.getDeviceInfoList()[0].shareViewPosture)
        // Signing back in as the owner makes the open screen's delete request run on the owner's
        // account.
        signIn(owner)

        // Delete the member who accepted: only the owner is left.
        list.row(1).findViewById<View>(R.id.iv_delete_member).performClick()
        shownDialog()!!.press(com.soldalio.baselibrary.R.id.btn_bind_confirm)
        waitUntil { list.adapter!!.itemCount == 1 }
        // With only the owner left, the empty placeholder shows.
        assertEquals(View.VISIBLE, screen.binding.llNoMember.visibility)
        signIn(member)
        val lamps = LoginViewModel()
        lamps.getDeviceList()
        // The removed member has no lamps left.
        waitUntil { lamps.deviceCount.value == 0 }
    }

    @Test
    fun pendingInvitationsShowTheRedDotAndAreAcceptedOrDeclinedInTheirList() {
        LampServer.addDevice(other, "LAMP-C", "客厅台灯")
        LampServer.addDevice(other, "LAMP-D", "书房台灯")
        LampServer.invite(other, "LAMP-C", member)
        LampServer.invite(other, "LAMP-D", member)
        // The member also owns a lamp, so the stored list counts it.
        LampServer.addDevice(member, "LAMP-M", "我的台灯")
        signIn(member)
        storeLamps(1)
        val screen = Robolectric.buildActivity(LightMemberManageActivity::class.java).setup().get()
        // The two pending invitations make the title bar's dot visible.
        waitUntil { screen.binding.titleBar.viewPoint.visibility == View.VISIBLE }
        screen.binding.titleBar.lightMemberBarRight.performClick()
        // The right bar action starts the inbox, and that Intent is used to build it.
        val inbox = Robolectric.buildActivity(InviteListActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val list = inbox.binding.rvInviteMessage
        waitUntil { list.adapter!!.itemCount == 2 }
        // Accepting removes the row. The remaining invitation moves to position 0 and is then
        // declined.
        list.row(0).findViewById<View>(R.id.btn_accept).performClick()
        waitUntil { list.adapter!!.itemCount == 1 }
        list.row(0).findViewById<View>(R.id.btn_reject).performClick()
        waitUntil { list.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, inbox.binding.emptyView.visibility)
        storeLamps(2)
        // Only the accepted lamp joins, listed after the member's own lamp.
        assertEquals(listOf("LAMP-M", "LAMP-C"), PubShareUtil.getDeviceInfoList().map { it.deviceId })
    }

    @Test
    fun thePosterNamesItsInviterAndIsSavedToTheGalleryAndSharedToWeChat() {
        lateinit var poster: InviteSuccessPicActivity
        // Two inviters in turn, each with one VIP lamp and a different nickname.
        for ((inviter, name, lamp) in listOf(Triple(owner, "爸爸", "LAMP-A"), Triple(member, "妈妈", "LAMP-B"))) {
            LampServer.addDevice(inviter, lamp, "书桌台灯")
            LampServer.setVip(lamp, true)
            signIn(inviter)
            LightMeberManageViewModel().getUserDeviceList()
            // singleOrNull waits until the stored list is exactly this account's one lamp, not the
            // previous inviter's.
            waitUntil { PubShareUtil.getDeviceInfoList().singleOrNull()?.deviceId == lamp }
            val members = LightMeberManageViewModel()
            // The members view model is given the lamp directly instead of loading it.
            members.currentDeviceData.value = PubShareUtil.getDeviceInfoList()[0]
            members.sendInviteMember("奶奶", name, other, true)
            // shareInfoData is what the poster screen receives as JSON.
            waitUntil { members.shareInfoData.value != null }
            // As the members screen starts it after an invite.
            val intent = Intent(app, InviteSuccessPicActivity::class.java).putExtra("myNickname", name)
                .putExtra("shareInfoListJson", Gson().toJson(members.shareInfoData.value))
            poster = Robolectric.buildActivity(InviteSuccessPicActivity::class.java, intent).setup().get()
            // The card that is saved and shared.
            val card = poster.binding.vpPosterBackgrounds.findViewById<TextView>(R.id.tv_invite_message)
            // The card text begins with a greeting that names the inviter, followed by a line
            // break.
            waitUntil { card.text.startsWith("Hi，我是$name\n") }
            // Clearing toasts keeps the first pass's save toast from satisfying the second pass's
            // wait.
            ShadowToast.reset()
            poster.binding.llSavePoster.performClick()
            waitUntil { ShadowToast.showedToast("海报已保存到相册") }
        }
        // Only the last poster is shared. Sharing to WeChat starts an activity in the package
        // com.tencent.mm on the application.
        poster.binding.llShareWechat.performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.packageName == "com.tencent.mm" }
    }
}
