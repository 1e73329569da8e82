/*
 * Lets the user pick crop regions on a bitmap. The bitmap is drawn fit-centered, and rectangles
 * stored in view coordinates are drawn over it as UNSELECTED, ACTIVE or SELECTED. A tap makes one
 * rectangle ACTIVE, and drags then resize or move it inside the displayed bitmap. A 300 ms
 * main-thread poll turns it SELECTED after notTouchTime without touches and passes its crop and
 * the unselected entries to rectangleNotTouchListener. fitBitmap's scale and offsets convert
 * between bitmap pixels and view coordinates both ways, so every crop depends on the last layout's
 * values.
 */
package com.soldalio.baselibrary.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.soldalio.baselibrary.util.TabletUntil
import com.soldalio.baselibrary.util.toast.RxToast
import java.util.UUID
import kotlin.math.abs
import kotlin.math.sqrt

class LiveCustomImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var bitmap: Bitmap? = null
    private val paint: Paint = Paint()
    /**
     * Every rectangle shown, in view coordinates. List order decides ties in hit testing and which
     * rectangle is drawn on top, and drags change the stored RectF objects in place.
     */
    val transformedRectangles = mutableListOf<CropImageAdapter.CropImageData>()
    /**
     * The explicit JVM name stops the generated setter from clashing with setLastTouchTime below;
     * both assign the same field, which the idle poll compares with the clock.
     */
    @set:JvmName("updateLastTouchTime")
    var lastTouchTime: Long = 0   //最新的触摸事件时间
    fun setLastTouchTime(time: Long) {
        lastTouchTime = time
    }
    var pageTag = ""
    /**
     * Fit-center scale and offsets, written only by fitBitmap. They start as identity, so a
     * mapping done before the first draw leaves coordinates unchanged.
     */
    private var scale = 1f
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * Finger position from the previous DOWN or MOVE of a drag, used to compute the deltas for
     * mode 8.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    var onRectangleSelectListener: OnRectangleSelectListener? = null
    private var isDragging = false
    /**
     * The rect of the ACTIVE entry, shared with it rather than copied. It is set on DOWN and
     * cleared by commits, deselection, setRectangles and clearSelectedRect.
     */
    private var currentRect: RectF? = null
    private var dragMode = -1  // 当前拖拽模式,-1代表不是拖拽，0 到 3 为四个角,4到7为四个边，8为整个矩形
    var rectangleNearBottomListener: OnRectangleNearBottomListener? = null
    /**
     * Example: with 1500 and the poll's 300 ms period, a commit happens between 1,500 and about
     * 1,800 ms after the last UP.
     */
    var notTouchTime = 1500L  //无操作超过该时长（毫秒）后更新选中状态
    var minIndex = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * True from DOWN until UP or CANCEL, and MOVE sets it again; while it is true the idle poll
     * never commits.
     */
    var isInTouching = false
    var lastDownTime: Long = 0L    //按下时候的事件时间，用来判断点击时长



    var rectangleNotTouchListener: OnRectangleNotTouchListener? = null
    /**
     * Same JVM-name split as lastTouchTime. upDateCheck calls this listener once for each ACTIVE
     * entry it commits.
     */
    @set:JvmName("updateOnlySreenShot")
    var onlySreenShot: OnOnlySreenShot? = null
    fun setOnlySreenShot(listener: OnOnlySreenShot?) {
        onlySreenShot = listener
    }

    /**
     * Bound to the main looper, so the poll runs on the same thread as touch and draw code and
     * reads the touch fields from that thread.
     */
    val myHandler = Handler(Looper.getMainLooper())
    /**
     * Polls every 300 ms on the main thread. removeCallbacks runs first so that several post()
     * calls (listener setup, cancleSelect, quick-tap deselect) collapse into a single loop. The
     * runnable reposts itself on every run while the view is attached.
     */
    val checkLastNoTouchRunnable: Runnable = object: Runnable{
        override fun run() {
            myHandler.removeCallbacks(this)
            val currentTime = System.currentTimeMillis()
            // Example: with notTouchTime 1500 and the last UP at 10,000 ms, a poll at 11,400 waits
            // (1,400 ms idle) and one at 11,700 commits. After that, every later poll calls
            // upDateCheck again, so the listener keeps being called every 300 ms, with an empty
            // crop list when nothing is ACTIVE. Setting lastTouchTime to 0 makes the next run
            // commit at once unless a finger is down.
            if (!isInTouching && (currentTime - lastTouchTime > notTouchTime) && rectangleNotTouchListener != null && isCheckLastNoTouch) {
                // 更新选中的
                upDateCheck()
            }
            myHandler.postDelayed(this,300)
        }
    }
    /**
     * Hit radius for corners and edges in view pixels, compared with a strict <.
     */
    val dragCornerOrEdgeDistance = 30

    init {
        paint.color = Color.RED
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f
    }

    //获取当前视图是否有数据的状态
    fun getCustomViewStatus():CustomViewStaus{
        // Both a bitmap and at least one rectangle are needed. Rectangles alone, as when set
        // before setBitmap, give NOT_HAVE_INFOR.
        return if(transformedRectangles.size > 0 && bitmap != null){
            CustomViewStaus.HAVE_INFOR
        }else{
            CustomViewStaus.NOT_HAVE_INFOR
        }
    }
    /**
     * 设置切图
     */
    fun setRectangles(rects: List<RectF>?):MutableList<CropImageAdapter.CropImageData>{
        // Input rects are in bitmap pixels and are stored in view coordinates using the bitmap's
        // fit-center scale and offset (fitBitmap), taken here as in onDraw. For example, with scale
        // 0.5 and offsetX 100, left 400 becomes 300. Before the view is laid out, the last draw's
        // values are used. Every call replaces all entries and issues new random ids.
        bitmap?.let { if (width > 0 && height > 0) fitBitmap(it) }
        transformedRectangles.clear()
        // Dropping currentRect stops a drag from changing a RectF that is no longer in the list.
        currentRect = null
        rects?.forEach{
            val left = it.left * scale + offsetX
            val top = it.top * scale + offsetY
            val right = it.right * scale + offsetX
            val bottom = it.bottom * scale + offsetY
            transformedRectangles.add(
                CropImageAdapter.CropImageData(
                    null,
                    rect = RectF(left, top, right, bottom),
                    state = RectangleState.UNSELECTED,
                    selectIndex = 0,
                    selectTime = 0L,
                    id = UUID.randomUUID().toString(),
                    pageTag = pageTag
                )
            )
        }
        Log.e("Rectangles", transformedRectangles.toString())
        invalidate()
        // The returned list is the view's own list, not a copy.
        return transformedRectangles
    }
    /**
     * 手动添加切图
     */
    fun addRectangles(rect: RectF):CropImageAdapter.CropImageData{
        // Maps with the scale and offset of the last draw or setRectangles and keeps the existing
        // entries.
        val left = rect.left * scale + offsetX
        val top = rect.top * scale + offsetY
        val right = rect.right * scale + offsetX
        val bottom = rect.bottom * scale + offsetY
        val rectData = CropImageAdapter.CropImageData(
            null,
            rect = RectF(left, top, right, bottom),
            state = RectangleState.UNSELECTED,
            selectIndex = 0,
            selectTime = 0L,
            id = UUID.randomUUID().toString(),
            pageTag = pageTag
        )
        // Existing entries and the ACTIVE one are left as they are, and the returned object is the
        // one stored in the list.
        transformedRectangles.add(rectData)
        Log.e("Rectangles", transformedRectangles.toString())
        invalidate()
        return rectData
    }
    /**
     * 处理绘制
     * */
    /**
     * Fit-center mapping, recomputed on every draw and by setRectangles, and reused by touch bounds
     * and cropping. For example, a 1000x800 view with a 2000x1000 bitmap gives scaleX 0.5 and
     * scaleY 0.8, so scale is 0.5, offsetX is 0 and offsetY is (800 - 500) / 2 = 150.
     */
    private fun fitBitmap(bmp: Bitmap) {
        scale = minOf(width.toFloat() / bmp.width, height.toFloat() / bmp.height)
        offsetX = (width - bmp.width * scale) / 2
        offsetY = (height - bmp.height * scale) / 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // While no bitmap is set, nothing is drawn, rectangles included. The fit is recomputed on
        // each draw, so size changes are picked up.
        bitmap?.let { bmp ->
            fitBitmap(bmp)
            //绘制指定图片
            if(!TabletUntil.isTablet(context)) {
                canvas.drawBitmap(
                    bmp,null,
                    RectF(
                        offsetX,
                        offsetY,
                        offsetX + bmp.width * scale,
                        offsetY + bmp.height * scale
                    )
                    ,
                    null
                )
            }
            //按状态绘制每个矩形

            transformedRectangles.forEach { rect ->
                when (rect.state) {
                    // The label goes first so the fill and corner marks cover it. This fill is a
                    // square-cornered rect, while SELECTED and UNSELECTED use radius 20.
                    RectangleState.ACTIVE -> {
                        //先绘制编号，因为其他的控件要覆盖编号
                        drawRectangleIndex(
                            canvas,
                            rect,
                            getRectangleIndexBySelectTime(rect),
                            Color.parseColor("#FFFF8D1A")
                        )
                        //绘制橙色的矩形填充部分
                        paint.style = Paint.Style.FILL
                        // Each branch resets the shared paint's style and color, because the label
                        // and earlier rectangles leave it in another state.
                        paint.color = Color.parseColor("#3FFF8D1A")
                        canvas.drawRect(rect.rect, paint)
                        // 绘制橙色的四个角
                        paint.style = Paint.Style.STROKE
                        paint.color = Color.parseColor("#FFFF8D1A")
                        paint.style = Paint.Style.STROKE
                        drawCornerLines(canvas, rect.rect, paint.color)
                    }

                    RectangleState.SELECTED -> {
                        //先绘制编号，因为其他的控件要覆盖编号
                        drawRectangleIndex(
                            canvas,
                            rect,
                            getRectangleIndexBySelectTime(rect),
                            Color.parseColor("#FF43CF7C")
                        )
                        //绘制绿色的矩形填充部分
                        paint.style = Paint.Style.FILL
                        paint.color = Color.parseColor("#3F43CF7C")
                        canvas.drawRoundRect(rect.rect, 20f, 20f, paint)
                        // 绘制绿色边框
                        paint.style = Paint.Style.STROKE
                        paint.color = Color.parseColor("#FF43CF7C")
                        canvas.drawRoundRect(rect.rect, 20f, 20f, paint)
                    }

                    RectangleState.UNSELECTED -> {
                        // 绘制白色半透明的矩形填充部分
                        paint.style = Paint.Style.FILL
                        paint.color = Color.parseColor("#33FFFFFF")
                        canvas.drawRoundRect(rect.rect, 20f, 20f, paint)
                        // 绘制白色虚线边框
                        paint.style = Paint.Style.STROKE
                        paint.color = Color.parseColor("#FFFFFFFF")
                        // The dash (10 on, 5 off) is cleared right after use so it does not carry
                        // over to later strokes with the shared paint.
                        paint.pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f) // 设置虚线效果
                        canvas.drawRoundRect(rect.rect, 20f, 20f, paint)
                        paint.pathEffect = null // 取消虚线效果
                    }
                }
            }
        }
    }
    /**
     * 绘制边框的四个角
     */
    private fun drawCornerLines(canvas: Canvas, rect: RectF, color: Int) {
        // A separate Paint keeps the 8 px round-capped stroke off the shared paint. Each corner is
        // a 90-degree arc of radius 20 plus two 30 px lines that start where the arc ends. For the
        // top-left, the lines run from left + 20 to left + 50 along the top and from top + 20 to
        // top + 50 down the left side.
        val paint = Paint().apply {
            this.color = color
            style = Paint.Style.STROKE
            strokeWidth = 8f
            strokeCap = Paint.Cap.ROUND
        }

        // 圆角半径
        val radius = 20f
        // 直线长度
        val lineLength = 30f

        // 左上角
        canvas.drawLine(rect.left + radius, rect.top, rect.left + radius + lineLength, rect.top, paint)
        canvas.drawLine(rect.left, rect.top + radius, rect.left, rect.top + radius + lineLength, paint)
        // Android arcs start at 3 o'clock and sweep clockwise, so 180 to 270 joins the left side
        // to the top; the other corners use 270, 90 and 0.
        canvas.drawArc(
            RectF(rect.left, rect.top, rect.left + 2 * radius, rect.top + 2 * radius),
            180f, 90f, false, paint
        )

        // 右上角
        canvas.drawLine(rect.right - radius - lineLength, rect.top, rect.right - radius, rect.top, paint)
        canvas.drawLine(rect.right, rect.top + radius, rect.right, rect.top + radius + lineLength, paint)
        canvas.drawArc(
            RectF(rect.right - 2 * radius, rect.top, rect.right, rect.top + 2 * radius),
            270f, 90f, false, paint
        )

        // 左下角
        canvas.drawLine(rect.left, rect.bottom - radius - lineLength, rect.left, rect.bottom - radius, paint)
        canvas.drawLine(rect.left + radius, rect.bottom, rect.left + radius + lineLength, rect.bottom, paint)
        canvas.drawArc(
            RectF(rect.left, rect.bottom - 2 * radius, rect.left + 2 * radius, rect.bottom),
            90f, 90f, false, paint
        )

        // 右下角
        canvas.drawLine(rect.right, rect.bottom - radius - lineLength, rect.right, rect.bottom - radius, paint)
        canvas.drawLine(rect.right - radius - lineLength, rect.bottom, rect.right - radius, rect.bottom, paint)
        canvas.drawArc(
            RectF(rect.right - 2 * radius, rect.bottom - 2 * radius, rect.right, rect.bottom),
            0f, 90f, false, paint
        )
    }
    /**
     * 绘制边框的控制点
     * canvas：画板
     * rect：要绘制的矩形区域
     * color：颜色
     * */
    private fun drawControlPoints(canvas: Canvas, rect: RectF, color: Int) {
        paint.style = Paint.Style.FILL
        paint.color = color
        val controlPointSize = 20f

        // 左上角控制点
        canvas.drawRect(
            rect.left - controlPointSize / 2,
            rect.top - controlPointSize / 2,
            rect.left + controlPointSize / 2,
            rect.top + controlPointSize / 2,
            paint
        )

        // 右上角控制点
        canvas.drawRect(
            rect.right - controlPointSize / 2,
            rect.top - controlPointSize / 2,
            rect.right + controlPointSize / 2,
            rect.top + controlPointSize / 2,
            paint
        )

        // 左下角控制点
        canvas.drawRect(
            rect.left - controlPointSize / 2,
            rect.bottom - controlPointSize / 2,
            rect.left + controlPointSize / 2,
            rect.bottom + controlPointSize / 2,
            paint
        )

        // 右下角控制点
        canvas.drawRect(
            rect.right - controlPointSize / 2,
            rect.bottom - controlPointSize / 2,
            rect.right + controlPointSize / 2,
            rect.bottom + controlPointSize / 2,
            paint
        )

        // 顶部中间控制点
        canvas.drawRect(
            (rect.left + rect.right) / 2 - controlPointSize / 2,
            rect.top - controlPointSize / 2,
            (rect.left + rect.right) / 2 + controlPointSize / 2,
            rect.top + controlPointSize / 2,
            paint
        )

        // 底部中间控制点
        canvas.drawRect(
            (rect.left + rect.right) / 2 - controlPointSize / 2,
            rect.bottom - controlPointSize / 2,
            (rect.left + rect.right) / 2 + controlPointSize / 2,
            rect.bottom + controlPointSize / 2,
            paint
        )

        // 左边中间控制点
        canvas.drawRect(
            rect.left - controlPointSize / 2,
            (rect.top + rect.bottom) / 2 - controlPointSize / 2,
            rect.left + controlPointSize / 2,
            (rect.top + rect.bottom) / 2 + controlPointSize / 2,
            paint
        )

        // 右边中间控制点
        canvas.drawRect(
            rect.right - controlPointSize / 2,
            (rect.top + rect.bottom) / 2 - controlPointSize / 2,
            rect.right + controlPointSize / 2,
            (rect.top + rect.bottom) / 2 + controlPointSize / 2,
            paint
        )
    }
    /**
     * 判断数据是否相同
     * */
    private fun isCropImageDataEquals(oldItem:CropImageAdapter.CropImageData?,newItem:CropImageAdapter.CropImageData? ): Boolean {
        if(oldItem == null || newItem == null) return false
        return oldItem.id == newItem.id && oldItem.pageTag == newItem.pageTag && oldItem.selectTime == newItem.selectTime && oldItem.state == newItem.state && oldItem.rect == newItem.rect
    }
    /**
     * 更新数据
     * */
    fun upDateCheck() {
        // Commits the ACTIVE entry to SELECTED and clears currentRect, so the next DOWN has no
        // drag target until a rectangle is tapped again. UNSELECTED entries are collected for the
        // listener.
        var activeBitmap: CropImageAdapter.CropImageData? = null
        val notSelected = mutableListOf<CropImageAdapter.CropImageData>()
        for (i in 0 until transformedRectangles.size) {
            val data = transformedRectangles[i]
            val state = data.state
            val rect = data.rect
            if (state == RectangleState.ACTIVE) {
                //将矩形状态设置为SELECTED
                transformedRectangles[i].rect = rect
                transformedRectangles[i].state = RectangleState.SELECTED
                currentRect = null
                activeBitmap = transformedRectangles[i]
                // Called once for each ACTIVE entry, before the listener call below.
                onlySreenShot?.callOnlySreenShot()

            } else if (state == RectangleState.UNSELECTED) {
                //如果是UNSELECTED，则直接重置选中时间即可
                transformedRectangles[i].selectTime = 0L
                // SELECTED entries are neither changed nor reported. UNSELECTED ones lose any
                // leftover selectTime, which removes them from the selectTime-based numbering.
                notSelected.add(transformedRectangles[i])
            }
        }
        // rectangleNotTouchListener must be set before any path reaches here (idle poll, a tap
        // that switches rectangles, getCroppedBitmap), since it is dereferenced with !!. The crop
        // is taken after the state change above, so the returned item carries SELECTED. The list
        // holds at most one entry: the last ACTIVE rectangle found.
        rectangleNotTouchListener!!.OnRectangleNotTouch(getActiveCroppedBitmap(activeBitmap),
            notSelected,pageTag)


        invalidate()
    }

    /**
     * 触摸事件处理
     * */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        // DOWN either starts a drag on the ACTIVE rectangle or activates the rectangle under the
        // finger. MOVE resizes or moves it. UP ends the drag, may deselect on a quick tap and
        // restarts the idle timer.
        val touchX = event.x
        val touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isInTouching = true
                lastDownTime = System.currentTimeMillis()
                // 检查是否点击了当前矩形的角或边来拖拽
                if (currentRect != null) {
                    Log.e("onTouchEvent","ACTION_DOWN,currentRect != null")
                    // A hit on a corner, edge or the inside of the ACTIVE rectangle starts a drag
                    // and consumes the event, so no other rectangle can be picked through it.
                    dragMode = getDragCornerOrEdge(touchX, touchY)
                    Log.e("onTouchEvent","ACTION_DOWN,dragMode=$dragMode")
                    if (dragMode != -1) {
                        lastTouchX = touchX
                        lastTouchY = touchY
                        isDragging = true
                        return true
                    }
                }
                //检测最接近的矩形
                val closesRectangle = getClosestRectangle(touchX, touchY)
                if (closesRectangle != null) {
                    //如果之前处于拖拽，拖拽的东西，要变成没选中的变灰色，之前选中的变成绿色
                    if (currentRect != null) {
                        // Commits the rectangle that was ACTIVE before another one is picked. This
                        // runs only when a rectangle was hit, so tapping empty space keeps the
                        // current one ACTIVE.
                        upDateCheck()
                    }
                    //判断当前已经选择已经大于4个了，就直接返回
                    if (getSelectedCount() > 4) {
                        // The count is taken after the commit above and before this tap's choice.
                        // With five rectangles already not UNSELECTED, any tap on a rectangle,
                        // including one already selected, only calls RxToast.showToast.
                        RxToast.showToast("选择的区域不能超过5个")
                        return true
                    }
                    //遍历所有的矩形，匹配并设置新的状态
                    for (i in 0 until transformedRectangles.size) {
                        // Any previous ACTIVE entry is demoted to SELECTED while the tapped one
                        // becomes ACTIVE, which leaves at most one ACTIVE entry.
                        val data = transformedRectangles[i]
                        val state = data.state
                        val id = data.id
                        val rect = data.rect
                        //保存之前选中的，一般情况下只有一个，所以遍历就行了
                        if (state == RectangleState.ACTIVE) {
                            transformedRectangles[i].state = RectangleState.SELECTED
                        }
                        //判断当前是否被选中了，需要判断位置和id信息
                        if (closesRectangle.rect == rect && id == closesRectangle.id) {
                            // A rectangle keeps its first selectTime when tapped again, so its
                            // label number does not move. Entries first picked at 1,000 and 2,000
                            // stay P1 and P2 even if the first is tapped again later.
                            var lastSelectTime = System.currentTimeMillis()
                            //已有选中时间则沿用，保持下标顺序
                            if (closesRectangle.selectTime != 0L) {
                                lastSelectTime = closesRectangle.selectTime
                            }
                            transformedRectangles[i].rect = rect
                            transformedRectangles[i].state = RectangleState.ACTIVE
                            transformedRectangles[i].selectTime = lastSelectTime
                            // currentRect is the very RectF stored in the entry, so resizeRect and
                            // moveRect change the list entry directly and nothing has to be
                            // written back.
                            currentRect = rect

                        }
                    }
                }
                // Unless a drag started above, DOWN returns super.onTouchEvent. The rest of the
                // gesture reaches this view only if that call claims it, for example when the view
                // is clickable.
                invalidate()
            }

            /**
             * 用户的事件终止了
             * */
            MotionEvent.ACTION_UP -> {
                // UP records the time the idle poll measures from, and clears the touching flag
                // that blocks commits.
                isInTouching = false
                lastTouchTime = System.currentTimeMillis()
                //处理
                if (currentRect != null) {
                    // Swaps reversed edges, so the later mapping and cropping see left <= right
                    // and top <= bottom.
                    if (currentRect!!.left > currentRect!!.right) {
                        val temp = currentRect!!.left
                        currentRect!!.left = currentRect!!.right
                        currentRect!!.right = temp
                    }
                    if (currentRect!!.top > currentRect!!.bottom) {
                        val temp = currentRect!!.top
                        currentRect!!.top = currentRect!!.bottom
                        currentRect!!.bottom = temp
                    }
                }
                Log.e("onTouchEvent","ACTION_UP,dragMode=$dragMode && System.currentTimeMillis() - lastDownTime =${System.currentTimeMillis() - lastDownTime}")
                // A press shorter than 200 ms that began on the ACTIVE rectangle (dragMode set on
                // DOWN) deselects it; DOWN at 5,000 and UP at 5,150 give 150 ms. A longer press or
                // drag keeps it ACTIVE.
                if(dragMode != -1 && System.currentTimeMillis() - lastDownTime < 200){
                    Log.e("onTouchEvent","ACTION_UP,dragMode != -1 && System.currentTimeMillis() - lastDownTime < 100")
                    val  size = transformedRectangles.size
                    for(i in 0 until size){
                        if(transformedRectangles[i].state == RectangleState.ACTIVE){
                            transformedRectangles[i].state = RectangleState.UNSELECTED
                            transformedRectangles[i].selectTime = 0
                            lastTouchTime = 0
                            // Zero lastTouchTime plus the post makes the poll run right away and
                            // call upDateCheck. That reports the deselected rectangle among the
                            // unselected ones, provided the listener and a bitmap are set.
                            myHandler.post(checkLastNoTouchRunnable)
                        }
                        //将当前的拖走置为null
                        currentRect = null
                    }
                }
                // Counts ACTIVE and SELECTED entries, the same rule as getSelectedCount, and
                // reports the count after every UP, whether anything changed or not.
                var count = 0
                transformedRectangles.forEach {
                    if(it.state != RectangleState.UNSELECTED){
                        count++
                    }
                }
                //回调
                onRectangleSelectListener?.OnRectangleSelectNumber(count)
                // Drag state is reset on every UP, so the next gesture must hit a corner, an edge
                // or the inside again on DOWN.
                isDragging = false
                dragMode = -1
                invalidate()
            }
            /**
             * 移动坐标处理
             * */
            MotionEvent.ACTION_MOVE -> {
                // Moves act only while a drag that started on DOWN is running; otherwise the event
                // goes to super.onTouchEvent. Modes 0 to 7 follow the finger's absolute position,
                // and mode 8 moves by the delta from the previous event.
                isInTouching = true
                if (isDragging && currentRect != null) {
                    when (dragMode) {
                        0, 1, 2, 3, 4, 5, 6, 7 -> resizeRect(currentRect!!, touchX, touchY)
                        8 -> moveRect(currentRect!!, touchX - lastTouchX, touchY - lastTouchY)
                    }
                    rectangleNearBottomListener?.let {
                        // Example: with height 2000 and bottomHeight 300, a bottom edge at 1750
                        // reports true and one at 1650 reports false. The listener is told on
                        // every move, not only when the answer changes.
                        if (currentRect!!.bottom > height - it.bottomHeight) {
                            it.onRectangleNearBottom(true)
                        } else {
                            it.onRectangleNearBottom(false)
                        }

                    }
                    //上一次的位置
                    lastTouchX = touchX
                    // Storing the position on each move keeps the mode 8 deltas incremental;
                    // otherwise each event would add the whole distance since DOWN.
                    lastTouchY = touchY
                    invalidate()
                    return true
                }
            }
            // CANCEL restarts the idle timer like UP, but skips the quick-tap check and the count
            // callback.
            MotionEvent.ACTION_CANCEL ->{
                lastTouchTime = System.currentTimeMillis()
                isInTouching = false
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Clamps the shift so the rectangle stays within the displayed bitmap and keeps its size. With
     * the bitmap spanning x 0 to 500, a rectangle from 10 to 110 moved by dx -20 would start at
     * -10, so dx becomes 0 - 10 = -10 and the rectangle ends at 0 to 100.
     */
    private fun moveRect(rect: RectF, dx: Float, dy: Float) {
        val newLeft = rect.left + dx
        val newTop = rect.top + dy
        val newRight = rect.right + dx
        val newBottom = rect.bottom + dy

        val minX = offsetX
        val minY = offsetY
        val maxX = offsetX + (bitmap?.width ?: 0) * scale
        val maxY = offsetY + (bitmap?.height ?: 0) * scale

        var effectiveDx = dx
        var effectiveDy = dy

        // Only one bound per axis is applied, and the low bound is checked first.
        if (newLeft < minX) {
            effectiveDx = minX - rect.left
        } else if (newRight > maxX) {
            effectiveDx = maxX - rect.right
        }

        if (newTop < minY) {
            effectiveDy = minY - rect.top
        } else if (newBottom > maxY) {
            effectiveDy = maxY - rect.bottom
        }

        rect.offset(effectiveDx, effectiveDy)
    }

    /**
     * Checks run in order, so corners win over edges and edges win over the inside. For a
     * rectangle from 100,100 to 300,200, a touch at 110,190 is 10 px from the left and bottom
     * edges and gives corner 2. A touch at 200,150 is at least 50 px from every edge and gives 8.
     * Corner and edge zones also reach 30 px outside the rectangle.
     */
    private fun getDragCornerOrEdge(touchX: Float, touchY: Float): Int {
        currentRect?.let { rect ->
            when {
                // Corners
                abs(touchX - rect.left) < dragCornerOrEdgeDistance && abs(touchY - rect.top) < dragCornerOrEdgeDistance -> return 0
                abs(touchX - rect.right) < dragCornerOrEdgeDistance && abs(touchY - rect.top) < dragCornerOrEdgeDistance -> return 1
                abs(touchX - rect.left) < dragCornerOrEdgeDistance && abs(touchY - rect.bottom) < dragCornerOrEdgeDistance -> return 2
                abs(touchX - rect.right) < dragCornerOrEdgeDistance && abs(touchY - rect.bottom) < dragCornerOrEdgeDistance -> return 3

                // Edges
                abs(touchX - rect.left) < dragCornerOrEdgeDistance && touchY in rect.top..rect.bottom -> return 4 // left edge
                abs(touchX - rect.right) < dragCornerOrEdgeDistance && touchY in rect.top..rect.bottom -> return 5 // right edge
                abs(touchY - rect.top) < dragCornerOrEdgeDistance && touchX in rect.left..rect.right -> return 6 // top edge
                abs(touchY - rect.bottom) < dragCornerOrEdgeDistance && touchX in rect.left..rect.right -> return 7 // bottom edge

                // Inside the rectangle
                touchX > rect.left && touchX < rect.right && touchY > rect.top && touchY < rect.bottom -> return 8
            }
        }
        // -1 when nothing is ACTIVE or the touch misses every zone; ACTION_DOWN then looks for
        // another rectangle to activate.
        return -1
    }

    /**
     * Keeps at least 1 px between opposite edges and keeps the dragged edge inside the displayed
     * bitmap. Where the rectangle lies outside those bounds, the 1 px gap wins.
     */
    private fun resizeRect(rect: RectF, touchX: Float, touchY: Float) {
        val minX = offsetX
        val minY = offsetY
        val maxX = offsetX + (bitmap?.width ?: 0) * scale
        val maxY = offsetY + (bitmap?.height ?: 0) * scale

        // Mode 8 has no branch here because moveRect handles it.
        when (dragMode) {
            0 -> { // Top-left
                // Example: with right at 300 and minX 0, dragging the top-left corner to x 350
                // gives max(350, 0) = 350 and then min(350, 299) = 299, so the left edge stops 1
                // px short of the right edge.
                rect.left = touchX.coerceAtLeast(minX).coerceAtMost(rect.right - 1)
                rect.top = touchY.coerceAtLeast(minY).coerceAtMost(rect.bottom - 1)
            }

            1 -> { // Top-right
                // For right and bottom, the 1 px gap is applied first and the bitmap bound last,
                // the reverse of left and top, so the bitmap bound decides when the two conflict.
                rect.right = touchX.coerceAtLeast(rect.left + 1).coerceAtMost(maxX)
                rect.top = touchY.coerceAtLeast(minY).coerceAtMost(rect.bottom - 1)
            }

            2 -> { // Bottom-left
                rect.left = touchX.coerceAtLeast(minX).coerceAtMost(rect.right - 1)
                rect.bottom = touchY.coerceAtLeast(rect.top + 1).coerceAtMost(maxY)
            }

            3 -> { // Bottom-right
                rect.right = touchX.coerceAtLeast(rect.left + 1).coerceAtMost(maxX)
                rect.bottom = touchY.coerceAtLeast(rect.top + 1).coerceAtMost(maxY)
            }

            4 -> { // left edge
                rect.left = touchX.coerceAtLeast(minX).coerceAtMost(rect.right - 1)
            }

            5 -> { // right edge
                rect.right = touchX.coerceAtLeast(rect.left + 1).coerceAtMost(maxX)
            }

            6 -> { // top edge
                rect.top = touchY.coerceAtLeast(minY).coerceAtMost(rect.bottom - 1)
            }

            7 -> { // bottom edge
                rect.bottom = touchY.coerceAtLeast(rect.top + 1).coerceAtMost(maxY)
            }

        }
    }

    /**
     * 获取点击了哪个矩形
     * */
    private fun getClosestRectangle(x: Float, y: Float): CropImageAdapter.CropImageData? {
        // Among rectangles containing the point, returns the one whose center is nearest, or null
        // when the point is in none. The strict < keeps the earlier entry on a tie, for example
        // centers at x 150 and 250 with a touch at x 200. RectF.contains treats the right and
        // bottom edges as outside.
        var closestRectangle: CropImageAdapter.CropImageData? = null

        var  minDistance = Float.MAX_VALUE
        transformedRectangles.forEach { data ->
            val rect = data.rect
            if (rect.contains(x, y)) {
                val centerX = (rect.left + rect.right) / 2
                val centerY = (rect.top + rect.bottom) / 2
                val distance = sqrt((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y))
                if (distance < minDistance) {
                    minDistance = distance
                    closestRectangle = data
                }
            }
        }

        return closestRectangle
    }

    /**
     * 绘制下标号
     * */
    private fun drawRectangleIndex(
        canvas: Canvas,
        cropImageData: CropImageAdapter.CropImageData,
        index: Int,
        paintColor: Int
    ) {
        // The oval uses its own Paint, while the text uses the shared paint, whose size and color
        // carry over to later drawing in onDraw.
        val backPaint = Paint().apply {
            color = paintColor
            style = Paint.Style.FILL
        }
        paint.textSize = 40f
        // 绘制椭圆背景
        val textWidth = paint.measureText("P${getCurrentRectIndex(cropImageData.id)}")
        // Example: a text width of 60 gives an oval 60 + 2 * 30 = 120 px wide and 40 + 2 * 30 =
        // 100 px tall, centered on the rectangle. The number shown comes from getCurrentRectIndex,
        // so it follows the layout-wide order.
        val rectHeight = 40f // 文本区域高度
        val otherPadding = 30f
        canvas.drawOval(
            RectF(
                (cropImageData.rect.left + cropImageData.rect.right) / 2 - textWidth / 2 - otherPadding,
                (cropImageData.rect.top + cropImageData.rect.bottom) / 2 - rectHeight / 2 - otherPadding,
                (cropImageData.rect.left + cropImageData.rect.right) / 2 + textWidth / 2 + otherPadding,
                (cropImageData.rect.top + cropImageData.rect.bottom) / 2 + rectHeight / 2 + otherPadding
            ),
            backPaint
        )

        // 绘制文本
        paint.color = Color.WHITE
        // Shifting the center by half of descent + ascent (ascent is negative) puts the middle of
        // the text on the rectangle's center line.
        val textY =
            (cropImageData.rect.top + cropImageData.rect.bottom) / 2 - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(
            "P${getCurrentRectIndex(cropImageData.id)}",
            (cropImageData.rect.left + cropImageData.rect.right) / 2 - textWidth / 2,
            textY,
            paint
        )
    }

    //获取当前矩形的序号，要根据时间顺序来，先选中的在前，后选中的在后
    fun getRectangleIndexBySelectTime(rectangleData: CropImageAdapter.CropImageData): Int {
        // Only entries with a selectTime count, sorted oldest first, and the result is 1-based, or
        // -1 when not found. A picked at 5,000 and B at 3,000 give B 1 and A 2. Entries match on
        // equal coordinates and state, so two with identical rectangles and state share the first
        // one's number.
        val sortedRectangles = transformedRectangles
            .filter { it.selectTime != 0L }   //过滤出选中的
            .sortedBy { it.selectTime }       //先选中的在前
        val index =
            sortedRectangles.indexOfFirst { it.rect == rectangleData.rect && it.state == rectangleData.state }
        return if (index != -1) index + 1 else -1
    }

    /**
     * 剪切激活的图片
     */
    fun getActiveCroppedBitmap(cropImageData: CropImageAdapter.CropImageData?): MutableList<CropImageAdapter.CropImageData> {
        // Crops the bitmap for the given entry only. The result is empty when there is no bitmap,
        // the entry is null or no stored entry equals it.
        val resultList = mutableListOf<CropImageAdapter.CropImageData>()
        bitmap?.let { bmp ->
            if (cropImageData == null) {
                return resultList
            }
            transformedRectangles.forEach { data ->
                if (data == cropImageData) {
                    val rect = data.rect
                    // Maps view coordinates back to bitmap pixels with the inverse of the draw
                    // mapping, truncating toward zero and clamping each edge to the bitmap. With
                    // scale 0.5 and offsetX 100, a left edge at 300 gives (300 - 100) / 0.5 = 400.
                    val left = ((rect.left - offsetX) / scale).toInt().coerceIn(0, bmp.width)
                    val top = ((rect.top - offsetY) / scale).toInt().coerceIn(0, bmp.height)
                    val right = ((rect.right - offsetX) / scale).toInt().coerceIn(0, bmp.width)
                    val bottom = ((rect.bottom - offsetY) / scale).toInt().coerceIn(0, bmp.height)
                    // A zero-size region is widened to 1 px, because Bitmap.createBitmap rejects a
                    // zero width or height.
                    val width = (right - left).coerceAtLeast(1)
                    val height = (bottom - top).coerceAtLeast(1)
                    // 直接裁剪原始位图
                    val croppedBitmap = Bitmap.createBitmap(bmp, left, top, width, height)
                    // The returned rect is in bitmap pixels, unlike the stored rect in view
                    // coordinates, and pageTag is the view's current tag rather than the entry's.
                    resultList.add(
                        CropImageAdapter.CropImageData(
                            croppedBitmap,
                            state = data.state,
                            selectIndex = 0,
                            selectTime = data.selectTime,
                            id = data.id,
                            pageTag = pageTag,
                            rect = RectF(
                                left.toFloat(),
                                top.toFloat(),
                                right.toFloat(),
                                bottom.toFloat()
                            )
                        )
                    )
                }
            }
        }
        return resultList
    }
    /**
     * 存储切图
     * */
    fun getCroppedBitmap(): MutableList<CropImageAdapter.CropImageData> {
        // Commits any ACTIVE entry first, so it is returned as SELECTED and the not-touch listener
        // is called. Every non-UNSELECTED entry is then cropped with the same mapping as
        // getActiveCroppedBitmap, and the result is empty when no bitmap is set.
        upDateCheck()
        val resultList = mutableListOf<CropImageAdapter.CropImageData>()
        bitmap?.let { bmp ->
            transformedRectangles.forEach { data ->
                if (data.state != RectangleState.UNSELECTED) {
                    val rect = data.rect
                    val left = ((rect.left - offsetX) / scale).toInt().coerceIn(0, bmp.width)
                    val top = ((rect.top - offsetY) / scale).toInt().coerceIn(0, bmp.height)
                    val right = ((rect.right - offsetX) / scale).toInt().coerceIn(0, bmp.width)
                    val bottom = ((rect.bottom - offsetY) / scale).toInt().coerceIn(0, bmp.height)
                    val maxWidth = right - left
                    val maxHeight = bottom - top
                    val width = maxWidth.coerceAtLeast(1)
                    val height = maxHeight.coerceAtLeast(1)
                    // 直接裁剪原始位图
                    val croppedBitmap = Bitmap.createBitmap(bmp, left, top, width, height)
                    resultList.add(
                        CropImageAdapter.CropImageData(
                            croppedBitmap,
                            state = data.state,
                            selectIndex = 0,
                            selectTime = data.selectTime,
                            id = data.id, pageTag = pageTag,
                            rect = RectF(
                                left.toFloat(),
                                top.toFloat(),
                                right.toFloat(),
                                bottom.toFloat()
                            )
                        )
                    )
                }
            }
        }
        return resultList
    }
    /**
     * 获取图片的数据，不切割
     * */
    fun getCroppedDataNoBitmap(): MutableList<CropImageAdapter.CropImageData> {
        // Same regions as getCroppedBitmap, but without cropping or the commit step, so an ACTIVE
        // entry comes back as ACTIVE and the bitmap field is null.
        val resultList = mutableListOf<CropImageAdapter.CropImageData>()
        bitmap?.let { bmp ->
            transformedRectangles.forEach { data ->
                if (data.state != RectangleState.UNSELECTED) {
                    val rect = data.rect
                    val left = ((rect.left - offsetX) / scale).toInt().coerceIn(0, bmp.width)
                    val top = ((rect.top - offsetY) / scale).toInt().coerceIn(0, bmp.height)
                    val right = ((rect.right - offsetX) / scale).toInt().coerceIn(0, bmp.width)
                    val bottom = ((rect.bottom - offsetY) / scale).toInt().coerceIn(0, bmp.height)
                    val maxWidth = right - left
                    val maxHeight = bottom - top
                    val width = maxWidth.coerceAtLeast(1)
                    val height = maxHeight.coerceAtLeast(1)
                    resultList.add(
                        CropImageAdapter.CropImageData(
                            null,
                            state = data.state,
                            selectIndex = 0,
                            selectTime = data.selectTime,
                            id = data.id, pageTag = pageTag,
                            rect = RectF(
                                left.toFloat(),
                                top.toFloat(),
                                right.toFloat(),
                                bottom.toFloat()
                            )
                        )
                    )
                }
            }
        }
        return resultList
    }

    /**
     * 选中的个数
     * */
    fun getSelectedCount(): Int {
        var count = 0
        for (i in 0 until transformedRectangles.size) {
            if (transformedRectangles[i].state != RectangleState.UNSELECTED) {
                count++
            }
        }
        return count
    }

    fun setBitmap(bitmap: Bitmap?) {
        // Only the bitmap, and in the overload pageTag, are replaced; existing rectangles keep
        // their view coordinates. A non-null bitmap enables the idle commit and null disables it.
        this.bitmap = bitmap
        if (bitmap != null)
            isCheckLastNoTouch = true
        else isCheckLastNoTouch = false
        invalidate()
    }

    fun setBitmap(bitmap: Bitmap?, tag: String) {
        this.bitmap = bitmap
        this.pageTag = tag
        if (bitmap != null)
            isCheckLastNoTouch = true
        else isCheckLastNoTouch = false
        invalidate()
    }

    /**
     * 是否检查最后一次没有操作
     * */
    var isCheckLastNoTouch = false
    //获取非激活状态区域的切图数据
    fun getCurrentCroppedBitmap(): MutableList<CropImageAdapter.CropImageData> {
        // Crops every entry that is not ACTIVE, SELECTED and UNSELECTED alike, with the same
        // mapping as getCroppedBitmap, and commits nothing first.
        val resultList = mutableListOf<CropImageAdapter.CropImageData>()
        bitmap?.let { bmp ->
            transformedRectangles.forEach { data ->
                if (data.state != RectangleState.ACTIVE) {
                    val rect = data.rect
                    val left = ((rect.left - offsetX) / scale).toInt().coerceIn(0, bmp.width)
                    val top = ((rect.top - offsetY) / scale).toInt().coerceIn(0, bmp.height)
                    val right = ((rect.right - offsetX) / scale).toInt().coerceIn(0, bmp.width)
                    val bottom = ((rect.bottom - offsetY) / scale).toInt().coerceIn(0, bmp.height)
                    val maxWidth = right - left
                    val maxHeight = bottom - top
                    val width = maxWidth.coerceAtLeast(1)
                    val height = maxHeight.coerceAtLeast(1)
                    // 直接裁剪原始位图
                    val croppedBitmap = Bitmap.createBitmap(bmp, left, top, width, height)
                    resultList.add(
                        CropImageAdapter.CropImageData(
                            croppedBitmap,
                            state = data.state,
                            selectIndex = 0,
                            selectTime = data.selectTime,
                            id = data.id, pageTag = pageTag,
                            rect = RectF(
                                left.toFloat(),
                                top.toFloat(),
                                right.toFloat(),
                                bottom.toFloat()
                            )
                        )
                    )
                }
            }
        }
        return resultList
    }

    //获取当前页面的图片
    fun getBitmap(): Bitmap? {
        return bitmap
    }
    //根据id取消选中状态
    fun cancleSelect(currentId: String) {
        // Entries with a matching id become UNSELECTED with no selectTime. The poll is started
        // with lastTouchTime 0, so its next run reports them through upDateCheck when no finger is
        // down. currentRect is cleared whenever the list has entries, whether an id matched or
        // not.
        for (i in 0 until transformedRectangles.size) {
            val data = transformedRectangles[i]
            val dataId = data.id
            if(TextUtils.equals(dataId, currentId)) {
                //取消选择
                transformedRectangles[i].state = RectangleState.UNSELECTED
                transformedRectangles[i].selectTime = 0
                lastTouchTime = 0
                myHandler.post(checkLastNoTouchRunnable)
            }
            //将当前的拖走置为null
            currentRect = null
        }
    }
    //获取当前矩形的index
    fun getCurrentRectIndex(id: String): Int {
        // Renumbers every entry in the layout-wide map. UNSELECTED ones are reset to 0, and the
        // rest, sorted by selectTime, get 1, 2, 3 in order; times 100, 300 and 200 give 1, 3 and
        // 2. The map's entries are changed in place.
        getTotalCropImageData()?.let {
            //先将没有被选中的时间清空
            it.values.filter {  it.state == RectangleState.UNSELECTED }.forEach {
                it.selectIndex=0
                it.selectTime = 0
            }
            //将选中的取出来重新计算
            val allSelectData = it.values.filter { it.state != RectangleState.UNSELECTED }.sortedBy { it.selectTime }
            allSelectData.forEachIndexed { index, cropImageData ->
                cropImageData.selectIndex = index+1
            }
            // An id in the map returns its new number, which is 0 if the entry is UNSELECTED, and
            // an unknown id gets count + 1. With no layout set, the method returns 0.
            return it[id]?.let {
                it.selectIndex
            }?:allSelectData.size+1
        }
        return 0
    }
    //所在的layout
    @set:JvmName("updateLiveCropLayout")
    var liveCropLayout: LiveCropLayout? = null
    /**
     * The setter has its own JVM name because the property setter would otherwise clash with this
     * method. The layout supplies the id map used for label numbers; without it every label reads
     * P0.
     */
    fun setLiveCropLayout(layout: LiveCropLayout?) {
        liveCropLayout = layout
    }
    //获取所有的id信息
    fun getTotalCropImageData(): HashMap<String, CropImageAdapter.CropImageData>? {
        return liveCropLayout?.getTotalCropImageData()
    }
    //更新扫描到到数据
    fun upDateCropImageData(
        id: String,
        cropImageData: CropImageAdapter.CropImageData
    ) {
        // Swaps in the new object for the first entry with that id and stops. Nothing happens when
        // no id matches, and no redraw is requested.
        val totalSize = transformedRectangles.size
        for (i in 0 until totalSize) {
            if(transformedRectangles[i].id == id ){
                transformedRectangles[i] = cropImageData
                return
            }
        }
    }
    //设置没有触摸的回调
    fun setOnRectangleNotTouchListener(rectangleNotTouchListener: OnRectangleNotTouchListener) {
        // Registering the listener starts the idle poll, which still needs a bitmap before it
        // commits anything.
        this.rectangleNotTouchListener = rectangleNotTouchListener
        myHandler.post(checkLastNoTouchRunnable)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The idle poll stops while the view is detached and starts again when it comes back.
        if (rectangleNotTouchListener != null) myHandler.post(checkLastNoTouchRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        myHandler.removeCallbacks(checkLastNoTouchRunnable)
    }
    /**
     * 设置选中的回调
     * */
    fun setRectangleSelectListener(onRectangleSelectListener:OnRectangleSelectListener){
        this.onRectangleSelectListener = onRectangleSelectListener
    }
    /**
     * 设置一个到达底部的回调
     * */
    fun setNearBottomListener(rectangleNearBottomListener:OnRectangleNearBottomListener){
        this.rectangleNearBottomListener = rectangleNearBottomListener
    }
    //    清空所有的选中状态
    fun clearSelectedRect(){
        // Removes every rectangle, not only the selected ones, and drops the drag target; no
        // listener is told.
        transformedRectangles.clear()
        currentRect = null
        invalidate()
    }

    enum class CustomViewStaus {//状态集合
        HAVE_INFOR,
        NOT_HAVE_INFOR
    }
}
