package com.soldalio.tablelampandroid.setting

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.os.Looper
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.ui.activity.setting.SetActivity
import com.soldalio.tablelampandroid.viewmodel.MainViewModel
import com.soldalio.tablelampandroid.HomeTestSupport
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** What the settings tests share: a signed-in start and a step from one screen of the app to the next. */
object SettingsFlow {
    const val PHONE = "13800001111"

    fun signedOut() = HomeTestSupport.signedOutOnAFreshServer()

    /** Runs the main looper until the condition holds, for up to ~10 s. */
    fun waitUntil(step: Duration = Duration.ZERO, condition: () -> Boolean) =
        HomeTestSupport.waitUntil(step, 200, condition)

    /** Signs in by SMS through the app's login view model and loads the profile as the lamp home does. */
    fun signIn(number: String = PHONE) {
        CookieUtil.clearUserInfo()
        HomeTestSupport.signIn(number, Duration.ZERO)
        MainViewModel().getUserInfo(RxSPTool.getString("userId"))
        waitUntil { CookieUtil.getUserInfo() != null }
    }

    /** Clicks the view and opens the screen it starts, checking that it is the expected one. */
    fun <T : Activity> Activity.open(viewId: Int, screen: Class<T>): T {
        findViewById<android.view.View>(viewId).performClick()
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().also { opened.add(it) }.get()
    }

    private val opened = mutableListOf<ActivityController<*>>()

    /** Closes the screens open() opened, so that none stays on the app's event bus after its test. */
    fun closeAll() {
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
    }

    /** The dialog on top. */
    fun lastDialog(): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing }

    private fun View.find(match: (View) -> Boolean): View? = if (match(this)) this else
        (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(match) } }

    /** Taps the shown text the way a finger would: the nearest view that handles the tap. */
    fun Dialog.tapText(text: String) {
        shadowOf(Looper.getMainLooper()).idle()
        var view = window!!.decorView.find { it is TextView && it.text.toString() == text }
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        assertTrue("no $text", view!!.performClick())
    }

    /**
     * The user grants the permissions, taps "gallery" in the dialog on top and picks photos in the
     * picker. The picker ignores a tap within 600 ms of its last one, by a clock that starts near
     * zero in every test: its record of the last tap is set far back first.
     */
    fun Activity.pickPhoto(permissions: Array<String>, count: Int = 1) {
        shadowOf(application).grantPermissions(*permissions)
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -10_000L)
        lastDialog().findViewById<View>(R.id.tv_gallery).performClick()
        assertEquals(PictureSelectorSupporterActivity::class.java.name, shadowOf(this).nextStartedActivity.component!!.className)
        val photos = (1..count).map { n -> File(filesDir, "photo$n.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) } }
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(ArrayList(photos.map { photo -> LocalMedia().apply { path = photo.path; realPath = photo.path } }))
    }

    /** The settings screen, as the lamp home's grid opens it. */
    fun settings(): SetActivity = Robolectric.buildActivity(SetActivity::class.java).setup().get()
}
