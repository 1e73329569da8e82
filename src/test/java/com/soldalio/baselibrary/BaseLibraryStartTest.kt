/*
 * Robolectric tests check that the application declared in the manifest performs its start-up
 * work. They also check that the privacy agreement dialog shows its texts and reports a decline
 * through onCancel.
 */
package com.soldalio.baselibrary

import android.app.Activity
import android.widget.TextView
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.CrashHandler
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.baselibrary.util.RouterManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BaseLibraryStartTest {

    @Test
    fun applicationFromTheManifestRunsItsSetUp() {
        // Robolectric builds the manifest's application and runs its onCreate before each test, so
        // its setup is already done here.
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApplication)
        assertSame(app, MyApplication.getInstance())
        // Start-up must have installed the crash handler as the process-wide default for uncaught
        // exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        assertTrue(RouterManager.isModuleRegistered("devices"))
        assertTrue(RouterManager.isRouteRegistered(RouterManager.Routes.DEVICE_MANAGE))
        assertTrue(RouterManager.isRouteRegistered(RouterManager.Routes.CLOUD_SPACE))
    }

    @Test
    fun privacyDialogShowsItsTextsAndDeclines() {
        // setup() takes the activity through create, start and resume, so a dialog can attach to
        // its window.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var declined = false
        val dialog = DialogUtil.showPrivacyAgreementDialog(activity, onCancel = { declined = true })
        assertTrue(dialog.isShowing)
        assertEquals("用户隐私协议概要", dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tvContent).text.contains("《隐私协议》"))
        assertEquals("同意", dialog.findViewById<TextView>(R.id.btn_bind_confirm).text.toString())

        dialog.findViewById<TextView>(R.id.btnCancel).performClick()
        // The cancel click may post its dismissal and callback to the main looper; idling runs
        // that work before the asserts.
        ShadowLooper.idleMainLooper()
        assertTrue(declined)
        assertFalse(dialog.isShowing)
    }
}
