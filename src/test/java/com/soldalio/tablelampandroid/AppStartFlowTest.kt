/*
 * Drives the first-run path screen by screen with Robolectric: the splash consent dialog, then the
 * guide and the login it hands over to. Each test builds one activity and clicks a real view. It
 * then checks both the stored preference and the intent the activity started, so the agree and
 * decline branches and the phone and tablet routing are each pinned down.
 */
package com.soldalio.tablelampandroid

import android.widget.TextView
import com.soldalio.baselibrary.cache.SPConfig
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.cache.SharedPreferencesConfig
import com.soldalio.tablelampandroid.ui.activity.SplashActivity
import com.soldalio.tablelampandroid.ui.activity.login.GuideActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginPadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartFlowTest {

    private fun consentButton(id: Int): TextView =
        ShadowDialog.getLatestDialog().findViewById(id)

    @Test
    fun firstRunShowsConsentThenGuideAfterAgreeing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The consent dialog must already be up right after setup, before any looper time passes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        consentButton(com.soldalio.baselibrary.R.id.btn_bind_confirm).performClick()
        assertTrue(RxSPTool.getBoolean(SPConfig.SP_HAS_AGREE_BEFORE, false))
        // Agreement is checked in storage at once, but the move to the guide is checked only after
        // five seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertEquals(GuideActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun decliningConsentFinishesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        consentButton(com.soldalio.baselibrary.R.id.btnCancel).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertTrue(splash.isFinishing)
        assertFalse(RxSPTool.getBoolean(SPConfig.SP_HAS_AGREE_BEFORE, false))
        // Declining finishes the splash without storing agreement and without starting any screen.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun guideSkipOpensPhoneLogin() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        guide.findViewById<android.view.View>(R.id.btnSkip).performClick()

        // The read defaults to true here, so the check only passes if skipping wrote false.
        assertFalse(RxSPTool.getBoolean(SharedPreferencesConfig.SP_ISFIRST, true))
        assertEquals(LoginActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
    }

    /**
     * The xlarge-land qualifier makes the same skip route to the tablet login.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    fun guideOnPadOpensPadLogin() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        guide.findViewById<android.view.View>(R.id.btnSkip).performClick()

        assertEquals(LoginPadActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
    }
}
