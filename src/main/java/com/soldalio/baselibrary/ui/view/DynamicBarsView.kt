package com.soldalio.baselibrary.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.soldalio.baselibrary.R
import kotlin.math.sin

/**
 * 动态跳动的竖态条View / Dynamic Jumping Bars View
 * 
 * 功能特点 / Features:
 * - 支持多个竖态条同时跳动 / Supports multiple bars jumping simultaneously
 * - 可自定义颜色、数量、动画速度 / Customizable colors, count, and animation speed
 * - 使用正弦函数实现平滑动画 / Uses sine function for smooth animation
 * - 自动适应不同的View尺寸 / Automatically adapts to different View sizes
 * 
 * @param context 上下文 / Context
 * @param attrs 属性集 / AttributeSet
 * @param defStyleAttr 默认样式属性 / Default style attribute
 */
class DynamicBarsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // ================================ 配置属性 / Configuration Attributes ================================
    
    /** 竖态条数量 / Number of bars */
    private var barCount: Int = 3
    
    /** 竖态条颜色 / Bar color */
    private var barColor: Int = Color.WHITE
    
    /** 竖态条间距 / Space between bars */
    private var barSpacing: Float = 8f
    
    /** 竖态条圆角半径 / Corner radius of bars */
    private var cornerRadius: Float = 4f
    
    /** 最小高度比例 (相对于View高度) / Minimum height ratio (relative to View height) */
    private var minHeightRatio: Float = 0.1f
    
    /** 最大高度比例 (相对于View高度) / Maximum height ratio (relative to View height) */
    private var maxHeightRatio: Float = 0.95f
    
    /** 动画持续时间 (毫秒) / Animation duration (milliseconds) */
    private var animationDuration: Int = 800
    
    /** 是否启用错峰动画 / Is step effect enabled */
    private var enableStepEffect: Boolean = true

    // ================================ 内部状态 / Internal State ================================
    
    /** 画笔对象 / Paint object */
    private val paint = Paint()
    
    /** 竖态条高度列表 / Bar heights list */
    private val barHeights = mutableListOf<Float>()
    
    /** 值动画器 / Value animator */
    private var animator: ValueAnimator? = null
    
    /** 动画进度 / Animation progress */
    private var animationProgress = 0f
    
    /** 每个竖态条的最大高度比例列表，确保每个竖态条有独特的最大高度 / List of max height ratios for each bar to ensure unique maximum heights */
    private val maxHeightRatios = mutableListOf<Float>()

    /**
     * The animation starts when the view is attached to a window and stops when it is detached.
     * onDraw simply repaints whatever heights are current.
     */
    init {
        // 初始化画笔 / Initialize paint
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        
        // 解析自定义属性 / Parse custom attributes
        attrs?.let { 
            // Every attribute falls back to the field's default when it is absent from XML.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.DynamicBarsView)
            
            // 竖态条数量 / Number of bars
            barCount = typedArray.getInteger(R.styleable.DynamicBarsView_barCount, barCount)
            
            // 竖态条颜色 / Bar color
            barColor = typedArray.getColor(R.styleable.DynamicBarsView_barColor, barColor)
            
            // 竖态条间距 / Space between bars
            barSpacing = typedArray.getDimension(R.styleable.DynamicBarsView_barSpacing, barSpacing)
            
            // 竖态条圆角 / Corner radius of bars
            cornerRadius = typedArray.getDimension(R.styleable.DynamicBarsView_cornerRadius, cornerRadius)
            
            // 最小高度比例 / Minimum height ratio
            minHeightRatio = typedArray.getFloat(R.styleable.DynamicBarsView_minHeightRatio, minHeightRatio)
            
            // 最大高度比例 / Maximum height ratio
            maxHeightRatio = typedArray.getFloat(R.styleable.DynamicBarsView_maxHeightRatio, maxHeightRatio)
            
            // 动画持续时间 / Animation duration
            animationDuration = typedArray.getInteger(R.styleable.DynamicBarsView_animationDuration, animationDuration)
            
            // 是否启用错峰效果 / Is step effect enabled
            enableStepEffect = typedArray.getBoolean(R.styleable.DynamicBarsView_enableStepEffect, enableStepEffect)
            
            // The TypedArray must be recycled after the reads. Reading from it afterwards is not
            // allowed.
            typedArray.recycle()
        }
        
        // 设置画笔颜色 / Set paint color
        paint.color = barColor
        
        // 初始化竖态条高度列表 / Initialize bar heights list and max height ratios
        initBarHeights()
        
        // 动画在 onAttachedToWindow 中启动 / Animation starts in onAttachedToWindow
    }
    
    /**
     * 初始化竖态条高度列表和最大高度比例列表 / Initialize bar heights list and max height ratios list
     */
    private fun initBarHeights() {
        // Both lists are rebuilt together so each holds exactly barCount entries. updateBarHeights
        // and onDraw index them by 0 until barCount.
        barHeights.clear()
        maxHeightRatios.clear()
        
        // 初始化每个竖态条的最大高度比例，确保每个竖态条有独特的最大高度 / Initialize max height ratio for each bar to ensure unique maximum height
        for (i in 0 until barCount) {
            // 初始高度都设为最小值 / Set initial height to minimum value
            barHeights.add(minHeightRatio)
            
            // 计算每个竖态条的最大高度比例，确保每个竖态条有不同的最大值 / Calculate max height ratio for each bar to ensure different maximum values
            val maxRatio = maxHeightRatio - i * ((maxHeightRatio - minHeightRatio) / barCount) * 0.3f // 30%的递减 / 30% decrement
            // Each bar's peak drops by 30% of an even share of the range. With defaults (0.1 to
            // 0.95, 3 bars) the step is 0.85 / 3 * 0.3 = 0.085, giving peaks of 0.95, 0.865 and
            // 0.78. The floor only takes effect when maxHeightRatio is set below minHeightRatio.
            maxHeightRatios.add(maxRatio.coerceAtLeast(minHeightRatio))
        }
    }
    
    /**
     * 启动竖态条动画 / Start bar animation
     */
    private fun startAnimation() {
        // 取消之前的动画 / Cancel previous animation
        animator?.cancel()
        
        // 创建新的动画器 / Create new animator
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // With 800 ms, each bar completes one full rise and fall per cycle.
            duration = animationDuration.toLong()
            repeatCount = ValueAnimator.INFINITE // 无限循环 / Infinite loop
            // RESTART jumps from 1 back to 0. Because sin at phase 0 and at phase 1 is equal, the
            // loop shows no visible jump.
            repeatMode = ValueAnimator.RESTART // 重新开始 / Restart
            interpolator = LinearInterpolator() // 线性插值器 / Linear interpolator
            
            // 添加动画更新监听器 / Add animation update listener
            addUpdateListener { animation ->
                animationProgress = animation.animatedValue as Float
                // 更新竖态条高度 / Update bar heights
                updateBarHeights()
                // 重绘View / Redraw View
                invalidate()
            }
        }
        
        // 启动动画 / Start animator
        animator?.start()
    }
    
    /**
     * 更新竖态条高度 / Update bar heights
     * 使用正弦函数实现平滑动画 / Uses sine function for smooth animation
     */
    private fun updateBarHeights() {
        // 计算每个竖态条的高度 / Calculate height for each bar
        for (i in 0 until barCount) {
            // 计算动画偏移 / Calculate animation offset
            val offset = if (enableStepEffect) {
                // Each bar lags by 0.2 of a cycle (72°). With 5 bars or more, bar i lines up with
                // bar i-5.
                animationProgress + i * 0.2f // 错峰偏移 / Step offset
            } else {
                // Without the offset, all bars move in phase and differ only by their peak height.
                animationProgress // 无错峰效果 / No step effect
            }
            
            // 使用正弦函数计算高度比例 / Use sine function to calculate height ratio
            // (sin(x) + 1) / 2 的范围是 0-1 / Range of (sin(x) + 1) / 2 is 0-1
            val sine = sin(offset % 1f * 2 * Math.PI.toFloat())
            // Maps sin in [-1, 1] to [0, 1]. At progress 0 the value is 0.5, so each bar starts
            // halfway between floor and peak, not at the floor.
            val heightRatio = (sine + 1f) / 2f
            
            // 映射到实际高度范围 / Map to actual height range
            // 使用该竖态条的最大高度比例 / Use max height ratio for this bar
            val maxRatio = maxHeightRatios[i]
            // Example: bar 1 with peak 0.865 at heightRatio 1 gives 0.865, and at heightRatio 0
            // gives 0.1.
            barHeights[i] = minHeightRatio + (maxRatio - minHeightRatio) * heightRatio
        }
    }
    
    /**
     * 自定义绘制方法 / Custom drawing method
     * @param canvas 画布 / Canvas
     */
    override fun onDraw(canvas: Canvas) {
        // Bars are bottom-aligned inside the padding. Example: 100 px wide, 3 bars, 8 px spacing
        // gives a width of (100 - 16) / 3 = 28 each. In a 100 px height, ratio 0.95 puts the top
        // at 5. The barCount check comes before the division, so zero bars cannot divide by zero.
        super.onDraw(canvas)
        
        // 检查是否有竖态条 / Check if has bars
        if (barCount <= 0) return
        
        // 计算View宽度（减去内边距）/ Calculate View width (minus padding)
        val viewWidth = width - paddingLeft - paddingRight
        
        // 计算View高度（减去内边距）/ Calculate View height (minus padding)
        val viewHeight = height - paddingTop - paddingBottom
        
        // 计算每个竖态条的宽度 / Calculate width of each bar
        val barWidth = (viewWidth - barSpacing * (barCount - 1)) / barCount
        
        // 检查宽度是否有效 / Check if width is valid
        if (barWidth <= 0f) return
        
        // 绘制每个竖态条 / Draw each bar
        for (i in 0 until barCount) {
            // 计算竖态条的左边界位置 / Calculate left boundary position of bar
            val left = paddingLeft + i * (barWidth + barSpacing)
            
            // 计算竖态条的上边界位置（底部对齐）/ Calculate top boundary position of bar (bottom aligned)
            val top = paddingTop + viewHeight - (barHeights[i] * viewHeight)
            
            // 计算竖态条的右边界位置 / Calculate right boundary position of bar
            val right = left + barWidth
            
            // 计算竖态条的下边界位置 / Calculate bottom boundary position of bar
            val bottom = paddingTop + viewHeight
            
            // 绘制圆角矩形 / Draw rounded rectangle
            canvas.drawRoundRect(RectF(left, top, right, bottom.toFloat()), 
                cornerRadius, 
                cornerRadius, 
                paint)
        }
    }
    
    /**
     * onAttachedToWindow
     * 启动动画 / Start animation
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    /**
     * onDetachedFromWindow
     * 释放动画资源 / Release animation resources
     */
    override fun onDetachedFromWindow() {
        // Cancelling stops the update listener from invalidating a detached view.
        super.onDetachedFromWindow()
        // 取消动画 / Cancel animation
        animator?.cancel()
    }
    
    /**
     * 停止动画 / Stop animation
     */
    fun stopAnimation() {
        // Cancelling freezes the bars at their last computed heights.
        animator?.cancel()
    }
    
    /**
     * 设置竖态条数量 / Set number of bars
     * @param count 数量 / Count
     */
    fun setBarCount(count: Int) {
        // The lists must be resized before the next animation tick or draw, because both index up
        // to barCount. A count of 0 or less leaves the lists empty, and onDraw returns early.
        if (count != barCount) {
            barCount = count
            // 重新初始化竖态条高度 / Reinitialize bar heights
            initBarHeights()
            invalidate()
        }
    }
    
    /**
     * 设置竖态条颜色 / Set bar color
     * @param color 颜色 / Color
     */
    fun setBarColor(color: Int) {
        if (color != barColor) {
            barColor = color
            // The Paint keeps its own copy of the color, so it has to be updated alongside the
            // field.
            paint.color = barColor
            invalidate()
        }
    }
    
    /**
     * 设置动画持续时间 / Set animation duration
     * @param duration 持续时间 (毫秒) / Duration (milliseconds)
     */
    fun setAnimationDuration(duration: Int) {
        if (duration != animationDuration) {
            animationDuration = duration
            // Only a running animator is rebuilt. Otherwise the new duration is only stored.
            animator?.let {
                if (it.isRunning) {
                    // 重新启动动画 / Restart animation
                    startAnimation()
                }
            }
        }
    }
}
