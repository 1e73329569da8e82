package com.soldalio.tablelampandroid.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.soldalio.baselibrary.R
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

/**
 * Voice input wave: a row of rounded bars that travel as a sine wave while animating. The wave's
 * amplitude follows the last volume level set (0.0 to 1.0); stopped, the bars lie flat.
 */
class VoiceWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorPrimary)
    }
    private val barCount = 20
    private val rect = RectF()
    private var phase = 0f
    private var volume = 0f
    private var isAnimating = false
    private var isPaused = false

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            phase += 0.15f
            if (phase > 2 * PI) phase -= (2 * PI).toFloat()
            invalidate()
        }
    }

    /** 开始波形动画 */
    fun startAnimation() {
        if (!isAnimating) {
            isAnimating = true
            isPaused = false
            animator.start()
        }
    }

    /** 停止波形动画，波形回到平直 */
    fun stopAnimation() {
        if (isAnimating) {
            isAnimating = false
            isPaused = false
            animator.cancel()
            volume = 0f
            invalidate()
        }
    }

    /** 暂停波形动画，保留当前波形 */
    fun pauseAnimation() {
        if (isAnimating && !isPaused) {
            isPaused = true
            animator.pause()
        }
    }

    /** 继续已暂停的波形动画 */
    fun resumeAnimation() {
        if (isAnimating && isPaused) {
            isPaused = false
            animator.resume()
        }
    }

    /**
     * 更新音量级别
     *
     * @param volume 音量级别，范围 0.0 ~ 1.0
     */
    fun setVolumeLevel(volume: Float) {
        this.volume = volume.coerceIn(0f, 1f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentWidth = (width - paddingLeft - paddingRight).toFloat()
        val contentHeight = (height - paddingTop - paddingBottom).toFloat()
        if (contentWidth <= 0f || contentHeight <= 0f) return
        // Bars and gaps share the width equally.
        val barWidth = contentWidth / (barCount * 2 - 1)
        val minHeight = contentHeight * 0.1f
        val centerY = paddingTop + contentHeight / 2f
        for (i in 0 until barCount) {
            val wave = if (isAnimating) abs(sin(phase + i * 0.5f)) else 0f
            // Quiet input still moves the bars a little, so the wave shows that the microphone is on.
            val level = 0.2f + 0.8f * volume
            val barHeight = minHeight + (contentHeight - minHeight) * wave * level
            val left = paddingLeft + i * barWidth * 2
            rect.set(left, centerY - barHeight / 2f, left + barWidth, centerY + barHeight / 2f)
            canvas.drawRoundRect(rect, barWidth / 2f, barWidth / 2f, paint)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }
}
