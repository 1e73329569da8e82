/*
 * Checks that each settings entry opens the activity it should, and that the document screens load
 * pages the local server serves as HTML with the expected heading. A banner-style URL opened in
 * WebActivity is checked the same way, with its title taken from the intent. The last test covers
 * cache cleaning and the manual update check. Every test runs signed in on a fresh start, and the
 * screens reached through open() are closed afterwards.
 */
package com.soldalio.tablelampandroid.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.soldalio.baselibrary.util.AppUtils
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.setting.SettingsFlow.open
import com.soldalio.tablelampandroid.setting.SettingsFlow.waitUntil
import com.soldalio.tablelampandroid.ui.activity.setting.AboutActivity
import com.soldalio.tablelampandroid.ui.activity.setting.AccountSecurityActivity
import com.soldalio.tablelampandroid.ui.activity.setting.AppPermissionsActivity
import com.soldalio.tablelampandroid.ui.activity.setting.FeedBackActivity
import com.soldalio.tablelampandroid.ui.activity.setting.MinorPrivacyPolicyActivity
import com.soldalio.tablelampandroid.ui.activity.setting.ModeSwitchActivity
import com.soldalio.tablelampandroid.ui.activity.setting.MyInfoActivity
import com.soldalio.tablelampandroid.ui.activity.setting.PrivacyAgreementActivity
import com.soldalio.tablelampandroid.ui.activity.setting.ThirdPartyInfoActivity
import com.soldalio.tablelampandroid.ui.activity.setting.UserAgreementActivity
import com.soldalio.tablelampandroid.ui.activity.setting.WebActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsHubTest {

    @Before
    fun start() {
        // The sign-out comes first, so the sign-in in the next step never finds state left by an
        // earlier test.
        SettingsFlow.signedOut()
        SettingsFlow.signIn()
    }

    @After
    fun end() = SettingsFlow.closeAll()

    /**
     * This is a depth-first search of the view tree that returns the first WebView it meets, or
     * null when there is none.
     */
    private fun webViewOf(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewOf(view.getChildAt(it)) }
        else -> null
    }

    /** The page the screen's web view loads, which the server replacement serves as HTML. */
    private fun assertShowsPage(screen: Activity, title: String) {
        // The shadow records the URL the screen asked to load. The page is then fetched here with
        // a separate OkHttpClient so that its content can be checked.
        val url = shadowOf(webViewOf(screen.window.decorView)!!).lastLoadedUrl
        // use closes the response even when an assertion fails.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            assertEquals("text/html; charset=utf-8", it.header("Content-Type"))
            // The URL is the assertion message, so a failure names the page that lacked the
            // heading.
            assertTrue(url, it.body!!.string().contains("<h1>$title</h1>"))
        }
    }

    @Test
    fun everyEntryOpensItsScreenAndThePagesComeFromTheServer() {
        val settings = SettingsFlow.settings()
        // These entries are checked only for the screen they start, because open() asserts the
        // class of the next started activity.
        mapOf(
            R.id.ll_account_security to AccountSecurityActivity::class.java,
            R.id.ll_account_mode to ModeSwitchActivity::class.java,
            R.id.tv_feed_back to FeedBackActivity::class.java,
        ).forEach { (id, screen) -> settings.open(id, screen) }
        // Each document entry maps to its screen and to the heading its page must contain.
        mapOf(
            R.id.tv_user_agreement to (UserAgreementActivity::class.java to "用户协议"),
            R.id.tv_privacy to (PrivacyAgreementActivity::class.java to "隐私政策"),
            R.id.tv_minor_privacy to (MinorPrivacyPolicyActivity::class.java to "儿童个人信息保护规则"),
            R.id.tv_my_info to (MyInfoActivity::class.java to "个人信息收集清单"),
            R.id.tv_app_permissions to (AppPermissionsActivity::class.java to "应用权限说明"),
            R.id.tv_third_party to (ThirdPartyInfoActivity::class.java to "第三方信息共享清单"),
        ).forEach { (id, page) -> assertShowsPage(settings.open(id, page.first), page.second) }

        val about = settings.open(R.id.rl_about, AboutActivity::class.java)
        // The version text is set from AppUtils when the screen is created, so it is checked
        // without waiting.
        assertEquals("Version ${AppUtils.getVersionName()}", about.findViewById<TextView>(R.id.tv_version).text)
        // The about content comes from the server asynchronously, and the view model holds it as
        // an HTML string.
        waitUntil { about.viewmodel!!.about.value != null }
        assertTrue(about.viewmodel!!.about.value!!.contains("<h1>关于我们</h1>"))
    }

    @Test
    fun aBannerLinkOpensInTheWebScreen() {
        // The name extra "活动" differs from the page's own heading, which shows that the title bar
        // takes its text from the intent and not from the page.
        val url = "https://api.lamp.example/api/v1/pages/agreements/user"
        val app = RuntimeEnvironment.getApplication()
        val web = Robolectric.buildActivity(WebActivity::class.java,
            Intent(app, WebActivity::class.java).putExtra("url", url).putExtra("name", "活动")).setup().get()
        assertEquals("活动", web.findViewById<View>(R.id.title_bar).findViewById<TextView>(R.id.tv_title).text)
        assertShowsPage(web, "用户协议")
    }

    @Test
    fun theManualUpdateCheckAndTheCacheCleaning() {
        val cache = RuntimeEnvironment.getApplication().cacheDir
        // A 4096-byte file in the cache directory makes the shown size non-zero before cleaning.
        File(cache, "glide.bin").writeBytes(ByteArray(4096))
        val settings = SettingsFlow.settings()
        assertNotEquals("0KB", settings.findViewById<TextView>(R.id.tv_cache_size).text)
        settings.findViewById<View>(R.id.rl_clear_cache).performClick()
        // This is asserted straight after the click with no wait, so the cleaning and the size
        // refresh must happen synchronously.
        assertEquals("0KB", settings.findViewById<TextView>(R.id.tv_cache_size).text)

        settings.findViewById<View>(R.id.rl_updata).performClick()
        // The server reports no newer version, so the toast appears and the new-version mark stays
        // hidden.
        waitUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_new_updata).visibility)
    }
}
