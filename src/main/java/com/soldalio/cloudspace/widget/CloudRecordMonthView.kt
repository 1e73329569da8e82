/*
 * Draws each day of the month grid as an inset rounded block. Days with a scheme get a filled
 * block with the scheme text near the bottom, a selected day gets either a fill or an outline, and
 * plain current-month days get a light fill drawn from onDrawText. All three drawing methods take
 * their horizontal edges from calculateHorizontalBounds and their vertical inset from
 * verticalPadding. They also share one RectF that is overwritten just before each drawRoundRect.
 */
package com.soldalio.cloudspace.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.soldalio.cloudspace.R

/**
 *
 * 录屏记录的月视图
 */

class CloudRecordMonthView(context: Context) : MonthView(context) {

    /**
     * These are dp counts that are multiplied by display density at draw time, not converted
     * through dpToPx.
     */
    private val edgePadding  = 6 // 首尾列水平边距（dp）
    private val itemSpacing = 4  // 日期间隔（dp）
    private val verticalPadding = 2  // 小方块上下边距（dp）

    /**
     * This fill is for scheme days, and it is reused in onDrawSelected when the selected day also
     * has a scheme.
     */
    private val mSchemeBackgroundPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.cloudrecord_calendar_scheme_bg)
    }
    /**
     * Despite its name, this paint fills the blocks of unselected current-month days that have no
     * scheme, in onDrawText.
     */
    private val mSelectedPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.cloudrecord_calendar_week_bg)
    }
    /**
     * This is the outline for a selected day without a scheme. Its 3 px stroke is not scaled by
     * density.
     */
    private val mSelectedBorderPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = 3F
        color = ContextCompat.getColor(context, R.color.cloudrecord_calendar_selected_border)
    }
    /**
     * This RectF is reused by every draw call instead of allocating one per cell, so each caller
     * must set it right before drawing.
     */
    private val mRoundRectF = RectF()

    /**
     * 录屏时间
     */
    private val mRecordTimePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        // This calls the member extension dpToPx defined below, giving 10 dp text.
        textSize =  context.dpToPx(10f)
        color = ContextCompat.getColor(context, R.color.cloudrecord_calendar_scheme_text)
    }

    /**
     * 计算小方块的水平边界
     * 返回 Pair<Float, Float> (startX, endX)
     */
    private fun calculateHorizontalBounds(x: Int, dayOfWeek: Int): Pair<Float, Float> {
        // 精确计算像素值（考虑屏幕密度）
        val density = context.resources.displayMetrics.density
        // For example, at density 3 the spacing is 12 px and the edge padding is 18 px.
        val spacingPx = itemSpacing * density
        val edgePaddingPx = edgePadding * density

        // 首尾日期特殊处理
        val startX = if (dayOfWeek == 0) {
            // 周日（首列）
            x + edgePaddingPx
        } else {
            // 其他日期（减半间隔）
            x + spacingPx / 2
        }

        // With cell x 0, width 120 and density 3, week 0 spans 18..114, week 3 spans 6..114 and
        // week 6 spans 6..102. Two neighbouring inner cells therefore leave 6 + 6 = 12 px, one
        // full spacing, between blocks.
        val endX = if (dayOfWeek == 6) {
            // 周六（尾列）
            x + mItemWidth - edgePaddingPx
        } else {
            // 其他日期（减半间隔）
            x + mItemWidth - spacingPx / 2
        }

        return Pair(startX, endX)
    }

    // 扩展函数：dp转px
    fun Context.dpToPx(dp: Float): Float {
        // Scales dp by the display metrics, which is the same factor as the manual density
        // multiplications in this class.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    /**
     * 绘制标记背景
     * @param canvas 画布
     * @param calendar 日历对象
     * @param x 日专页x坐标
     * @param y 日专页y坐标
     */
    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        // 圆角半径
        val cornerRadius = mItemWidth * 0.25f
        // 小方块的内部边距
        val padding = verticalPadding * context.resources.displayMetrics.density
        // The corner radius here is a quarter of the cell width, against 15% in the other two
        // methods, so scheme blocks are rounder than selection and plain blocks.
        val bounds = calculateHorizontalBounds(x, calendar.week)
        val startX = bounds.first
        val endX = bounds.second
        val top = y.toFloat() + padding
        // Top and bottom are each inset by 2 dp. With y 0, height 150 and density 3, the block
        // runs from 6 to 144.
        val bottom = (y + mItemHeight) - padding
        mRoundRectF.set(startX, top, endX, bottom)
        canvas.drawRoundRect(mRoundRectF, cornerRadius, cornerRadius, mSchemeBackgroundPaint)

        // Text is drawn only for a non-empty scheme string. Its baseline sits at 85% of the cell
        // height (127.5 for height 150), centred on the full cell rather than the inset block.
        if(calendar.hasScheme()) {
            val text = calendar.scheme
            if(text.isNotEmpty()) {
                val baseLine = y.toFloat() + mItemHeight * 0.85f // 设置文本基线在方块高度的85%处
                canvas.drawText(calendar.scheme, (x + mItemWidth / 2).toFloat(), baseLine, mRecordTimePaint)
            }
        }
    }

    /**
     * //选中点背景
     * @param canvas 画布
     * @param calendar 日历对象
     * @param x 日专页x坐标
     * @param y 日专页y坐标
     * @param hasScheme 当天是否被标记
     */
    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        // 小方块的内边距（dp转px）
        val cornerRadius = mItemWidth * 0.15f
        val padding = verticalPadding * context.resources.displayMetrics.density

        // 主绘制区域（去除内边距）
        val bounds = calculateHorizontalBounds(x, calendar.week)
        val startX = bounds.first
        val endX = bounds.second
        val top = y.toFloat() + padding
        val bottom = (y + mItemHeight) - padding

        mRoundRectF.set(startX, top, endX, bottom)

        // A selected scheme day is refilled with the scheme colour, while a selected day without a
        // scheme gets only an outline. This method always returns true.
        if(hasScheme) {
            canvas.drawRoundRect(mRoundRectF, cornerRadius, cornerRadius, mSchemeBackgroundPaint)
        }else {
            canvas.drawRoundRect(mRoundRectF, cornerRadius, cornerRadius, mSelectedBorderPaint)
        }
        return true
    }

    /**
     * @param canvas 画布
     * @param calendar 日历对象
     * @param x 日专页x坐标
     * @param y 日专页y坐标
     * @param hasScheme 当天是否被标记
     * @param isSelected 选中状态
     */
    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        // mTextBaseLine is supplied by the MonthView base class.
        val textBaseline = y + mTextBaseLine
        val textCenterX = (x + mItemWidth / 2).toFloat()

        // 当月日期，无录屏且未选中时
        if (!hasScheme && !isSelected && calendar.isCurrentMonth()) {
            // 小方块的内边距（dp转px）
            val cornerRadius = mItemWidth * 0.15f
            val padding = verticalPadding * context.resources.displayMetrics.density

            // 主绘制区域（去除内边距）
            val bounds = calculateHorizontalBounds(x, calendar.week)
            val startX = bounds.first
            val endX = bounds.second
            val top = y.toFloat() + padding
            val bottom = (y + mItemHeight) - padding

            mRoundRectF.set(startX, top, endX, bottom)

            // This light fill is drawn only for current-month days that are neither scheme nor
            // selected, so days from other months show bare text.
            canvas.drawRoundRect(mRoundRectF, cornerRadius, cornerRadius, mSelectedPaint)
        }

        // Paint priority is scheme, then selected, then current month, then other month, so a
        // selected day that has a scheme uses the scheme text paint.
        if (hasScheme){
            // 当日被标记
            canvas.drawText(calendar.day.toString(), textCenterX, textBaseline, mSchemeTextPaint)
        }else if (isSelected) {
            // 选中状态
            canvas.drawText(calendar.day.toString(), textCenterX, textBaseline, mSelectTextPaint)
        }else if(calendar.isCurrentMonth()) { //当月
            canvas.drawText(calendar.day.toString(), textCenterX, textBaseline, mCurMonthTextPaint)
        } else { // 其它月
            canvas.drawText(calendar.day.toString(), textCenterX, textBaseline, mOtherMonthTextPaint)
        }

    }

}
