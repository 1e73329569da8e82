/*
 * A custom two-state toggle drawn entirely on a Canvas: a grey pill background, a circular thumb,
 * and two labels that cross-fade as the thumb moves. Changing isChecked animates currentThumbX and
 * the thumb colour over 300 ms. onDraw derives both label opacities from that thumb position, so
 * the position alone drives the visible state. onMeasure fixes the height at 32dp and sizes the
 * width to fit the wider label. onSizeChanged then computes the radii and text positions and snaps
 * the thumb; this must happen before the first draw, because updateThumbPosition does nothing
 * while width is 0.
 */
package com.soldalio.tablelampandroid.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.soldalio.tablelampandroid.R
import kotlin.math.max

class HeuristicSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 画笔
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 状态
    var isChecked: Boolean = false
        set(value) {
            // Only a real change animates and notifies; assigning the current value again does
            // nothing, so listeners never get duplicate callbacks.
            if (field != value) {
                field = value
                updateThumbPosition(true)
                // The listener fires immediately with the new value, before the 300 ms animation
                // has finished.
                onCheckedChangeListener?.invoke(value)
            }
        }

    /**
     * There is a single listener slot; setOnCheckedChangeListener replaces any earlier listener.
     */
    private var onCheckedChangeListener: ((Boolean) -> Unit)? = null

    // 属性
    private val checkedText = "启发式"
    private val uncheckedText = "辅导式"

    // 颜色
    private val bgColor = Color.parseColor("#FFCCCCCC")
    private val thumbColorOn = ContextCompat.getColor(context, R.color.text_orange)
    private val thumbColorOff = ContextCompat.getColor(context, R.color.text_orange)
    private val textColor = Color.WHITE

    // 尺寸
    private var thumbRadius = 0f
    private var padding = 0f
    private var cornerRadius = 0f

    // 动画
    private var animator: ValueAnimator? = null
    /**
     * Centre X of the thumb in px; onDraw turns it into the cross-fade progress of the labels.
     */
    private var currentThumbX = 0f

    // 预计算文本位置
    private var checkedTextX = 0f
    private var uncheckedTextX = 0f
    private var textY = 0f

    init {
        // 初始化画笔
        bgPaint.color = bgColor
        thumbPaint.color = thumbColorOff
        textPaint.color = textColor
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.textAlign = Paint.Align.LEFT // 左对齐

        // Set here because onMeasure and onSizeChanged both read padding.
        padding = dp2px(3f)
        textPaint.textSize = sp2px(13f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultHeight = dp2px(32f).toInt()

        // 计算文本所需的最小宽度
        val checkedTextWidth = textPaint.measureText(checkedText)
        val uncheckedTextWidth = textPaint.measureText(uncheckedText)
        val maxTextWidth = max(checkedTextWidth, uncheckedTextWidth)

        // 计算控件总宽度：滑块直径 + 两端padding + 文本间距 + 最宽文本 + 末端留白
        val defaultWidth = (defaultHeight - 2 * padding) + padding + dp2px(6f) + maxTextWidth + padding + dp2px(8f)

        // resolveSize lets an EXACTLY spec override the width and an AT_MOST spec cap it; the
        // height stays 32dp whatever the spec says.
        val width = resolveSize(defaultWidth.toInt(), widthMeasureSpec)
        setMeasuredDimension(width, defaultHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornerRadius = h / 2f
        // The thumb fits inside the vertical padding; for example, h=32dp and padding=3dp give a
        // radius of 13dp.
        thumbRadius = (h - padding * 2) / 2f

        // 初始位置
        updateThumbPosition(false)

        // 计算文本垂直居中位置
        val fm = textPaint.fontMetrics
        // ascent is negative, so subtracting half of (descent+ascent) moves the baseline down
        // until the glyphs are vertically centred.
        textY = height / 2f - (fm.descent + fm.ascent) / 2f

        // 预计算水平起始位置
        checkedTextX = dp2px(8f)
        // checkedText starts near the left edge, where it is visible while the thumb sits on the
        // right. uncheckedText starts just past the thumb's diameter, to the right of the thumb's
        // left-hand resting place.
        uncheckedTextX = padding + (h - 2 * padding) + dp2px(6f)
    }

    private fun updateThumbPosition(animate: Boolean) {
        // Before layout there is no width to compute a target from; onSizeChanged calls this again
        // once a size exists.
        if (width <= 0) return
        val targetX = if (isChecked) {
            // For example, width 100, padding 3 and radius 13 put the checked thumb at 84 and the
            // unchecked thumb at 16.
            width - padding - thumbRadius
        } else {
            padding + thumbRadius
        }

        if (animate) {
            startAnimation(targetX)
        } else {
            // Cancelling first stops a running animation from overwriting the snapped position on
            // its next frame.
            animator?.cancel()
            currentThumbX = targetX
            thumbPaint.color = if (isChecked) thumbColorOn else thumbColorOff
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制背景
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, bgPaint)

        // 计算进度比例 (0f=左/未选中, 1f=右/选中)
        val range = (width - 2 * padding) - (2 * thumbRadius)
        val distance = currentThumbX - padding - thumbRadius
        val progress = if (range > 0) {
            (distance / range).coerceIn(0f, 1f)
        } else {
            // This fallback covers a view too narrow for any travel, and avoids dividing by zero.
            if (isChecked) 1f else 0f
        }

        // 绘制文字
        // 1. 启发式 (左侧)，透明度随 progress 变化
        // 注意：文字内容是常驻的，只是 alpha 变了
        textPaint.alpha = (255 * progress).toInt()
        canvas.drawText(
            checkedText,
            checkedTextX,
            textY,
            textPaint
        )

        // 2. 辅导式 (右侧)，透明度随 1 - progress 变化
        textPaint.alpha = (255 * (1 - progress)).toInt()
        canvas.drawText(
            uncheckedText,
            uncheckedTextX,
            textY,
            textPaint
        )

        // 绘制滑块
        canvas.drawCircle(currentThumbX, height / 2f, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while disabled lets the event pass on without toggling.
        if (!isEnabled) return false

        when (event.action) {
            // ACTION_DOWN is consumed by returning true, which is what lets ACTION_UP reach this
            // view; only the release toggles.
            MotionEvent.ACTION_UP -> {
                toggle()
                // toggle runs before performClick, so any click listener already sees the new
                // state.
                performClick()
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    fun toggle() {
        // This goes through the isChecked setter, so it animates and notifies the listener.
        isChecked = !isChecked
    }

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        this.onCheckedChangeListener = listener
    }

    private fun startAnimation(targetX: Float) {
        animator?.cancel()
        // Starting from the current position and colour lets a reversal mid-animation continue
        // without a jump.
        val startX = currentThumbX
        val startColor = thumbPaint.color
        val endColor = if (isChecked) thumbColorOn else thumbColorOff

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val v = it.animatedFraction
                // v follows the decelerate curve from 0 to 1; for example, start 16, target 84 and
                // v=0.5 give 50.
                currentThumbX = startX + (targetX - startX) * v

                // 颜色渐变
                val color = evaluateColor(v, startColor, endColor)
                thumbPaint.color = color
                invalidate()
            }
            start()
        }
    }

    /**
     * Uses the display metrics; the sp variant below also follows the user's font scale.
     */
    private fun dp2px(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics
        )
    }

    private fun sp2px(sp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics
        )
    }

    /**
     * Blends each ARGB channel linearly and truncates with toInt; for example, fraction 0.5
     * between channel values 0 and 200 gives 100.
     */
    private fun evaluateColor(fraction: Float, startValue: Int, endValue: Int): Int {
        val startA = (startValue shr 24) and 0xff
        val startR = (startValue shr 16) and 0xff
        val startG = (startValue shr 8) and 0xff
        val startB = startValue and 0xff

        val endA = (endValue shr 24) and 0xff
        val endR = (endValue shr 16) and 0xff
        val endG = (endValue shr 8) and 0xff
        val endB = endValue and 0xff

        return ((startA + (fraction * (endA - startA)).toInt()) shl 24) or
                ((startR + (fraction * (endR - startR)).toInt()) shl 16) or
                ((startG + (fraction * (endG - startG)).toInt()) shl 8) or
                (startB + (fraction * (endB - startB)).toInt())
    }
}
