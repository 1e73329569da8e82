package com.soldalio.devices

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.DecodeHintType
import com.google.zxing.qrcode.QRCodeReader
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.devices.viewmodel.LightMeberManageViewModel
import com.soldalio.tablelampandroid.HomeTestSupport
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Shared steps of the devices tests: a clean server, sign-in through the app's view model, waiting on the main looper. */
object DeviceTestSupport {
    fun startSignedOut() = HomeTestSupport.signedOutOnAFreshServer()

    /** Runs the main looper (moving the clock on by step) until the condition holds, for up to ~10 s. */
    fun waitUntil(step: Duration = Duration.ZERO, condition: () -> Boolean) =
        HomeTestSupport.waitUntil(step, 200, condition)

    /** Signs in by SMS through the app's login view model, then loads the lamp list as the app does after sign-in. */
    fun signIn(number: String) {
        val login = HomeTestSupport.signIn(number, Duration.ZERO)
        login.getDeviceList()
        waitUntil { login.deviceCount.value != -1 }
    }

    fun userId(): String = RxSPTool.getString("userId")

    /** Stores the lamp list and current lamp as the app's screens do (the members screen's view model). */
    fun storeLamps(count: Int) {
        LightMeberManageViewModel().getUserDeviceList()
        waitUntil { PubShareUtil.getDeviceInfoList().size == count }
    }

    fun shownDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** The shown dialog whose title (the base library's dialog) is this text. */
    fun dialogTitled(title: String): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.findViewById<TextView>(com.soldalio.baselibrary.R.id.tvTitle)?.text == title
    }

    fun Dialog.press(id: Int) = findViewById<View>(id).performClick()

    /** What a camera reads from a QR code shown in this image view. */
    fun ImageView.qrText(): String {
        val bitmap = (drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }

    /** Lays the list out on a tall screen so that every row has a view. */
    fun RecyclerView.laidOut(): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 3000)
        return this
    }

    val app get() = RuntimeEnvironment.getApplication()
}
