/*
 * Replaces the cropper library's crop overlay with one that dims the area outside a rounded crop
 * window and draws a rounded border with corner marks. Each constructor configures the base view
 * and then calls replaceCropOverlayView, which uses reflection to swap in the inner overlay class.
 * The overlay copies the original overlay's field values, so it starts from the library's crop
 * state. The outer class also offers helpers that set a bitmap, or a Glide-loaded URL, together
 * with an optional crop rectangle.
 */
package com.soldalio.tablelampandroid.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.theartofdev.edmodo.cropper.CropImageView
import com.theartofdev.edmodo.cropper.CropOverlayView

class CustomCropImageView : CropImageView {

    private var cropRect: Rect? = null

    /**
     * Both constructors apply the same settings, and they do so after super has run, so the
     * library's overlay field already exists when replaceCropOverlayView looks it up.
     */
    constructor(context: Context) : super(context) {
        scaleType = ScaleType.FIT_CENTER
        isAutoZoomEnabled = true
        isShowCropOverlay = true
        isShowProgressBar = true
        replaceCropOverlayView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ScaleType.FIT_CENTER
        isAutoZoomEnabled = true
        isShowCropOverlay = true
        isShowProgressBar = true
        replaceCropOverlayView()
    }

    // Overlay that draws a dimmed background with a rounded crop window and rounded corner marks
    private inner class RoundedCropOverlayView(context: Context, private val originalCropOverlayView: CropOverlayView) : CropOverlayView(context) {
        /**
         * The paints are built once in init and reused on every draw.
         */
        private val roundedBackgroundPaint: Paint
        private val cropAreaPaint: Paint
        private val roundedBorderPaint: Paint
        /**
         * The same radius is used for the cleared hole, the border and the corner arcs, so all
         * three follow the same curve.
         */
        private val cornerRadius = 20f
        /**
         * Changed only through updateClickState, which redraws only when the value actually
         * changes.
         */
        private var isClicked: Boolean = false
        private val cornerLinePaint: Paint

        init {
            roundedBackgroundPaint = Paint().apply {
                color = Color.parseColor("#80000000") // Semi-transparent black
                style = Paint.Style.FILL
                isAntiAlias = true
            }

            cropAreaPaint = Paint().apply {
                // CLEAR erases pixels, so inside the saved layer in drawRoundedBackground this
                // paint cuts a transparent rounded hole through the dim fill and leaves the image
                // beneath it visible.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                isAntiAlias = true
            }

            roundedBorderPaint = Paint().apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = 4f
                isAntiAlias = true
            }

            cornerLinePaint = Paint().apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = 6f
                strokeCap = Paint.Cap.ROUND
                isAntiAlias = true
            }

            // This call runs last, so the copied library state sits on this instance before it is
            // first drawn or added.
            copyPropertiesFromOriginal()
        }

        fun updateClickState(clicked: Boolean) {
            if (this.isClicked != clicked) {
                this.isClicked = clicked
                invalidate()
            }
        }

        /**
         * Reads every field declared on CropOverlayView from the original and writes it onto this
         * instance. A field that cannot be read or set is skipped silently, and the remaining
         * fields are still copied.
         */
        private fun copyPropertiesFromOriginal() {
            try {
                val fields = CropOverlayView::class.java.declaredFields
                for (field in fields) {
                    try {
                        field.isAccessible = true
                        val value = field[originalCropOverlayView]
                        field[this] = value
                    } catch (ignored: Exception) {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * On the normal path super.onDraw is not called, so these three steps replace the
         * library's own drawing. The library's drawing runs only when one of these steps throws.
         * Nothing is drawn while cropWindowRect is null.
         */
        override fun onDraw(canvas: Canvas) {
            try {
                val cropRect: RectF? = this.cropWindowRect

                if (cropRect != null) {
                    // Vẽ background
                    drawRoundedBackground(canvas, cropRect)

                    // Vẽ border
                    drawRoundedBorders(canvas, cropRect)

                    // Vẽ corner
                    drawRoundedCorners(canvas, cropRect)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                super.onDraw(canvas)
            }
        }

        private fun drawRoundedBackground(canvas: Canvas, cropRect: RectF) {
            try {
                // mBoundsPoints is read as four x,y pairs. A missing field or a value that is not
                // a FloatArray leads either to the catch block or to the full-view defaults below.
                val boundsPoints = CropOverlayView::class.java.getDeclaredField("mBoundsPoints")
                boundsPoints.isAccessible = true
                val boundsPointsValue = boundsPoints.get(this) as? FloatArray

                // Tính toán vùng bounds một cách an toàn
                val boundsLeft = boundsPointsValue?.let { maxOf(getBoundsLeft(it), 0f) } ?: 0f
                val boundsTop = boundsPointsValue?.let { maxOf(getBoundsTop(it), 0f) } ?: 0f
                val boundsRight = boundsPointsValue?.let { minOf(getBoundsRight(it), width.toFloat()) } ?: width.toFloat()
                val boundsBottom = boundsPointsValue?.let { minOf(getBoundsBottom(it), height.toFloat()) } ?: height.toFloat()

                // The offscreen layer confines the CLEAR paint to the dim fill drawn within it, so
                // the image below is not erased.
                val layerId = canvas.saveLayer(boundsLeft, boundsTop, boundsRight, boundsBottom, null)

                // Vẽ background trong vùng an toàn
                canvas.drawRect(boundsLeft, boundsTop, boundsRight, boundsBottom, roundedBackgroundPaint)

                // Vẽ vùng crop với bounds constraint
                val constrainedCropRect = RectF(
                    maxOf(cropRect.left, boundsLeft),
                    maxOf(cropRect.top, boundsTop),
                    minOf(cropRect.right, boundsRight),
                    minOf(cropRect.bottom, boundsBottom)
                )
                canvas.drawRoundRect(constrainedCropRect, cornerRadius, cornerRadius, cropAreaPaint)
                canvas.restoreToCount(layerId)
            } catch (e: Exception) {
                e.printStackTrace()
                // Fallback với toàn bộ view
                val layerId = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), roundedBackgroundPaint)
                canvas.drawRoundRect(cropRect, cornerRadius, cornerRadius, cropAreaPaint)
                canvas.restoreToCount(layerId)
            }
        }

        /**
         * Even indices hold x values and odd indices hold y values. The min and max over the four
         * points give the axis-aligned box around them.
         */
        private fun getBoundsLeft(boundsPoints: FloatArray) = minOf(boundsPoints[0], boundsPoints[2], boundsPoints[4], boundsPoints[6])
        private fun getBoundsTop(boundsPoints: FloatArray) = minOf(boundsPoints[1], boundsPoints[3], boundsPoints[5], boundsPoints[7])
        private fun getBoundsRight(boundsPoints: FloatArray) = maxOf(boundsPoints[0], boundsPoints[2], boundsPoints[4], boundsPoints[6])
        private fun getBoundsBottom(boundsPoints: FloatArray) = maxOf(boundsPoints[1], boundsPoints[3], boundsPoints[5], boundsPoints[7])

        /**
         * Draws a rule-of-thirds grid. For a crop 300 wide starting at x=100, the vertical lines
         * fall at x=200 and x=300.
         */
        private fun drawGuidelines(canvas: Canvas, cropRect: RectF) {
            val guidelinePaint = Paint().apply {
                color = Color.parseColor("#AAFFFFFF") // Semi-transparent white
                style = Paint.Style.STROKE
                strokeWidth = 1f
                isAntiAlias = true
            }

            val thirdWidth = cropRect.width() / 3
            val thirdHeight = cropRect.height() / 3

            // Vertical lines
            canvas.drawLine(cropRect.left + thirdWidth, cropRect.top, cropRect.left + thirdWidth, cropRect.bottom, guidelinePaint)
            canvas.drawLine(cropRect.left + 2 * thirdWidth, cropRect.top, cropRect.left + 2 * thirdWidth, cropRect.bottom, guidelinePaint)

            // Horizontal lines
            canvas.drawLine(cropRect.left, cropRect.top + thirdHeight, cropRect.right, cropRect.top + thirdHeight, guidelinePaint)
            canvas.drawLine(cropRect.left, cropRect.top + 2 * thirdHeight, cropRect.right, cropRect.top + 2 * thirdHeight, guidelinePaint)
        }

        private fun drawRoundedBorders(canvas: Canvas, cropRect: RectF) {
            canvas.drawRoundRect(cropRect, cornerRadius, cornerRadius, roundedBorderPaint)
        }

        private fun drawRoundedCorners(canvas: Canvas, cropRect: RectF) {
            // This local paint, 7 px wide, is used for the corner marks instead of the 6 px field.
            val cornerLinePaint = Paint().apply {
                color = Color.parseColor("#ffFFFFFF") // Màu trắng
                style = Paint.Style.STROKE
                strokeWidth = 7f // Độ dày đường viền
                strokeCap = Paint.Cap.ROUND // Bo tròn điểm cuối của các đường thẳng
                isAntiAlias = true
            }

            // Each corner gets two straight strokes cornerSize long, starting where the rounded
            // part ends, plus a 90° arc in a box 2×cornerRadius square. For a crop at left=100 and
            // top=100, the top stroke runs from x=120 to x=150, the left stroke runs from y=120 to
            // y=150, and the arc box is (100,100)-(140,140).
            val cornerSize = 30
            val cornerRadius = cornerRadius

            // Top-left corner
            canvas.drawLine(cropRect.left + cornerRadius, cropRect.top,
                cropRect.left + cornerRadius + cornerSize, cropRect.top, cornerLinePaint)
            canvas.drawLine(cropRect.left, cropRect.top + cornerRadius,
                cropRect.left, cropRect.top + cornerRadius + cornerSize, cornerLinePaint)
            // Arc bo tròn
            canvas.drawArc(RectF(cropRect.left, cropRect.top,
                cropRect.left + cornerRadius * 2, cropRect.top + cornerRadius * 2),
                180f, 90f, false, cornerLinePaint)

            // Top-right corner
            canvas.drawLine(cropRect.right - cornerRadius - cornerSize, cropRect.top,
                cropRect.right - cornerRadius, cropRect.top, cornerLinePaint)
            canvas.drawLine(cropRect.right, cropRect.top + cornerRadius,
                cropRect.right, cropRect.top + cornerRadius + cornerSize, cornerLinePaint)
            // Arc bo tròn được xoay
            canvas.drawArc(RectF(cropRect.right - cornerRadius * 2, cropRect.top,
                cropRect.right, cropRect.top + cornerRadius * 2),
                270f, 90f, false, cornerLinePaint)

            // Bottom-left corner
            canvas.drawLine(cropRect.left, cropRect.bottom - cornerRadius - cornerSize,
                cropRect.left, cropRect.bottom - cornerRadius, cornerLinePaint)
            canvas.drawLine(cropRect.left + cornerRadius, cropRect.bottom,
                cropRect.left + cornerRadius + cornerSize, cropRect.bottom, cornerLinePaint)
            // Arc bo tròn được xoay
            canvas.drawArc(RectF(cropRect.left, cropRect.bottom - cornerRadius * 2,
                cropRect.left + cornerRadius * 2, cropRect.bottom),
                90f, 90f, false, cornerLinePaint)

            // Bottom-right corner
            canvas.drawLine(cropRect.right, cropRect.bottom - cornerRadius - cornerSize,
                cropRect.right, cropRect.bottom - cornerRadius, cornerLinePaint)
            canvas.drawLine(cropRect.right - cornerRadius - cornerSize, cropRect.bottom,
                cropRect.right - cornerRadius, cropRect.bottom, cornerLinePaint)
            // Arc bo tròn được xoay
            canvas.drawArc(RectF(cropRect.right - cornerRadius * 2, cropRect.bottom - cornerRadius * 2,
                cropRect.right, cropRect.bottom),
                0f, 90f, false, cornerLinePaint)
        }

        /**
         * Looks up mCropWindowHandler and calls its showGuidelines method by reflection. Any
         * failure during this, including a missing field or method, returns false.
         */
        private fun shouldShowGuidelines(): Boolean {
            return try {
                val handlerField = CropOverlayView::class.java.getDeclaredField("mCropWindowHandler")
                handlerField.isAccessible = true
                val handler = handlerField[this]

                val method = handler.javaClass.getDeclaredMethod("showGuidelines")
                method.isAccessible = true
                method.invoke(handler) as Boolean
            } catch (e: Exception) {
                false
            }
        }
    }

    /*
     replaceCropOverlayView: thay overlay mặc định của thư viện cropper bằng RoundedCropOverlayView
     */

    private fun replaceCropOverlayView() {
        // The field is set to the new overlay last, so the library's own calls that go through
        // mCropOverlayView reach the rounded overlay. The new overlay takes the original's layout
        // params so it fills the same area. Any exception is printed, and construction continues.
        try {
            val mCropOverlayViewField = CropImageView::class.java.getDeclaredField("mCropOverlayView")
            mCropOverlayViewField.setAccessible(true)
            val originalCropOverlayView = mCropOverlayViewField.get(this) as CropOverlayView

            removeView(originalCropOverlayView)

            // The original overlay is handed in so the new one can copy its state in init.
            val roundedCropOverlayView = RoundedCropOverlayView(getContext(), originalCropOverlayView)
            roundedCropOverlayView.layoutParams = originalCropOverlayView.layoutParams
            addView(roundedCropOverlayView)

            mCropOverlayViewField.set(this, roundedCropOverlayView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each read calls the library's getCropRect; nothing is cached here.
     */
    val currentCropRect: Rect? get() {
        return getCropRect()
    }

    /**
     * The rectangle is also stored in the private cropRect field before the library is updated.
     */
    override fun setCropRect(rect: Rect) {
        this.cropRect = rect
        setCropRectInternal(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat())
    }

    /**
     * The float values come from int coordinates, so toInt gives back the same numbers.
     */
    private fun setCropRectInternal(left: Float, top: Float, right: Float, bottom: Float) {
        val rectF = RectF(left, top, right, bottom)
        super.setCropRect(Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt()))
    }

    /**
     * The bitmap is set first so the crop rectangle applies to the new image. A null rectangle
     * leaves the library's default crop in place.
     */
    fun setImageBitmapAndCropRect(bitmap: Bitmap?, cropRect: Rect? = null) {
        setImageBitmap(bitmap)
        if (cropRect != null) {
            setCropRect(cropRect)
        }
    }

    /**
     * Loading is asynchronous, so the method returns before the image appears. The image and crop
     * are applied in onResourceReady. A cleared load leaves the current image untouched.
     */
    fun setImageUrlAndCropRect(imageUrl: String, cropRect: Rect? = null) {
        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    setImageBitmapAndCropRect(resource, cropRect)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    override fun getCroppedImage(): Bitmap? {
        return super.getCroppedImage()
    }
}
