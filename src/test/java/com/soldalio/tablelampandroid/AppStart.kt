/*
 * Launches the app through the single activity that answers its launcher intent and walks it two
 * screens forward. Each step builds an activity with start. Then show prints the activity's
 * visible texts and those of the latest showing dialog, and draws that dialog, or else the window,
 * into a PNG under target/. Between the two steps the privacy dialog, when one is up, is accepted
 * and five seconds of main-looper time pass. The next screen is then read from the launcher
 * activity's started intents and built from that intent.
 */
package com.soldalio.tablelampandroid

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import lampserver.LampServer
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import android.os.Looper
import java.io.File
import java.time.Duration

/**
 * The start: boots the app from its manifest's launcher intent as a new user would, prints the screen
 * it reaches and what it shows, saves a screenshot in target/, agrees to the privacy notice and follows
 * the app to its next screen. `-Ddevice=pad` starts it on a tablet.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // Started before any activity so the app's first requests have a server to reach.
        LampServer.start()
        val pad = System.getProperty("device", "phone") == "pad"
        if (pad) RuntimeEnvironment.setQualifiers("xlarge-land")
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the run unless exactly one activity in the package answers the launcher
        // intent.
        val launcher = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        var activity = start(Class.forName(launcher).asSubclass(Activity::class.java), launch)
        show(activity, "1-launch", pad)

        // With no dialog, or one no longer showing, nothing is pressed and the run goes straight
        // to waiting.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            val agree = dialog.findViewById<TextView>(com.soldalio.baselibrary.R.id.btn_bind_confirm)
            println("Pressing \"${agree.text}\"")
            agree.performClick()
        }
        // Moves the looper clock on five seconds so work posted with a delay up to that long runs
        // before the started intents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val next = shadowOf(activity).nextStartedActivity
        assertNotNull("the launcher screen opened no other screen", next)
        activity = start(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
        show(activity, "2-next", pad)
    }

    private fun start(type: Class<out Activity>, intent: Intent): Activity {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun show(activity: Activity, step: String, pad: Boolean) {
        println("Screen: ${activity.javaClass.name}")
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.ownerActivity == activity || it.isShowing }
        texts(activity.window.decorView).forEach { println("  shows: $it") }
        dialog?.window?.decorView?.let { view -> texts(view).forEach { println("  dialog shows: $it") } }
        val root = dialog?.window?.decorView ?: activity.window.decorView
        val file = File("target/start-${if (pad) "pad" else "phone"}-$step.png")
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // still gives a 1 by 1 image.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE hides its whole
     * subtree, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
