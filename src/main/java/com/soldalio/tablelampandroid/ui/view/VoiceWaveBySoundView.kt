/*
 * Draws 28 vertically centred rounded bars whose heights are driven by a looping ValueAnimator.
 * Each frame update advances a shared phase, computes a target height for every bar and eases the
 * bar toward it. Above volume 0.3 the targets follow three drifting Gaussian peaks, scaled by
 * volume and jittered randomly. At or below 0.3 a single cosine bump sweeps across the bars.
 * Callers feed setVolumeLevel continuously, drive the animation with start, pause, resume and
 * stop, and switch between the normal and cancel colours.
 */
package com.soldalio.tablelampandroid.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.soldalio.baselibrary.R
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.min
import kotlin.math.sin

class VoiceWaveBySoundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val waveCount = 28
    private var waveWidth = 8f
    private var waveSpacing = 8f
    private var minHeight = 20f
    private var maxHeight = 100f
    /**
     * These are the heights actually drawn, in px, eased toward each frame's target.
     */
    private var waveHeights = FloatArray(waveCount) { minHeight }
    private var targetHeights = FloatArray(waveCount) { minHeight }

    private var normalColor = ContextCompat.getColor(context, R.color.colorPrimary)
    private var cancelColor = Color.parseColor("#FFFF3737")
    /**
     * Clamped to 0..1; 0.3 is the threshold between the voice pattern and the idle sweep.
     */
    private var currentVolume = 0f
    private var hasVoice = false
    /**
     * Both modes share this phase, which wraps into 0..2π.
     */
    private var phase = 0f
    private var tickAnimator: ValueAnimator? = null
    private var isCancelState = false
    private var isAnimating = false
    private var isPaused = false

    /**
     * 返回音频波形动画状态
     *
     * @return true 表示动画正在运行，false 表示未运行
     */
    fun isAnimating(): Boolean = isAnimating

    /**
     * 返回音频波形动画暂停状态
     *
     * @return true 表示已暂停，false 表示未暂停
     */
    fun isPaused(): Boolean = isPaused

    init {
        paint.color = normalColor
        paint.strokeCap = Paint.Cap.ROUND
        // The animator is only created here; startAnimation is what runs it.
        setupAnimator()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            calculateDimensions(w, h)
        }
    }

    private fun calculateDimensions(width: Int, height: Int) {
        val availableWidth = width - paddingLeft - paddingRight
        val availableHeight = height - paddingTop - paddingBottom
        if (availableWidth > 0) {
            // Each bar plus its gap uses 1.8 bar widths. For example, 504px of width gives bars of
            // 10 and gaps of 8, a total of 496, and onDraw centres the leftover 8px.
            waveWidth = availableWidth / (waveCount * 1.8f)
            waveSpacing = waveWidth * 0.8f
        }
        if (availableHeight > 0) {
            // For example, 100px of height gives a max of 80 and a min of 8; every bar is reset so
            // old heights on the previous scale are not carried over.
            maxHeight = availableHeight * 0.8f
            minHeight = maxHeight * 0.1f
            for (i in waveHeights.indices) {
                waveHeights[i] = minHeight
                targetHeights[i] = minHeight
            }
        }
    }

    private fun setupAnimator() {
        tickAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            // The animated value is ignored. Each update advances the phase by a fixed 0.03
            // regardless of elapsed time, so one phase cycle takes about 210 updates.
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener {
                updateWaveHeights()
                invalidate()
            }
        }
    }

    private fun updateWaveHeights() {
        phase += 0.03f
        if (phase > 2 * PI) phase -= 2 * PI.toFloat()

        for (i in 0 until waveCount) {
            var targetHeight: Float

            if (currentVolume > 0.3f) {
                // The three peak centres wobble around bars 14 (±1.2), 7 (±1.5) and 21 (±1.5).
                val voiceCenter = waveCount / 2f + sin(phase * 1.5f) * 1.2f
                val voiceLeft = waveCount * 0.25f + sin(phase * 1.2f + 2f) * 1.5f
                val voiceRight = waveCount * 0.75f + sin(phase * 1.3f + 4f) * 1.5f

                val distCenter = abs(i - voiceCenter)
                val distLeft = abs(i - voiceLeft)
                val distRight = abs(i - voiceRight)

                val sigma = 1.5f
                // With sigma 1.5, a bar 1.5 away gets exp(-0.5) ≈ 0.61 of the peak and a bar 3
                // away about 0.14.
                val centerPeak = exp(-(distCenter * distCenter) / (2 * sigma * sigma)).toFloat()
                val leftPeak =
                    exp(-(distLeft * distLeft) / (2 * sigma * sigma)).toFloat() * (0.6f + sin(phase * 0.8f) * 0.15f)
                val rightPeak =
                    exp(-(distRight * distRight) / (2 * sigma * sigma)).toFloat() * (0.6f + sin(
                        phase * 0.9f + 1.5f
                    ) * 0.15f)

                // Taking the max rather than the sum keeps overlapping peaks from stacking.
                var peakWeight = maxOf(centerPeak, leftPeak, rightPeak)
                val phaseEffect = 0.9f + 0.2f * sin(phase * 6f + i)
                val randomFactor = 0.85f + 0.3f * Math.random().toFloat()
                // phaseEffect ranges over 0.7–1.1 and randomFactor over 0.85–1.15, so the weight
                // can exceed 1; the coerceIn below clamps the result.
                peakWeight *= phaseEffect * randomFactor
                targetHeight =
                    minHeight + (maxHeight - minHeight) * currentVolume * peakWeight
            } else {
                val centerPos = waveCount / 2f
                val spread = waveCount + 14f
                val normalizedPhase = phase / (2 * PI.toFloat())
                // Over one phase cycle the bump centre moves linearly from -7 to 35, entering past
                // the left edge and leaving past the right.
                val centerOffset = centerPos + spread * normalizedPhase - spread / 2
                val waveRange = 7f
                val distance = abs(i - centerOffset)

                // The cosine envelope has a half-width of 3.5 bars: distance 0 gives 1, distance
                // 1.75 gives about 0.71, and 3.5 or more gives 0.
                val envelope = if (distance < waveRange / 2f) {
                    val normalizedDist = distance / (waveRange / 2f)
                    cos(normalizedDist * PI / 2).toFloat()
                } else 0f

                val idleAmplitude = (maxHeight - minHeight) * 0.4f
                targetHeight = minHeight + idleAmplitude * envelope
            }

            targetHeight = targetHeight.coerceIn(minHeight, maxHeight)
            // Each frame closes 10% of the gap in voice mode and 5% when idle, so the random
            // jitter is smoothed over several frames.
            val smoothingFactor = if (currentVolume > 0.3f) 0.1f else 0.05f
            waveHeights[i] += (targetHeight - waveHeights[i]) * smoothingFactor
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        var desiredHeight = MeasureSpec.getSize(heightMeasureSpec)

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // An unspecified width uses the current bar sizes; with the 8px defaults that is 28·8
            // + 27·8 = 440 plus padding.
            desiredWidth =
                (waveCount * waveWidth + (waveCount - 1) * waveSpacing).toInt() + paddingLeft + paddingRight
        }
        // AT_MOST caps the height at maxHeight plus padding; an EXACTLY spec keeps its given size.
        if (heightMode == MeasureSpec.AT_MOST) {
            desiredHeight =
                min(desiredHeight, maxHeight.toInt() + paddingTop + paddingBottom)
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            desiredHeight = maxHeight.toInt() + paddingTop + paddingBottom
        }

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        val availableWidth = width - paddingLeft - paddingRight
        val totalWidth = waveCount * waveWidth + (waveCount - 1) * waveSpacing
        // Centres the bar group in the padded area; if the group is wider than that area, the bars
        // start left of paddingLeft.
        var startX = paddingLeft + (availableWidth - totalWidth) / 2

        for (i in 0 until waveCount) {
            val halfHeight = waveHeights[i] / 2f
            val rect = RectF(startX, centerY - halfHeight, startX + waveWidth, centerY + halfHeight)
            val distanceFromEdge = min(i, waveCount - 1 - i).toFloat()
            // The three outermost bars on each side fade out: index 0 gets alpha 0.3, index 1
            // about 0.53, index 2 about 0.77, and bars from index 3 inward are opaque.
            val alpha = if (distanceFromEdge < 3) {
                0.3f + 0.7f * (distanceFromEdge / 3f)
            } else 1.0f
            paint.alpha = (255 * alpha).toInt()
            canvas.drawRoundRect(rect, waveWidth / 2, waveWidth / 2, paint)
            startX += waveWidth + waveSpacing
        }
        // Restored because the colour setters reuse the same paint.
        paint.alpha = 255
    }

    /** 动画控制 */
    fun startAnimation() {
        // This guard stops repeated calls from restarting the animator; each fresh start also
        // leaves the cancel state and restores the normal colour.
        if (!isAnimating) {
            isCancelState = false
            paint.color = normalColor
            isAnimating = true
            isPaused = false
            tickAnimator?.start()
        }
    }

    /**
     * 停止音频波浪动画
     */
    fun stopAnimation() {
        if (isAnimating) {
            isAnimating = false
            isPaused = false
            // Cancels the animator and flattens every bar to minHeight; the phase keeps its value.
            tickAnimator?.cancel()
            for (i in waveHeights.indices) {
                waveHeights[i] = minHeight
            }
            invalidate()
        }
    }

    /**
     * 暂停音频波浪动画
     * 暂停动画但不重置波浪幅度
     */
    fun pauseAnimation() {
        if (isAnimating && !isPaused) {
            isPaused = true
            // Pausing freezes the frame updates while keeping the current bar heights.
            tickAnimator?.pause()
        }
    }

    /**
     * 继续音频波浪动画
     * 恢复已暂停的波浪动画
     */
    fun resumeAnimation() {
        if (isAnimating && isPaused) {
            isPaused = false
            tickAnimator?.resume()
        }
    }


    /**
     * 设置正常颜色
     */
    fun setWaveColor(normalColor: Int) {
        this.normalColor = normalColor
        // The colour is always stored, but it is applied only outside the cancel state.
        if (!isCancelState) {
            paint.color = normalColor
            invalidate()
        }
    }

    /**
     * 设置取消颜色
     */
    fun setWaveCancelColor(cancelColor: Int) {
        this.cancelColor = cancelColor
        if (isCancelState) {
            paint.color = cancelColor
            invalidate()
        }
    }

    /**
     * 设置取消状态
     *
     * @param isCancel true 表示显示取消状态，false 表示正常状态
     */
    fun setCancelState(isCancel: Boolean) {
        // A repeated value returns early, with no repaint.
        if (isCancelState == isCancel) return
        isCancelState = isCancel
        if (isCancel) {
            paint.color = cancelColor
        } else {
            paint.color = normalColor
        }
        invalidate()
    }

    /**
     * 更新音量级别
     *
     * @param volume 音量级别，范围 0.0 ~ 1.0
     */
    fun setVolumeLevel(volume: Float) {
        // No invalidate is needed; the next animator frame picks up the new volume.
        currentVolume = volume.coerceIn(0f, 1f)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite animator so it no longer runs updates after the view is detached.
        stopAnimation()
    }
}
