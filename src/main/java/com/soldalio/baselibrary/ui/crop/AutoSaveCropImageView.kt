/*
 * Wraps the cropper library's CropImageView so that about one second after the last touch inside
 * the crop window, the cropped bitmap goes to a listener and the view clears its image and turns
 * GONE. At construction, reflection swaps the library's private overlay for an inner subclass that
 * copies the overlay's state and draws a dimmed background with a rounded hole, a rounded border
 * and corner marks. dispatchTouchEvent watches touches, switches the overlay to its highlighted
 * style and restarts a countdown on a main-thread Handler. onDetachedFromWindow cancels any
 * pending run. The touch code finds the overlay as the last child, which holds because the
 * replacement is appended with addView.
 */
package com.soldalio.baselibrary.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.theartofdev.edmodo.cropper.CropImageView
import com.theartofdev.edmodo.cropper.CropOverlayView

/**
 * Crop view that hands the cropped bitmap to the listener and hides itself
 * a short while after the user last touched the crop area.
 */
class AutoSaveCropImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CropImageView(context, attrs) {

    /**
     * Receives the cropped bitmap once, when the countdown expires.
     */
    interface CropImageBitmapListener {
        fun onGetCropImageBitmap(bitmap: Bitmap)
    }

    /**
     * Renames the generated JVM setter so it does not clash with the explicit
     * setCropImageBitmapListener below, which has the same JVM name and parameter type.
     */
    @set:JvmName("updateCropImageBitmapListener")
    var cropImageBitmapListener: CropImageBitmapListener? = null
    fun setCropImageBitmapListener(listener: CropImageBitmapListener?) {
        cropImageBitmapListener = listener
    }

    private var isCropAreaClicked = false
    private var isDownInArea = false

    /**
     * Milliseconds between the last qualifying touch and the auto-save.
     */
    private val AUTO_SAVE_DELAY = 1000L

    /**
     * Bound to the main looper, so the auto-save runs on the UI thread whichever thread posted it.
     */
    private val myHandler = Handler(Looper.getMainLooper())

    /**
     * The crop is taken before setImageBitmap(null) clears the image, so the listener gets the
     * current selection. If no listener is set, the image is still cleared and the view hidden.
     */
    private val autoSaveRunnable = Runnable {
        cropImageBitmapListener?.onGetCropImageBitmap(this@AutoSaveCropImageView.getCroppedImage())
        this@AutoSaveCropImageView.setImageBitmap(null)
        this@AutoSaveCropImageView.visibility = View.GONE
    }

    init {
        // Runs during construction, so the overlay is already replaced before any touch or draw
        // reaches this view.
        replaceCropOverlayView()
    }

    // Swaps the library's private overlay for the rounded one via reflection.
    private fun replaceCropOverlayView() {
        try {
            // This field is private in the library class, so if the name is missing the exception
            // is caught below and the library's own overlay stays in use.
            val field = CropImageView::class.java.getDeclaredField("mCropOverlayView")
            field.isAccessible = true

            val originalOverlay = field.get(this) as CropOverlayView

            this.removeView(originalOverlay)

            val roundedOverlay = RoundedCropOverlayView(context, originalOverlay)
            roundedOverlay.layoutParams = originalOverlay.layoutParams

            // addView appends, so the rounded overlay becomes the last child, which is where
            // dispatchTouchEvent looks for it.
            this.addView(roundedOverlay)

            // Writing the field back makes the library's own code call into the new overlay
            // instead of the removed one.
            field.set(this, roundedOverlay)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inner class so it can be built from the outer view. It receives the original overlay only to
     * copy its field values.
     */
    private inner class RoundedCropOverlayView(context: Context, private val originalCropOverlayView: CropOverlayView
    ) : CropOverlayView(context) {

        private val roundedBackgroundPaint = Paint().apply {
            color = Color.parseColor("#80000000")
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        private val cropAreaPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            isAntiAlias = true
        }

        private val dashedBorderPaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 4f
            isAntiAlias = true
            pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        }

        private val solidBorderPaint = Paint().apply {
            color = Color.parseColor("#FFFF8D1A")
            style = Paint.Style.STROKE
            strokeWidth = 4f
            isAntiAlias = true
        }
        private val roundedBorderPaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 4f
            isAntiAlias = true
        }

        private val cornerLinePaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 6f
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }

        /**
         * Shared by the hole, the border and the corner arcs so the three shapes line up.
         */
        private val cornerRadius = 20f
        /**
         * Chooses between the idle style (dashed, white) and the active style (solid, coloured) in
         * every draw method.
         */
        var isClicked = false

        init {
            copyPropertiesFromOriginal()
        }

        /**
         * Invalidates only when the value actually changes, so repeated DOWN events inside the
         * window cause no extra redraws.
         */
        fun updateClickState(clicked: Boolean) {
            if (isClicked != clicked) {
                isClicked = clicked
                invalidate()
            }
        }

        // Copies the state of the original overlay field by field; fields that can't be copied are skipped.
        private fun copyPropertiesFromOriginal() {
            try {
                val fields = CropOverlayView::class.java.declaredFields

                for (field in fields) {
                    try {
                        field.isAccessible = true
                        val originalValue = field.get(originalCropOverlayView)
                        // Assigns references, not copies, so mutable helpers are shared with the
                        // removed overlay. A field that rejects the write is skipped by the empty
                        // catch.
                        field.set(this, originalValue)
                    } catch (e: Exception) {
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Replaces the library's drawing entirely when a crop window exists. The library's onDraw
         * runs only as a fallback after an exception.
         */
        override fun onDraw(canvas: Canvas) {
            try {
                val cropWindowRect = this.cropWindowRect
                if (cropWindowRect != null) {
                    drawRoundedBackground(canvas, cropWindowRect)
                    drawRoundedBorders(canvas, cropWindowRect)
                    drawRoundedCorners(canvas, cropWindowRect)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                super.onDraw(canvas)
            }
        }

        private fun drawRoundedBackground(canvas: Canvas, cropRect: RectF) {
            // The offscreen layer confines the CLEAR mode to this layer, so the hole removes only
            // the dim fill and the image beneath stays visible once the layer is composited.
            val layerSaved =
                canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), roundedBackgroundPaint)
            canvas.drawRoundRect(cropRect, cornerRadius, cornerRadius, cropAreaPaint)
            canvas.restoreToCount(layerSaved)
        }

        /**
         * Splits the crop window into thirds. For a window 300 wide starting at x=50, the vertical
         * lines fall at x=150 and x=250, and the horizontal lines are placed the same way using
         * the height.
         */
        private fun drawGuidelines(canvas: Canvas, cropRect: RectF) {
            val guidelinePaint = Paint().apply {
                color = Color.parseColor("#AAFFFFFF")
                style = Paint.Style.STROKE
                strokeWidth = 1f
                isAntiAlias = true
            }

            val thirdWidth = cropRect.width() / 3
            val thirdHeight = cropRect.height() / 3

            canvas.drawLine(
                cropRect.left + thirdWidth,
                cropRect.top,
                cropRect.left + thirdWidth,
                cropRect.bottom,
                guidelinePaint
            )
            canvas.drawLine(
                cropRect.left + 2 * thirdWidth,
                cropRect.top,
                cropRect.left + 2 * thirdWidth,
                cropRect.bottom,
                guidelinePaint
            )

            canvas.drawLine(
                cropRect.left,
                cropRect.top + thirdHeight,
                cropRect.right,
                cropRect.top + thirdHeight,
                guidelinePaint
            )
            canvas.drawLine(
                cropRect.left,
                cropRect.top + 2 * thirdHeight,
                cropRect.right,
                cropRect.top + 2 * thirdHeight,
                guidelinePaint
            )
        }

        private fun drawRoundedBorders(canvas: Canvas, cropRect: RectF) {
            // Same corner radius as the hole, so the border traces its edge exactly.
            val paint = if (isClicked) solidBorderPaint else dashedBorderPaint
            canvas.drawRoundRect(cropRect, cornerRadius, cornerRadius, paint)
        }

        private fun drawRoundedCorners(canvas: Canvas, cropRect: RectF) {
            // Built on every draw because its colour, width and dash depend on isClicked. The dash
            // is added only in the idle style.
            val cornerPaint = Paint().apply {
                color = if (isClicked) Color.parseColor("#FFFF8D1A") else Color.parseColor("#AAFFFFFF")
                style = Paint.Style.STROKE
                strokeWidth = if (isClicked) 6f else 4f
                strokeCap = Paint.Cap.ROUND
                isAntiAlias = true

                if (!isClicked) {
                    pathEffect = DashPathEffect(floatArrayOf(8f, 4f), 0f)
                }
            }

            // Length of each straight stub leaving a corner arc. With radius 20, the top-left
            // horizontal stub runs from left+20 to left+50.
            val cornerSize = 30f

            canvas.drawLine(
                cropRect.left + cornerRadius, cropRect.top,
                cropRect.left + cornerRadius + cornerSize, cropRect.top,
                cornerPaint
            )
            canvas.drawLine(
                cropRect.left, cropRect.top + cornerRadius,
                cropRect.left, cropRect.top + cornerRadius + cornerSize,
                cornerPaint
            )
            // Arcs use a 40x40 box (twice the radius) at the corner. Canvas angles start at 3
            // o'clock and run clockwise, so 180° with a 90° sweep draws from 9 to 12 o'clock and
            // joins the two top-left stubs.
            canvas.drawArc(
                RectF(
                    cropRect.left, cropRect.top,
                    cropRect.left + cornerRadius * 2, cropRect.top + cornerRadius * 2
                ),
                180f, 90f, false, cornerPaint
            )

            canvas.drawLine(
                cropRect.right - cornerRadius - cornerSize, cropRect.top,
                cropRect.right - cornerRadius, cropRect.top,
                cornerPaint
            )
            canvas.drawLine(
                cropRect.right, cropRect.top + cornerRadius,
                cropRect.right, cropRect.top + cornerRadius + cornerSize,
                cornerPaint
            )
            // 270° to 360° is the 12-to-3 o'clock quarter, the top-right corner.
            canvas.drawArc(
                RectF(
                    cropRect.right - cornerRadius * 2, cropRect.top,
                    cropRect.right, cropRect.top + cornerRadius * 2
                ),
                270f, 90f, false, cornerPaint
            )

            canvas.drawLine(
                cropRect.left, cropRect.bottom - cornerRadius - cornerSize,
                cropRect.left, cropRect.bottom - cornerRadius,
                cornerPaint
            )
            canvas.drawLine(
                cropRect.left + cornerRadius, cropRect.bottom,
                cropRect.left + cornerRadius + cornerSize, cropRect.bottom,
                cornerPaint
            )
            // 90° to 180° is the 6-to-9 o'clock quarter, the bottom-left corner.
            canvas.drawArc(
                RectF(
                    cropRect.left, cropRect.bottom - cornerRadius * 2,
                    cropRect.left + cornerRadius * 2, cropRect.bottom
                ),
                90f, 90f, false, cornerPaint
            )

            canvas.drawLine(
                cropRect.right, cropRect.bottom - cornerRadius - cornerSize,
                cropRect.right, cropRect.bottom - cornerRadius,
                cornerPaint
            )
            canvas.drawLine(
                cropRect.right - cornerRadius - cornerSize, cropRect.bottom,
                cropRect.right - cornerRadius, cropRect.bottom,
                cornerPaint
            )
            // 0° to 90° is the 3-to-6 o'clock quarter, the bottom-right corner.
            canvas.drawArc(
                RectF(
                    cropRect.right - cornerRadius * 2, cropRect.bottom - cornerRadius * 2,
                    cropRect.right, cropRect.bottom
                ),
                0f, 90f, false, cornerPaint
            )
        }

        /**
         * Reads the library's private handler and invokes its showGuidelines method by name. Any
         * reflection failure yields false.
         */
        private fun shouldShowGuidelines(): Boolean {
            return try {
                val field = CropOverlayView::class.java.getDeclaredField("mCropWindowHandler")
                field.isAccessible = true
                val cropWindowHandler = field.get(this)

                val method = cropWindowHandler.javaClass.getDeclaredMethod("showGuidelines")
                method.isAccessible = true
                method.invoke(cropWindowHandler) as Boolean
            } catch (e: Exception) {
                false
            }
        }
    }


    /**
     * Inspects each event before children see it and always passes it on to super, so the
     * library's drag and resize handling is unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val cropRect = this.cropWindowRect
                if (cropRect != null) {
                    // A DOWN outside the window leaves the timer and overlay style as they were.
                    // Nothing here sets isClicked back to false, so after the first inside touch,
                    // later UP and MOVE events also restart the timer.
                    if (cropRect.contains(event.x, event.y)) {
                        isCropAreaClicked = true
                        isDownInArea = true
                        resetAutoSaveTimer()
                        (getChildAt(childCount - 1) as? RoundedCropOverlayView)?.updateClickState(true)
                    } else {
                        isDownInArea = false
                    }
                }
            }

            // Each UP and MOVE in the active style pushes the deadline back. A move at 0.8 s after
            // a 0 s touch moves the save from 1.0 s to 1.8 s.
            MotionEvent.ACTION_UP -> {
                (getChildAt(childCount - 1) as? RoundedCropOverlayView)?.let {
                    if (it.isClicked) {
                        resetAutoSaveTimer()
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                (getChildAt(childCount - 1) as? RoundedCropOverlayView)?.let {
                    if (it.isClicked) {
                        resetAutoSaveTimer()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private fun getBitmapUsingReflection(): Bitmap? {
        try {
            // Reads the library's private bitmap field. Only the two listed exceptions are caught,
            // and both give null.
            val field = CropImageView::class.java.getDeclaredField("mBitmap")
            field.isAccessible = true
            return field.get(this) as Bitmap?
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return null
    }

    // Restarts the auto-save countdown, but only once an image is loaded.
    private fun resetAutoSaveTimer() {
        getBitmapUsingReflection()?.let {
            // Cancelling before posting keeps at most one pending run, so only the last reset
            // counts.
            myHandler.removeCallbacks(autoSaveRunnable)
            myHandler.postDelayed(autoSaveRunnable, AUTO_SAVE_DELAY)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops a pending save from firing after the view has left the window.
        myHandler.removeCallbacks(autoSaveRunnable)
        super.onDetachedFromWindow()
    }
}
