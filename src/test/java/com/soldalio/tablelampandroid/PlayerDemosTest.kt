package com.soldalio.tablelampandroid

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.soldalio.baselibrary.ui.widgets.ShareDialog
import com.soldalio.tablelampandroid.ui.activity.ai.NormalSnapshotCropActivity
import com.soldalio.tablelampandroid.ui.activity.player.SimplePlayerActivity
import com.soldalio.tablelampandroid.ui.activity.player.VideoVlcAvtivity
import com.soldalio.tablelampandroid.ui.activity.player.VideoVlcDemoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerDemosTest {

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun aSnapshotOfThePlayerOpensTheShareDialogAndAskAiOpensTheCrop() {
        // As on a device, there is a shared storage volume, which the all-files access check reads.
        ShadowEnvironment.addExternalDir("sdcard")
        val player = Robolectric.buildActivity(SimplePlayerActivity::class.java).setup().get()
        // A frame grab needs a renderer; the player view hands the saved frame to its callback.
        val frame = File(player.cacheDir, "snapshot_1.png")
        frame.outputStream().use { Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        player.onSnapshotTaken(frame.absolutePath)
        idle(500)
        val share = player.supportFragmentManager.findFragmentByTag("share") as ShareDialog
        share.dialog!!.findViewById<View>(com.soldalio.baselibrary.R.id.btn_ai).performClick()
        val crop = shadowOf(player).nextStartedActivity
        assertEquals(NormalSnapshotCropActivity::class.java.name, crop.component!!.className)
        assertEquals(frame.absolutePath, crop.getStringExtra("image_url"))
    }

    @Test
    fun theVlcDemoPlaysItsClipAndTheVlcPageOpensByIntent() {
        val demo = Robolectric.buildActivity(VideoVlcDemoActivity::class.java).setup().get()
        idle(1000)
        demo.findViewById<View>(R.id.btn_mp4).performClick()
        idle(2000)
        assertEquals(View.GONE, demo.findViewById<View>(R.id.progress_bar).visibility)
        // The clip's link plays as a stream here: its time runs on.
        assertEquals("00:02", demo.findViewById<TextView>(R.id.tv_current_time).text.toString())
        demo.findViewById<View>(R.id.btn_play_pause).performClick()
        idle(2000)
        assertEquals("00:02", demo.findViewById<TextView>(R.id.tv_current_time).text.toString())

        val page = Robolectric.buildActivity(VideoVlcAvtivity::class.java).setup().get()
        assertFalse(page.isFinishing)
    }

    @Test
    fun anEarlyTapAndAPageBroughtToFrontDoNotCrash() {
        // In its first second the demo has no player yet: play/pause does nothing.
        val demo = Robolectric.buildActivity(VideoVlcDemoActivity::class.java).setup().get()
        demo.findViewById<View>(R.id.btn_play_pause).performClick()
        // A second copy brought to the front closes at once.
        val front = Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        assertTrue(Robolectric.buildActivity(VideoVlcDemoActivity::class.java, front).setup().get().isFinishing)
        assertTrue(Robolectric.buildActivity(VideoVlcAvtivity::class.java, front).setup().get().isFinishing)
    }
}
