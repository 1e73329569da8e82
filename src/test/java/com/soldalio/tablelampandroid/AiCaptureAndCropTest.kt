/*
 * Checks how question pictures are captured and cropped: gallery picks run through question
 * detection into the crop screen, the camera's permission dialog behaves on refusal and
 * recreation, the live crop view maps detected boxes, and the crop and snapshot screens hand
 * cropped files to the AI chat. page draws synthetic PNGs with AWT: a white page with one black
 * block whose bounds are the expected detection result. size decodes an output file so crop sizes
 * can be checked. Each test starts from a fresh server with the test account signed in, and tests
 * read started intents rather than running the next screen.
 */
package com.soldalio.tablelampandroid

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.luck.picture.lib.entity.LocalMedia
import com.soldalio.baselibrary.ui.crop.CropImageAdapter
import com.soldalio.baselibrary.ui.crop.LiveCustomImageView
import com.soldalio.baselibrary.ui.crop.OnRectangleNotTouchListener
import com.soldalio.baselibrary.ui.widgets.PermissionDialog
import com.soldalio.baselibrary.util.PermissionUtils
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.bean.CropImageBean
import com.soldalio.tablelampandroid.bean.SerializableRect
import com.soldalio.tablelampandroid.ui.activity.ai.CustomCameraActivity
import com.soldalio.tablelampandroid.ui.activity.ai.ImageCropActivity
import com.soldalio.tablelampandroid.ui.activity.ai.NormalSnapshotCropActivity
import com.soldalio.tablelampandroid.ui.activity.ai.PadChatMutiPicBySocketActivity
import com.soldalio.tablelampandroid.ui.activity.ai.PhoneChatMutiPicBySocketActivity
import com.soldalio.tablelampandroid.ui.view.CustomCropImageView
import com.soldalio.tablelampandroid.ui.view.CustomImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Question images: the camera (gallery pick), question detection, cropping and the live-video snapshot crop. */
@RunWith(RobolectricTestRunner::class)
class AiCaptureAndCropTest {

    /**
     * The account signed in before each test.
     */
    private val phone = "13800001111"

    @Before
    fun startSignedIn() {
        HomeTestSupport.signedOutOnAFreshServer()
        HomeTestSupport.signIn(phone, Duration.ZERO)
    }

    /**
     * Every wait in this file passes 200 as the shared helper's second argument; the step defaults
     * to zero.
     */
    private fun waitUntil(step: Duration = Duration.ZERO, condition: () -> Boolean) =
        HomeTestSupport.waitUntil(step, 200, condition)

    /** A white page with one dark question block at [block]; returns the PNG file. */
    private fun page(name: String, block: Rect, width: Int = 400, height: Int = 300): File {
        // TYPE_INT_RGB has no alpha channel, so the PNG is fully opaque.
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = java.awt.Color.WHITE
            fillRect(0, 0, width, height)
            color = java.awt.Color.BLACK
            // The block is drawn from the Rect's left and top with its width and height, so its
            // edges match the Rect; Rect(40, 30, 200, 120) fills 160×90 pixels.
            fillRect(block.left, block.top, block.width(), block.height())
        }
        // Written into the app cache directory; a file of the same name is overwritten.
        return File(RuntimeEnvironment.getApplication().cacheDir, name).also { ImageIO.write(image, "png", it) }
    }

    /**
     * decodeFile gives null for a file it cannot decode, and reading width from that null throws.
     */
    private fun size(path: String) = BitmapFactory.decodeFile(path).let { it.width to it.height }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun Intent.cropList() = getSerializableExtra("cropImageList") as List<CropImageBean>

    @Test
    fun galleryPicturesAreDetectedThenOpenTheCropScreenWithTheFoundQuestions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionUtils.getPermissionStorageAndCamera())
        val first = page("q1.png", Rect(40, 30, 200, 120))
        val second = page("q2.png", Rect(100, 150, 380, 290))
        // A text file with a .png name gives the detection a picture it cannot decode.
        val unreadable = File(RuntimeEnvironment.getApplication().cacheDir, "q3.png").apply { writeText("not a picture") }
        val camera = Robolectric.buildActivity(CustomCameraActivity::class.java).setup().get()
        // What PictureSelector hands back for two picked pictures.
        camera.viewmodel!!.processGalleryResult(arrayListOf(first, second, unreadable).mapTo(ArrayList()) {
            LocalMedia().apply { realPath = it.path }
        })
        waitUntil { shadowOf(camera).peekNextStartedActivity() != null }
        val crop = shadowOf(camera).nextStartedActivity
        assertEquals(ImageCropActivity::class.java.name, crop.component!!.className)
        // Results are keyed by getRealPath of each bean's path, so the checks below do not depend
        // on list order.
        val found = crop.cropList().associate { camera.viewmodel!!.getRealPath(it.path) to it.rect }
        assertEquals(SerializableRect(40, 30, 200, 120), found[first.path])
        assertEquals(SerializableRect(100, 150, 380, 290), found[second.path])
        // A picture the detection can't read still goes on, uncropped.
        assertEquals(null, found[unreadable.path])
        // In list order, exactly one entry, the first, is not marked as coming from detection.
        assertEquals(listOf(false, true, true), crop.cropList().map { it.isFromApi })
        // The camera closes once the crop screen is started.
        assertTrue(camera.isFinishing)
    }

    @Test
    fun refusingTheCameraPermissionClosesTheCamera() {
        val camera = Robolectric.buildActivity(CustomCameraActivity::class.java).setup().get()
        // Idling the looper lets the screen put up its permission dialog, found by tag below.
        shadowOf(Looper.getMainLooper()).idle()
        val ask = camera.supportFragmentManager.findFragmentByTag("PermissionDialog") as DialogFragment
        ask.requireView().findViewById<View>(com.soldalio.baselibrary.R.id.btn_cancel).performClick()
        // Cancelling shows the toast and finishes the camera.
        assertEquals("请先赋予拍照权限", ShadowToast.getTextOfLatestToast())
        assertTrue(camera.isFinishing)
    }

    @Test
    fun thePermissionDialogClosesWhenTheCameraIsRecreatedAndTheNewOneAsks() {
        val screen = Robolectric.buildActivity(CustomCameraActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate destroys the first activity and builds a new one; single() fails if the old
        // dialog is still attached next to the new one, or if none is shown.
        val camera = screen.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val ask = camera.supportFragmentManager.fragments.filterIsInstance<PermissionDialog>().single()
        ask.requireView().findViewById<View>(com.soldalio.baselibrary.R.id.btn_cancel).performClick()
        assertEquals("请先赋予拍照权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theLiveCropMapsFoundQuestionsOntoThePictureAsShownAndStopsPollingWhenDetached() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = LiveCustomImageView(host)
        // The view is laid out 400×400 so the fit below is predictable.
        host.setContentView(view, ViewGroup.LayoutParams(400, 400))
        // A listener with no adapter data is attached before any bitmap is set.
        view.setOnRectangleNotTouchListener(object : OnRectangleNotTouchListener {
            override fun OnRectangleNotTouch(cropImageData: List<CropImageAdapter.CropImageData>,
                                             notSelected: List<CropImageAdapter.CropImageData>, tag: String) {}
            override fun getAdapterData() = emptyList<CropImageAdapter.CropImageData>()
        })
        shadowOf(Looper.getMainLooper()).idle()
        // An 800×400 picture fits the 400×400 view at half size, 100 px down.
        view.setBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888), "page")
        // Each point is halved, then shifted 100 px down: (200, 100) becomes (100, 150) and (600,
        // 300) becomes (300, 250).
        assertEquals(RectF(100f, 150f, 300f, 250f), view.setRectangles(listOf(RectF(200f, 100f, 600f, 300f))).single().rect)
        (view.parent as ViewGroup).removeView(view)
        // Once detached, no check-last-touch runnable may remain queued on the view's handler.
        assertFalse(view.myHandler.hasCallbacks(view.checkLastNoTouchRunnable))
    }

    @Test
    fun cropScreenStepsThroughTheImagesAndSendsTheCropsToThePhoneChat() {
        // Each bean carries its expected crop rect, its index, the page path and true as its last
        // argument.
        val list = arrayListOf(
            CropImageBean(SerializableRect(40, 30, 200, 120), 0, page("a.png", Rect(40, 30, 200, 120)).path, true),
            CropImageBean(SerializableRect(100, 150, 380, 290), 1, page("b.png", Rect(100, 150, 380, 290)).path, true),
        )
        val crop = Robolectric.buildActivity(ImageCropActivity::class.java,
            Intent().putExtra("cropImageList", list)).setup().get()
        // The counter reads 1/2 on the first of the two images; iv_right moves to the second.
        waitUntil { crop.findViewById<android.widget.TextView>(R.id.tv_index).text == "1/2" }
        crop.findViewById<View>(R.id.iv_right).performClick()
        val preview = crop.findViewById<CustomCropImageView>(R.id.iv_preview)
        // The preview's crop frame then equals the second bean's rect.
        waitUntil { preview.currentCropRect == Rect(100, 150, 380, 290) }
        crop.findViewById<View>(R.id.ll_go_ai).performClick()
        waitUntil(Duration.ofMillis(100)) { shadowOf(crop).peekNextStartedActivity() != null }
        val chat = shadowOf(crop).nextStartedActivity
        assertEquals(PhoneChatMutiPicBySocketActivity::class.java.name, chat.component!!.className)
        val images = chat.getStringArrayExtra("image_urls")!!
        assertEquals(2, images.size)
        // Each sent file is cut to its rect, in bean order: 200-40 by 120-30 gives 160×90, and
        // 380-100 by 290-150 gives 280×140.
        assertEquals(listOf(160 to 90, 280 to 140), images.map { size(it) })
    }

    /**
     * The expected chat class is passed in; under the xlarge-land qualifier it is the pad chat.
     */
    private fun snapshotCropOpens(chat: Class<*>) {
        // A 500×500 page with a 10×10 block in its corner.
        val snapshot = page("snap.png", Rect(0, 0, 10, 10), 500, 500)
        val crop = Robolectric.buildActivity(NormalSnapshotCropActivity::class.java,
            Intent().putExtra("image_url", snapshot.path)).setup().get()
        val preview = crop.findViewById<CustomImageView>(R.id.iv_preview)
        // The screen lays its default frame on the picture 100 ms after it opens; the picture loads first.
        waitUntil { preview.getSourceBitmap() != null }
        // Steps 200 ms per wait so the delayed default frame can be laid on; exactly one frame is
        // expected.
        waitUntil(Duration.ofMillis(200)) { preview.getRectCount() == 1 }
        // Nothing picked yet: the default frame is only offered.
        crop.findViewById<View>(R.id.rl_goto_ai).performClick()
        assertEquals("请先选择题目", ShadowToast.getTextOfLatestToast())
        // The frame is read in view coordinates and tapped at its centre with a down then an up
        // event, which selects it.
        val frame = preview.transformedRectangles[0].rect
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, frame.centerX(), frame.centerY(), 0))
        }
        crop.findViewById<View>(R.id.rl_goto_ai).performClick()
        waitUntil(Duration.ofMillis(100)) { shadowOf(crop).peekNextStartedActivity() != null }
        val next = shadowOf(crop).nextStartedActivity
        assertEquals(chat.name, next.component!!.className)
        // One file is sent, and it decodes to 300×300.
        assertEquals(listOf(300 to 300), next.getStringArrayExtra("image_urls")!!.map { size(it) })
    }

    @Test
    fun snapshotQuestionsOpenThePhoneChat() = snapshotCropOpens(PhoneChatMutiPicBySocketActivity::class.java)

    /**
     * The pad variant below runs with the xlarge-land qualifier, a large landscape screen.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    fun snapshotQuestionsOpenThePadChat() = snapshotCropOpens(PadChatMutiPicBySocketActivity::class.java)
}
