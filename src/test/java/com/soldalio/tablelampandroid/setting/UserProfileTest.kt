/*
 * Tests the user profile screen against the local lamp server: the avatar upload and nickname
 * change, editing the child profile that belongs to the chosen lamp, and the refusal to edit a
 * lamp shared by another account. Lamps and invitations are set up on the server before sign-in.
 * signInWithLamps() then loads the device list so that a current lamp exists before UserActivity
 * is built. Dialogs are driven by tapping their text or by dragging their wheels. Results are read
 * back through fresh view models or a fresh sign-in, so the checks rest on what the server kept
 * and not on screen state.
 */
package com.soldalio.tablelampandroid.setting

import android.app.Dialog
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.setting.SettingsFlow.PHONE
import com.soldalio.tablelampandroid.setting.SettingsFlow.lastDialog
import com.soldalio.tablelampandroid.setting.SettingsFlow.open
import com.soldalio.tablelampandroid.setting.SettingsFlow.pickPhoto
import com.soldalio.tablelampandroid.setting.SettingsFlow.tapText
import com.soldalio.tablelampandroid.setting.SettingsFlow.waitUntil
import com.soldalio.tablelampandroid.ui.activity.setting.SchoolActivity
import com.soldalio.tablelampandroid.ui.activity.setting.UpdateUserNameActivity
import com.soldalio.tablelampandroid.ui.activity.setting.UserActivity
import com.soldalio.tablelampandroid.viewmodel.HomeViewModel
import com.soldalio.tablelampandroid.viewmodel.MainViewModel
import com.soldalio.tablelampandroid.viewmodel.UserProfileViewModel
import lampserver.LampServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class UserProfileTest {

    @Before
    fun start() = SettingsFlow.signedOut()

    @After
    fun end() = SettingsFlow.closeAll()

    /** Signs in and lets the app load its lamps as the lamp home does; the last one becomes current. */
    private fun signInWithLamps(): UserActivity {
        // The device list is loaded here as the lamp home would, because the screen relies on a
        // current lamp having been stored.
        SettingsFlow.signIn()
        MainViewModel().getDeviceList(isRequest = true, hasAgreeNewDevice = true)
        waitUntil { PubShareUtil.getCurrentDeviceInfoBean() != null }
        // The screen is built only after the current lamp is set, so it can read that lamp when it
        // is created.
        return Robolectric.buildActivity(UserActivity::class.java).setup().get()
    }

    /** Drags a wheel up by [rows] rows (down when negative) with a finger that stops before lifting, and lets it settle. */
    private fun Dialog.drag(id: Int, rows: Int) {
        val wheel = findViewById<View>(id)
        val row = 16 * wheel.resources.displayMetrics.scaledDensity * 2f // the dialogs' 16sp text at double line spacing
        val start = wheel.height / 2f
        // Positive rows move the finger up. At a scaledDensity of 1 a row is 16 * 1 * 2 = 32 px,
        // so rows = -2 ends 64 px below the start.
        val end = start - rows * row
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, start, 0))
        // The MOVE reaches the end point at 500 ms, and the UP comes at 1000 ms at the same y. The
        // finger is still for the last 500 ms, so the lift should add no fling and the wheel
        // should move only by the dragged distance.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, 10f, end, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10f, end, 0))
        // Advancing the main looper's clock by a second lets the wheel's scroll finish before the
        // test reads or confirms it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun UserActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theAvatarIsUploadedAndTheNicknameChanged() {
        // No lamp is needed for the avatar or the nickname, so a plain sign-in is enough.
        SettingsFlow.signIn()
        val screen = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.rl_head).performClick()
        // pickPhoto grants the photo permissions, taps the gallery entry in the dialog that the
        // head row opened, and hands one generated file to the picker's result listener.
        screen.pickPhoto(PermissionUtils.permissionPhoto)
        waitUntil { screen.viewmodel!!.uploadSuccess.value == true }
        val avatar = CookieUtil.getUserInfo()!!.user_info.head_img
        // The avatar is the message, so a failure shows the URL the server returned.
        assertTrue(avatar, avatar.startsWith("https://api.lamp.example/uploads/"))

        val rename = screen.open(R.id.ll_user_name, UpdateUserNameActivity::class.java)
        val name = rename.findViewById<EditText>(R.id.ed_username)
        val save = rename.findViewById<View>(R.id.title_bar).findViewById<View>(R.id.tv_save)
        // An empty nickname is refused on the device, with a toast giving the 2 to 10 character
        // rule.
        name.setText("")
        save.performClick()
        assertEquals("昵称长度需为2-10个字符", ShadowToast.getTextOfLatestToast())
        name.setText("小明😀")
        // The emoji is already gone right after setText, so the field itself filters it before
        // save is pressed.
        assertEquals("小明", name.text.toString())
        save.performClick()
        // The screen finishes only after a successful save, so isFinishing marks the server's
        // acceptance.
        waitUntil { rename.isFinishing }

        // The server keeps both: a fresh profile carries them.
        SettingsFlow.signIn()
        // signIn() clears the stored user info first, so these values come from a new profile
        // request.
        assertEquals("小明", CookieUtil.getUserInfo()!!.user_info.username)
        assertEquals(avatar, CookieUtil.getUserInfo()!!.user_info.head_img)
    }

    @Test
    fun theChildOfTheLampPickedIsEdited() {
        // Both lamps belong to the signed-in number, and the last loaded one becomes current.
        // Picking lamp A in the dialog is therefore a real change.
        LampServer.addDevice(PHONE, "LAMP-A", "书桌台灯")
        LampServer.addDevice(PHONE, "LAMP-B", "卧室台灯")
        val screen = signInWithLamps()
        val model = screen.viewmodel!!
        // The gender, study phase and address dialogs are built from these lists, so they must be
        // loaded before any dialog is opened.
        waitUntil { model.genderList.value != null && model.studyPhaseList.value != null && model.addressData.value != null }
        screen.findViewById<View>(R.id.ll_taideng).performClick()
        lastDialog().tapText("书桌台灯")
        // A 100 ms step gives the lamp switch time to reach the label.
        waitUntil(Duration.ofMillis(100)) { screen.text(R.id.tv_taideng_name) == "书桌台灯" }

        screen.findViewById<View>(R.id.ll_gender).performClick()
        lastDialog().tapText("女")
        waitUntil { screen.text(R.id.tv_gender) == "女" }
        screen.findViewById<View>(R.id.ll_birthday).performClick()
        // Dragging down two rows moves the year wheel back two years, and that is the birthday
        // checked against the server below.
        lastDialog().drag(R.id.np_year, -2)
        lastDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The birthday shows no label to poll here, so its success flag in the view model is
        // awaited instead.
        waitUntil { model.updataBrithday.value == true }
        screen.findViewById<View>(R.id.ll_grade).performClick()
        lastDialog().tapText("三年级")
        lastDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { screen.text(R.id.tv_grade) == "三年级" }
        screen.findViewById<View>(R.id.ll_location).performClick()
        // One row on from where each wheel starts gives the province and city in the assertion
        // below.
        lastDialog().drag(R.id.np_province, 1)
        lastDialog().drag(R.id.np_city, 1)
        lastDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { screen.text(R.id.tv_location) == "广东省 深圳市" }

        val school = screen.open(R.id.ll_school, SchoolActivity::class.java)
        // A single space counts as no school name, so the input is refused after the blanks are
        // ignored.
        school.findViewById<EditText>(R.id.ed_school_name).setText(" ")
        val save = school.findViewById<View>(R.id.title_bar).findViewById<View>(R.id.tv_save)
        save.performClick()
        assertEquals("请输入学校名", ShadowToast.getTextOfLatestToast())
        school.findViewById<EditText>(R.id.ed_school_name).setText("实验小学")
        save.performClick()
        waitUntil { school.isFinishing }

        // Read back from the server: lamp A's child has it all, lamp B's nothing.
        val check = UserProfileViewModel()
        // A new view model reads lamp A's child from the server, independent of the screen.
        check.getChildInfo("LAMP-A")
        waitUntil { check.childInfo.value != null }
        val child = check.childInfo.value!!.info
        assertEquals(listOf("女", "三年级", "实验小学"), listOf(child.gender, child.grade_phase, child.school_name))
        // With no birthday yet the wheels start on today; the year was dragged two years back.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.YEAR, -2) }.time), child.birthday)
        check.getChildInfo("LAMP-B")
        // childInfo still holds lamp A's answer, so the wait lasts until lamp B's answer replaces
        // it with an empty school name.
        waitUntil { check.childInfo.value!!.info.school_name == "" }
    }

    @Test
    fun aSharedLampsChildIsReadOnly() {
        LampServer.addDevice("13900002222", "LAMP-C", "客厅台灯")
        // The invitation comes from another account's lamp. Once accepted, that lamp is shared
        // with the test's number, which does not own it.
        val invitation = LampServer.invite("13900002222", "LAMP-C", PHONE)
        SettingsFlow.signIn()
        val home = HomeViewModel()
        // 1 is the accept choice here, and the server's status 1 confirms it.
        home.acceptRefuseInvite(invitation, 1)
        waitUntil { home.acceptRefuseInviteResult.value?.status == 1 }
        // The shared lamp is the only lamp of this account, so it becomes the current one.
        val screen = signInWithLamps()
        screen.findViewById<View>(R.id.ll_gender).performClick()
        // The screen refuses the gender row on the device before any dialog opens.
        assertEquals("只能修改自己的设备", ShadowToast.getTextOfLatestToast())
        // Sending the change for lamp C directly, past the screen's check, is still refused by the
        // server, which reports false.
        screen.viewmodel!!.getUpdataGender("2", "LAMP-C")
        waitUntil { screen.viewmodel!!.updataGender.value == false }
    }
}
