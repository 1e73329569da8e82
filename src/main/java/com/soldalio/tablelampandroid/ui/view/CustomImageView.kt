/*
 * Shows a bitmap scaled to fit and centred in an image view, lets the user pick, move and resize
 * rectangles over it, and reports them in bitmap pixels. onDraw computes scale, offsetX and
 * offsetY from the view and bitmap sizes. setRectangles and addRectangles use those values to turn
 * bitmap coordinates into view coordinates, and getCroppedBitmap reverses them, so both depend on
 * an earlier draw of the current bitmap. Touches go through onTouchEvent: a down either grabs a
 * handle of currentRect or makes the nearest containing rectangle ACTIVE, moves call resizeRect or
 * moveRect on currentRect, and an up puts its edges in order and treats a short press as
 * deselection. currentRect is the same RectF object held in transformedRectangles, so editing it
 * changes the stored rectangle, while the shared paint is restyled for each rectangle state on
 * every draw.
 */
package com.soldalio.tablelampandroid.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.soldalio.baselibrary.ui.crop.RectangleState
import java.util.UUID
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * The JvmOverloads constructor gives Java and layout inflation both the (context) and (context,
 * attrs) constructors.
 */
class CustomImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    /**
     * Renames the generated JVM getter so it does not clash with the explicit getSourceBitmap()
     * below, which would otherwise have the same JVM signature.
     */
    @get:JvmName("sourceBitmapValue")
    var sourceBitmap: Bitmap? = null
    fun getSourceBitmap(): Bitmap? = sourceBitmap
    /**
     * Set on every ACTION_DOWN and compared on ACTION_UP against a 100 ms limit to tell a quick
     * press from a drag.
     */
    var lastDownTime: Long = 0  // 记录按下的时间
    /**
     * Replaces all rectangles with new ones given in bitmap pixels and clears currentRect. A null
     * list just empties the view. Mapping uses the scale and offsets from the last onDraw, which
     * start at 1, 0 and 0 before any bitmap has been drawn.
     */
    fun setRectangles(rects: List<RectF>?) {
        transformedRectangles.clear()
        currentRect = null
        if (rects != null) {
            // 使用映射逻辑直接映射到控件显示区域
            for (rect in rects) {
                // Bitmap-to-view mapping, e.g. with scale 0.54, offsetX 0 and offsetY 690, a
                // bitmap point (100, 200) lands at view (54, 798).
                val left = rect.left * scale + offsetX
                val top = rect.top * scale + offsetY
                val right = rect.right * scale + offsetX
                val bottom = rect.bottom * scale + offsetY

                // Each rectangle gets a fresh random id, because ACTION_DOWN and getCroppedBitmap
                // tell rectangles apart by id together with the RectF.
                val transformedData = RectangleData(
                    RectF(left, top, right, bottom), RectangleState.UNSELECTED,
                    id = UUID.randomUUID().toString()
                )
                transformedRectangles.add(transformedData)
            }
        }
        Log.e("Rectangles", "${transformedRectangles.toString()}")
        invalidate()
    }

    /**
     * Appends one rectangle given in bitmap pixels, mapped the same way as in setRectangles. It
     * starts UNSELECTED and keeps the existing rectangles and currentRect.
     */
    fun addRectangles(rect: RectF) {
        // 使用映射逻辑直接映射到控件显示区域
        val left = rect.left * scale + offsetX
        val top = rect.top * scale + offsetY
        val right = rect.right * scale + offsetX
        val bottom = rect.bottom * scale + offsetY

        val transformedData = RectangleData(
            RectF(left, top, right, bottom),
            RectangleState.UNSELECTED,
            id = UUID.randomUUID().toString()
        )
        transformedRectangles.add(transformedData)

        Log.e("Rectangles", "${transformedRectangles.toString()}")
        invalidate()
    }

    /**
     * Holds every rectangle in view coordinates, not bitmap coordinates. List order decides draw
     * order and which rectangle wins ties in getClosestRectangle.
     */
    val transformedRectangles = mutableListOf<RectangleData>()

    /**
     * Shared by onDraw and drawRectangleIndex, which change its style, colour, text size and path
     * effect in turn, so each drawing step must set what it needs before drawing.
     */
    private val paint = Paint().apply {
        color = Color.RED
        style = Paint.Style.STROKE
        strokeWidth = 5F
    }
    /**
     * Points at the RectF of the ACTIVE rectangle, not at a copy, so resizeRect and moveRect edit
     * the stored rectangle in place. When null, touches only select.
     */
    private var currentRect: RectF? = null
    /**
     * scale, offsetX and offsetY are only written in onDraw and are read by the mapping, clamping
     * and cropping code.
     */
    private var scale = 1f // 缩放比例
    private var offsetX = 0f // X轴偏移量
    private var offsetY = 0f // Y轴偏移量

    // 拖动控制点的拖动状态
    private var dragMode = -1 // 0: 左上角，1: 右上角，2: 左下角，3: 右下角，-1: 无拖动, 8: 张框拖动。4-7: 四边
    /**
     * Used as a strict limit in getDragCornerOrEdge: a touch 29 px from an edge counts, one 30 px
     * away does not.
     */
    private val dragCornerOrEdgeDistanceValue = 30 // 边框角点拖动的容差范围，单位：像素
    /**
     * Also used as the minimum width and height in resizeRect; doubled, it gives the 20 px corner
     * radius used for drawing.
     */
    private val padding: Int = 10

    // 当前的拖动状态
    private var isDragging = false
    /**
     * Last touch position during a drag; ACTION_MOVE takes the difference from it to get the
     * whole-rectangle move delta.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    /**
     * Only swaps the bitmap; existing rectangles keep their view coordinates, and the new scale
     * and offsets exist only after the next onDraw.
     */
    fun setBitmap(bitmap: Bitmap?) {
        sourceBitmap = bitmap
        invalidate()
    }

    fun getRectCount(): Int {
        return transformedRectangles.size
    }

    /**
     * Added to each selection rank when numbers are drawn, so with minIndex 5 the first-selected
     * rectangle shows 6. Setting it redraws.
     */
    var minIndex: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    fun getDragCornerOrEdgeDistance(): Int {
        return dragCornerOrEdgeDistanceValue
    }

    /**
     * Despite the name, removes every rectangle, not just the selected one, and forgets
     * currentRect.
     */
    fun clearSelectedRect() {
        currentRect = null
        transformedRectangles.clear()
        invalidate()
    }

    /**
     * Reports HAVE_INFOR only when at least one rectangle exists and a bitmap is set; either one
     * alone gives NOT_HAVE_INFOR.
     */
    fun getCustomViewStatus(): CustomViewStaus {
        return if (transformedRectangles.size > 0 && sourceBitmap != null) {
            CustomViewStaus.HAVE_INFOR
        } else {
            CustomViewStaus.NOT_HAVE_INFOR
        }
    }


    enum class CustomViewStaus {
        HAVE_INFOR, NOT_HAVE_INFOR
    }

    /**
     * Redraws everything on each invalidate and draws nothing extra without a bitmap. Stored
     * rectangles stay in view pixels, so new scale or offset values from a size change do not move
     * them.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        sourceBitmap?.let { bitmap ->

            val scaleX = width.toFloat() / bitmap.width
            // The smaller of the two ratios keeps the whole bitmap visible.
            val scaleY = height.toFloat() / bitmap.height
            // 取较小的缩放比例，保证图片不会被拉伸
            scale = minOf(scaleX, scaleY)
            // Centres the scaled bitmap, e.g. a 1080x1920 view and a 2000x1000 bitmap give scale
            // min(0.54, 1.92) = 0.54, offsetX (1080 - 1080) / 2 = 0 and offsetY (1920 - 540) / 2 =
            // 690.
            offsetX = (width - bitmap.width * scale) / 2
            offsetY = (height - bitmap.height * scale) / 2

            val rect = RectF(
                offsetX, offsetY, bitmap.width * scale + offsetX, bitmap.height * scale + offsetY
            )
            canvas.drawBitmap(bitmap, null, rect, null) // 绘制到计算好的矩形区域（rect）内，按比例缩放, 原始图像源区域（null 表示整个图像）：
            Log.e("Rectangles", "scale=${scale},offsetX=${offsetX},offseY=${offsetY}")
            Log.e("Rectangles", "scaleX=${scaleX},scaleY=${scaleY}")

            // Each rectangle is drawn by its state. The number badge is drawn first, so the fill
            // of ACTIVE and SELECTED rectangles is painted over it.
            transformedRectangles.forEach { rectangle ->
                when (rectangle.state) {
                    RectangleState.ACTIVE -> {
                        // The rank comes from selectTime order, so ACTIVE and SELECTED rectangles
                        // share one numbering sequence.
                        val index = getRectangleIndexBySelectTime(rectangle)
                        drawRectangleIndex(canvas, rectangle.rect, index)
                        this.paint.style = Paint.Style.FILL
                        this.paint.color = Color.parseColor("#3FFF8D1A")
                        canvas.drawRect(rectangle.rect, this.paint)
                        this.paint.style = Paint.Style.STROKE; // 恢复描边
                        this.paint.color = Color.parseColor("#FFFF8D1A")
                        this.paint.style = Paint.Style.STROKE

                        // Passes the stroke colour just set; drawCornerLines uses its own Paint,
                        // so the shared paint's stroke width does not apply to the corner marks.
                        drawCornerLines(canvas, rectangle.rect, paint.color)
                    }

                    RectangleState.SELECTED -> {
                        // 绘制序号
                        val index = getRectangleIndexBySelectTime(rectangle)
                        drawRectangleIndex(canvas, rectangle.rect, index)

                        // 设置填充色
                        paint.style = Paint.Style.FILL
                        paint.color = Color.parseColor("#3F43CF7C")
                        // Corner radius is padding * 2 = 20 px for SELECTED and UNSELECTED
                        // rectangles; ACTIVE ones are filled with square corners.
                        canvas.drawRoundRect(rectangle.rect, padding * 2F, padding * 2F, paint)

                        // 切换为描边并绘制边框
                        paint.style = Paint.Style.STROKE
                        paint.color = Color.parseColor("#FF43CF7C")
                        canvas.drawRoundRect(rectangle.rect, padding * 2F, padding * 2F, paint)
                    }

                    RectangleState.UNSELECTED -> {
                        // 设置填充色（半透明）
                        paint.style = Paint.Style.FILL
                        paint.color = Color.parseColor("#33FFFFFF")
                        canvas.drawRoundRect(rectangle.rect, padding * 2F, padding * 2F, paint)

                        // 切换为描边并绘制虚线边框
                        paint.style = Paint.Style.STROKE
                        paint.color = Color.parseColor("#FFFFFFFF")
                        // 设置虚线效果：10px 实线 + 5px 空白
                        paint.pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0F)
                        // The dash effect is set just before this draw and cleared right after,
                        // because the shared paint would otherwise dash every later stroke,
                        // including other states' borders.
                        canvas.drawRoundRect(rectangle.rect, padding * 2F, padding * 2F, paint)

                        // 恢复实线效果
                        paint.pathEffect = null
                    }
                }
            }
        }
    }

    private fun drawControlPoints(canvas: Canvas, rect: RectF, pointColor: Int) {
        paint.style = Paint.Style.FILL
        paint.color = pointColor // 控制点颜色
        val radius = padding * 2F / 2 // 控制点的半径

        // 绘制矩形边框的四个角的控制点
        canvas.drawRect(
            rect.left - radius, rect.top - radius, rect.left + radius, rect.top + radius, paint
        ) // 左上角
        canvas.drawRect(
            rect.right - radius, rect.top - radius, rect.right + radius, rect.top + radius, paint
        ) // 右上角
        canvas.drawRect(
            rect.left - radius, rect.bottom - radius, rect.left + radius, rect.bottom + radius, paint
        ) // 左下角
        canvas.drawRect(
            rect.right - radius,
            rect.bottom - radius,
            rect.right + radius,
            rect.bottom + radius,
            paint
        ) // 右下角

        // 绘制矩形边框的四个边的中点控制点
        // 上边中间点
        canvas.drawRect(
            (rect.left + rect.right) / 2 - radius,
            rect.top - radius,
            (rect.left + rect.right) / 2 + radius,
            rect.top + radius,
            paint
        )

        // 下边中间点
        canvas.drawRect(
            (rect.left + rect.right) / 2 - radius,
            rect.bottom - radius,
            (rect.left + rect.right) / 2 + radius,
            rect.bottom + radius,
            paint
        )

        // 左边中间点
        canvas.drawRect(
            rect.left - radius,
            (rect.top + rect.bottom) / 2 - radius,
            rect.left + radius,
            (rect.top + rect.bottom) / 2 + radius,
            paint
        )

        // 右边中间点
        canvas.drawRect(
            rect.right - radius,
            (rect.top + rect.bottom) / 2 - radius,
            rect.right + radius,
            (rect.top + rect.bottom) / 2 + radius,
            paint
        )
    }

    /**
     * Draws four rounded corner marks: at each corner, a quarter arc of radius cornerRadius plus
     * two straight lines of cornerLength starting where the arc ends along each edge.
     */
    private fun drawCornerLines(canvas: Canvas, rect: RectF, pointColor: Int) {
        val paint = android.graphics.Paint() // 创建新的 Paint 对象
        paint.color = pointColor
        paint.style = android.graphics.Paint.Style.STROKE // 设置为描边模式，以绘制线条
        paint.strokeWidth = 8F // 设置线条宽度
        paint.strokeCap = android.graphics.Paint.Cap.ROUND

        // With cornerRadius 20, each mark spans 50 px along each edge from the corner.
        val cornerLength = 30F // 角线的长度
        // The arcs use a 40 px oval square at each corner; Android arc angles start at 3 o'clock
        // and sweep clockwise, so 180° to 270° is the top-left quarter.
        val cornerRadius = padding.toFloat() * 2 // 圆角半径

        // 绘制左上角 L 形状
        canvas.drawLine(
            rect.left + cornerRadius, rect.top, rect.left + cornerRadius + cornerLength, rect.top, paint
        )
        canvas.drawLine(
            rect.left, rect.top + cornerRadius, rect.left, rect.top + cornerRadius + cornerLength, paint
        )
        // 使用圆弧的起始角度和扫过角度
        canvas.drawArc(
            RectF(rect.left, rect.top, rect.left + cornerRadius * 2, rect.top + cornerRadius * 2),
            180f,
            90f,
            false,
            paint
        ) // 起始角度 180°，扫过角度 90°

        // 绘制右上角 L 形状
        canvas.drawLine(
            rect.right - cornerRadius - cornerLength, rect.top, rect.right - cornerRadius, rect.top, paint
        )
        canvas.drawLine(
            rect.right, rect.top + cornerRadius, rect.right, rect.top + cornerRadius + cornerLength, paint
        )
        // 使用圆弧的起始角度和扫过角度
        canvas.drawArc(
            RectF(rect.right - cornerRadius * 2, rect.top, rect.right, rect.top + cornerRadius * 2),
            270f,
            90f,
            false,
            paint
        ) // 起始角度 270°，扫过角度 90°

        // 绘制左下角 L 形状
        canvas.drawLine(
            rect.left, rect.bottom - cornerRadius - cornerLength, rect.left, rect.bottom - cornerRadius, paint
        )
        canvas.drawLine(
            rect.left + cornerRadius, rect.bottom, rect.left + cornerRadius + cornerLength, rect.bottom, paint
        )
        // 使用圆弧的起始角度和扫过角度
        canvas.drawArc(
            RectF(rect.left, rect.bottom - cornerRadius * 2, rect.left + cornerRadius * 2, rect.bottom),
            90f,
            90f,
            false,
            paint
        ) // 起始角度 90°，扫过角度 90°

        // 绘制右下角 L 形状
        canvas.drawLine(
            rect.right, rect.bottom - cornerRadius - cornerLength, rect.right, rect.bottom - cornerRadius, paint
        )
        canvas.drawLine(
            rect.right - cornerRadius - cornerLength, rect.bottom, rect.right - cornerRadius, rect.bottom, paint
        )
        // 使用圆弧的起始角度和扫过角度
        canvas.drawArc(
            RectF(rect.right - cornerRadius * 2, rect.bottom - cornerRadius * 2, rect.right, rect.bottom),
            0f,
            90f,
            false,
            paint
        ) // 起始角度 0°，扫过角度 90°
    }


    /**
     * Handles one gesture in three steps: the down decides between dragging and selecting, moves
     * apply the drag, and the up tidies and possibly deselects. dragMode and isDragging carry
     * state from the down to the later events.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchX = event.x
        val touchY = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Taken on every down, including ones that only select, so the 100 ms check on up
                // always measures from this gesture's start.
                lastDownTime = System.currentTimeMillis()  // 记录按下的时间
                // Handles are only tested on the already ACTIVE rectangle. A miss (-1) falls
                // through to selection below, so touching another rectangle picks it instead.
                currentRect?.let { rect ->
                    dragMode = getDragCornerOrEdge(touchX, touchY)
                    if (dragMode != -1) {
                        // 拖动控制点开始操作
                        lastTouchX = touchX
                        lastTouchY = touchY
                        isDragging = true
                        // Consuming the down makes Android send the rest of the gesture to this
                        // view.
                        return true
                    }
                }

                // 获取包含触摸点且中心离触摸点最近的矩形框
                val closestRect =
                    getClosestRectangle(touchX, touchY) // 可能为 null

                // Demotes any ACTIVE rectangle to SELECTED, keeping its selectTime, and promotes
                // the hit one. If the hit rectangle was already ACTIVE it is demoted and
                // re-promoted in the same pass, so after a hit exactly one rectangle is ACTIVE. A
                // touch outside every rectangle changes nothing.
                closestRect?.let { closestRectangleData ->
                    // 遍历所有矩形框
                    for (i in transformedRectangles.indices) {
                        val rect = transformedRectangles[i].rect
                        val rectangleState = transformedRectangles[i].state

                        // 如果当前矩形框的状态为 ACTIVE，将其转为 SELECTED 状态
                        if (rectangleState == RectangleState.ACTIVE) {
                            transformedRectangles[i].rect = rect
                            transformedRectangles[i].state = RectangleState.SELECTED
                            transformedRectangles[i].selectTime = transformedRectangles[i].selectTime
                        }

                        // 如果当前矩形框是最接近的矩形框，将其状态设置为 ACTIVE
                        if (closestRectangleData.rect == rect && transformedRectangles[i].id == closestRectangleData.id) {
                            // selectTime 逻辑
                            val selectTime =
                                if (closestRectangleData.selectTime != 0L) closestRectangleData.selectTime else System.currentTimeMillis()

                            // 更新选中矩形框为 ACTIVE 状态
                            transformedRectangles[i].rect = rect
                            transformedRectangles[i].state = RectangleState.ACTIVE
                            // An existing selectTime is kept, so reselecting a rectangle keeps its
                            // number; only a first selection takes the current time and goes to
                            // the end of the order.
                            transformedRectangles[i].selectTime = selectTime

                            // 当前最接近的矩形框
                            currentRect = rect
                        }
                    }
                }


                // Selection is not a drag, so isDragging stays false and later moves in this
                // gesture change nothing.
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                // Only runs after a down that hit a handle or the inside of currentRect.
                if (isDragging) {
                    currentRect?.let { rect ->
                        when (dragMode) {
                            // Modes 0 to 7 place the dragged corner or edge at the finger position
                            // itself, clamped, rather than adding a delta.
                            0, 1, 2, 3, 4, 5, 6, 7 -> resizeRect(rect, touchX, touchY) // 处理角点和边框拖动
                            // Mode 8 moves by the change since the previous event, so lastTouchX
                            // and lastTouchY must be updated after every move.
                            8 -> moveRect(rect, touchX - lastTouchX, touchY - lastTouchY) // 处理整个矩形框拖动
                        }
                        lastTouchX = touchX  // 更新上次触摸的位置
                        lastTouchY = touchY
                        invalidate() // 重新绘制
                        return true
                    }
                }
            }

            // Swaps left/right and top/bottom if they are out of order, so contains, the handle
            // tests and cropping see a well-formed RectF.
            MotionEvent.ACTION_UP -> {

                //先整理x有时候右边的小于左边的，以及top和bottom的关系
                // 获取 currentRect 的左上和右下角坐标
                currentRect?.let { rect ->
                    var left = rect.left
                    var right = rect.right
                    var top = rect.top
                    var bottom = rect.bottom

                    // 确保 left 小于 right
                    if (left > right) {
                        val temp = left
                        left = right
                        right = temp
                    }

                    // 确保 top 小于 bottom
                    if (top > bottom) {
                        val temp = top
                        top = bottom
                        bottom = temp
                    }

                    // 更新 currentRect 的左上和右下角坐标
                    rect.left = left
                    rect.right = right
                    rect.top = top
                    rect.bottom = bottom
                }


                // 判断拖动时间小于 100ms 则视为点击，恢复矩形到 UNSELECTED 状态, 正常情况下，拖拽值大于或等于1
                if (dragMode != -1 && System.currentTimeMillis() - lastDownTime < 100) {
                    // dragMode still holds the down's result here; a press on a handle or inside
                    // currentRect released within 100 ms counts as a tap, turning ACTIVE
                    // rectangles UNSELECTED, clearing selectTime so they lose their number, and
                    // dropping currentRect.
                    for (i in transformedRectangles.indices) {
                        val rect = transformedRectangles[i].rect
                        val rectangleState = transformedRectangles[i].state

                        if (rectangleState == RectangleState.ACTIVE) {
                            transformedRectangles[i].rect = rect
                            transformedRectangles[i].state = RectangleState.UNSELECTED
                            transformedRectangles[i].selectTime = 0L
                        }
                        currentRect = null
                    }
                }


                for (i in transformedRectangles.indices) {
                    val rect = transformedRectangles[i].rect
                    val rectangleState = transformedRectangles[i].state
                }

                // Resetting here keeps a later gesture from moving the rectangle without a new
                // down.
                isDragging = false
                dragMode = -1
                invalidate()
            }
        }
        // Moves that hit no drag case also reach this call.
        return super.onTouchEvent(event)
    }

    // 移动整个矩形框
    private fun moveRect(rect: RectF, dx: Float, dy: Float) {
        // Moves the whole rectangle by (dx, dy) but caps the step on each axis so it stops at the
        // bitmap's edge in view coordinates. Without a bitmap it does nothing.
        val bitmap = sourceBitmap ?: return
        // 计算矩形框移动后的新位置，并确保不会移出 bitmap 范围
        val bitmapRight = offsetX + bitmap.width * scale
        val bitmapBottom = offsetY + bitmap.height * scale

        val newLeft = rect.left + dx
        val newTop = rect.top + dy
        val newRight = rect.right + dx
        val newBottom = rect.bottom + dy
        // 限制矩形框拖动在 bitmap 范围内
        val adjustedDx = when {
            // e.g. offsetX 0, left 5 and dx -10 would give left -5, so the step becomes 0 - 5 = -5
            // and the left edge stops at 0. The left test wins if both sides would overflow.
            newLeft < offsetX -> offsetX - rect.left // 防止左边超出
            newRight > bitmapRight -> bitmapRight - rect.right // 防止右边超出
            else -> dx
        }

        val adjustedDy = when {
            newTop < offsetY -> offsetY - rect.top // 防止上边超出
            newBottom > bitmapBottom -> bitmapBottom - rect.bottom // 防止下边超出
            else -> dy
        }
        // Moves the shared RectF in place, which also moves the entry in transformedRectangles.
        rect.offset(adjustedDx, adjustedDy)
    }

    // 判断拖动的是边框的哪个控制点,若不是则返回 -1
    private fun getDragCornerOrEdge(x: Float, y: Float): Int {
        // Codes: 0 to 3 are the top-left, top-right, bottom-left and bottom-right corners, 4 to 7
        // the left, right, top and bottom edges, 8 the inside, -1 a miss. Returns -1 when nothing
        // is ACTIVE.
        val rect = currentRect ?: return -1

        // Corners are tested before edges and edges before the inside, so on rect
        // (100,100,400,300) touch (110,290) gives 2, (110,200) gives 4, (200,200) gives 8 and
        // (50,200) gives -1.
        return when {
            // 判断是否在左上角
            abs(x - rect.left) < dragCornerOrEdgeDistanceValue && abs(y - rect.top) < dragCornerOrEdgeDistanceValue -> 0
            // 判断是否在右上角
            abs(x - rect.right) < dragCornerOrEdgeDistanceValue && abs(y - rect.top) < dragCornerOrEdgeDistanceValue -> 1
            // 判断是否在左下角
            abs(x - rect.left) < dragCornerOrEdgeDistanceValue && abs(y - rect.bottom) < dragCornerOrEdgeDistanceValue -> 2
            // 判断是否在右下角
            abs(x - rect.right) < dragCornerOrEdgeDistanceValue && abs(y - rect.bottom) < dragCornerOrEdgeDistanceValue -> 3
            // 判断是否靠近左边框
            abs(x - rect.left) < dragCornerOrEdgeDistanceValue && y in rect.top..rect.bottom -> 4
            // 判断是否靠近右边框
            abs(x - rect.right) < dragCornerOrEdgeDistanceValue && y in rect.top..rect.bottom -> 5
            // 判断是否靠近上边框
            abs(y - rect.top) < dragCornerOrEdgeDistanceValue && x in rect.left..rect.right -> 6
            // 判断是否靠近下边框
            abs(y - rect.bottom) < dragCornerOrEdgeDistanceValue && x in rect.left..rect.right -> 7
            // 判断是否靠近内部，则为整体拖拽
            x > rect.left && x < rect.right && y > rect.top && y < rect.bottom -> 8
            else -> -1
        }
    }

    // 调整矩形框的边或角，限制修改后的矩形框不能超出 bitmap 范围，且边距不能小于 10
    private fun resizeRect(rect: RectF, x: Float, y: Float) {
        // Changes only the sides named by dragMode, and keeps them inside the bitmap area and at
        // least padding (10 px) from the opposite side. The minimum-size limit is applied last, so
        // it wins over the bitmap bound.
        val bitmap = sourceBitmap ?: return
        val minEdgeSize = padding // 边与边之间的最小距离
        val bitmapRight = offsetX + bitmap.width * scale
        val bitmapBottom = offsetY + bitmap.height * scale

        when (dragMode) {
            0 -> { // 左上角
                // e.g. right 400 and finger x 395 give left min(max(395, offsetX), 390) = 390.
                rect.left = x.coerceAtLeast(offsetX).coerceAtMost(rect.right - minEdgeSize) // 限制左边界和最小宽度
                rect.top = y.coerceAtLeast(offsetY).coerceAtMost(rect.bottom - minEdgeSize) // 限制上边界和最小高度
            }

            1 -> { // 右上角
                rect.right = x.coerceAtLeast(rect.left + minEdgeSize).coerceAtMost(bitmapRight) // 限制右边界和最小宽度
                rect.top = y.coerceAtLeast(offsetY).coerceAtMost(rect.bottom - minEdgeSize) // 限制上边界和最小高度
            }

            2 -> { // 左下角
                rect.left = x.coerceAtLeast(offsetX).coerceAtMost(rect.right - minEdgeSize) // 限制左边界和最小宽度
                rect.bottom = y.coerceAtLeast(rect.top + minEdgeSize).coerceAtMost(bitmapBottom) // 限制下边界和最小高度
            }

            3 -> { // 右下角
                rect.right = x.coerceAtLeast(rect.left + minEdgeSize).coerceAtMost(bitmapRight) // 限制右边界和最小宽度
                rect.bottom = y.coerceAtLeast(rect.top + minEdgeSize).coerceAtMost(bitmapBottom) // 限制下边界和最小高度
            }

            4 -> { // 左边框
                rect.left = x.coerceAtLeast(offsetX).coerceAtMost(rect.right - minEdgeSize) // 限制左边界和最小宽度
            }

            5 -> { // 右边框
                rect.right = x.coerceAtLeast(rect.left + minEdgeSize).coerceAtMost(bitmapRight) // 限制右边界和最小宽度
            }

            6 -> { // 上边框
                rect.top = y.coerceAtLeast(offsetY).coerceAtMost(rect.bottom - minEdgeSize) // 限制上边界和最小高度
            }

            7 -> { // 下边框
                rect.bottom = y.coerceAtLeast(rect.top + minEdgeSize).coerceAtMost(bitmapBottom) // 限制下边界和最小高度
            }
        }
    }

    // 获取 bitmap 的截取
    fun getCroppedBitmap(): MutableList<CropImageData> {
        // Returns crop data in bitmap pixels for every ACTIVE or SELECTED rectangle, in list
        // order. UNSELECTED ones are skipped, and without a bitmap the list is empty.
        var croppedBitmaps = mutableListOf<CropImageData>()
        sourceBitmap?.let { bitmap ->
            transformedRectangles.forEach { rectData ->
                if (rectData.state != RectangleState.UNSELECTED) {
                    // Reverses the display mapping, e.g. view left 54 with offsetX 0 and scale
                    // 0.54 becomes 100.
                    val scaledLeft = (rectData.rect.left - offsetX) / scale
                    val scaledTop = (rectData.rect.top - offsetY) / scale
                    val scaledRight = (rectData.rect.right - offsetX) / scale
                    val scaledBottom = (rectData.rect.bottom - offsetY) / scale
                    // 限制裁剪区域在 bitmap 的范围内
                    val left = scaledLeft.toInt().coerceIn(0, bitmap.width)
                    val top = scaledTop.toInt().coerceIn(0, bitmap.height)
                    val right = scaledRight.toInt().coerceIn(0, bitmap.width)
                    val bottom = scaledBottom.toInt().coerceIn(0, bitmap.height)
                    // 计算裁剪后的宽度和高度
                    val width = (right - left).coerceAtLeast(1) // 确保宽度至少为 1
                    val height = (bottom - top).coerceAtLeast(1) // 确保高度至少为 1
                    // 创建 CropImageData 对象
                    val cropImageData = CropImageData(
                        rectData.state,
                        0,
                        rectData.selectTime,
                        rectData.id,
                        bitmap.toString(),
                        Rect(left, top, right, bottom),
                    )
                    // The Rect holds the clamped left, top, right and bottom.
                    croppedBitmaps.add(cropImageData)
                }
            }
        }
        return croppedBitmaps
    }

    /**
     * Among rectangles that contain the point, picks the one whose centre is nearest to it;
     * returns null when none contain it or the list is empty.
     */
    private fun getClosestRectangle(x: Float, y: Float): RectangleData? {
        var closestRectangle: RectangleData? = null
        var minDistance = Float.MAX_VALUE  // 初始设置最大值

        // 遍历所有的矩形框，找到距离最接近的矩形框
        for (rectData in transformedRectangles) {
            val rect = rectData.rect
            val state = rectData.state

            // RectF.contains counts the left and top edges as inside and the right and bottom
            // edges as outside.
            if (rect.contains(x, y)) {  // 判断触摸点是否在矩形框内
                // 计算触摸点到矩形框中心的距离
                val centerX = (rect.left + rect.right) / 2
                val centerY = (rect.top + rect.bottom) / 2
                val dx = centerX - x
                val dy = centerY - y
                val distance = sqrt(dx * dx + dy * dy)

                // The strict comparison keeps the earlier rectangle in the list when two centres
                // are equally far away.
                if (distance < minDistance) {
                    minDistance = distance
                    closestRectangle = rectData
                }
            }
        }
        return closestRectangle
    }

    /**
     * Draws minIndex + index as white text on a grey rounded badge centred on the rectangle. It
     * changes the shared paint's text size and colour, which onDraw resets afterwards.
     */
    private fun drawRectangleIndex(
        canvas: Canvas, rect: RectF, index: Int
    ) {
        // 设置背景矩形的画笔
        val backgroundPaint = Paint().apply {
            color = Color.argb(128, 128, 128, 128)  // 半透明灰色
            style = Paint.Style.FILL
        }

        // 设置文字的画笔
        paint.textSize = 40f  // 设置字体大小
        // The width is measured at text size 40, so for a one-digit number the badge is that width
        // plus 60 px, and 100 px tall.
        val textWidth = paint.measureText((minIndex + index).toString())  // 测量文字的宽度
        val textHeight = paint.textSize  // 字体的高度
        val horizontalPadding = 30f  // 水平填充
        val verticalPadding = 30f    // 垂直填充

        // 计算矩形的宽度和高度，等于文字宽度和高度加上填充
        val rectWidth = textWidth + 2 * horizontalPadding
        val rectHeight = textHeight + 2 * verticalPadding

        // 计算矩形框的中点位置
        val centerX = (rect.left + rect.right) / 2
        val centerY = (rect.top + rect.bottom) / 2

        // 绘制背景矩形，矩形中心与文本中心对齐
        canvas.drawRoundRect(
            RectF(
                centerX - rectWidth / 2, centerY - rectHeight / 2, centerX + rectWidth / 2,
                centerY + rectHeight / 2
            ), 10f, 10f, backgroundPaint  // 圆角 10
        )

        // 设置文字的颜色
        paint.color = Color.WHITE

        // 计算文字的基线位置，使文字在矩形的中间
        val textHeightOffset = (paint.descent() + paint.ascent()) / 2
        // ascent is negative and descent positive, so subtracting their average from the centre
        // puts the glyphs' visual middle on centerY.
        val baselineY = centerY - textHeightOffset

        // 绘制文字，文字中心与矩形中心对齐
        canvas.drawText(
            (minIndex + index).toString(), centerX - textWidth / 2, baselineY, paint  // 减去文字宽度的一半
        )
    }

    /**
     * Ranks rectangles that have a non-zero selectTime by ascending selectTime and returns the
     * 1-based position of the first one equal in RectF and state, or -1 if none match; e.g.
     * selectTimes 500, 0 and 300 rank as 300 → 1 and 500 → 2.
     */
    fun getRectangleIndexBySelectTime(rectangleData: RectangleData): Int {
        // 筛选并按 selectTime 升序排序
        val sortedActiveRectangles = transformedRectangles
            .filter { it.selectTime != 0L }  // 过滤有 selectTime 的元素
            .sortedBy { it.selectTime }   // 按 selectTime 升序排序

        // 找到目标矩形框的索引
        val targetIndex = sortedActiveRectangles.indexOfFirst { it.rect == rectangleData.rect && it.state == rectangleData.state }

        // 如果找不到目标矩形，返回 -1；否则返回 index + 1 作为编号
        return if (targetIndex == -1) -1 else targetIndex + 1
    }

}
