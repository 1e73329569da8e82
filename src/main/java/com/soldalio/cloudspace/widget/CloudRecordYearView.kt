package com.soldalio.cloudspace.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.YearView
import com.soldalio.cloudspace.R

/**
 *
 * 录屏记录的年视图绘制
 */
class CloudRecordYearView(context: Context) : YearView(context) {
    // 存储圆角矩形的绘制区域
    private val mRoundRectF = RectF()

    // 日历内容背景色
    private val mCalendarBackgroundPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.cloudrecord_year_view_month_bg)
    }

    // 日历月份背景色
    private val mMonthTitleBackgroundPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.cloudrecord_calendar_month_bg)
    }

    // 日期文字样式
    private val mYearViewDateTextPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        color = ContextCompat.getColor(context, R.color.cloudrecord_year_view_day_text)
        textSize = context.resources.getDimension(R.dimen.cloudrecord_dimen_year_view_day_text_size)
    }

    // 日历背景绘制起点（星期标题上方）
    private var weekStartY = 55f

    /**
     * 自定义整个日历视图的绘制
     * 绘制前绘制特殊背景
     */
    override fun onDraw(canvas: Canvas) {
        // 日历背景
        drawCalendarBackground(canvas)

        // The background must come before super.onDraw so that the month, week and day content
        // paints over it.
        super.onDraw(canvas)
    }


    /**
     * The rectangle is inset 8 px at the sides and bottom and starts at weekStartY. These are raw
     * pixels, not dp.
     */
    private fun drawCalendarBackground(canvas: Canvas) {
        // 设置绘制区域（可调整padding）
        mRoundRectF.set(8f, weekStartY, width - 8f, height - 8f)

        // 绘制圆角矩形背景（圆角大小12像素）
        canvas.drawRoundRect(mRoundRectF, 12f, 12f, mCalendarBackgroundPaint)
    }

    /**
     * weekStartY is set here from the month text size. onDrawWeek later overwrites it with the
     * week row's y minus 5. Because the background is drawn before super.onDraw, that newer value
     * takes effect on the next draw.
     */
    override fun onPreviewHook() {
        super.onPreviewHook()
        // 计算日历绘制起点位置
        weekStartY = mMonthTextPaint.textSize + 5f
    }

    /**
     * 自定义月份标题绘制
     *
     * @param canvas 画布
     * @param month 月份
     * @param x 日历卡x起点坐标
     * @param y 日历卡y起点坐标
     * @param width 日历卡宽度
     * @param height 日历卡高度
     */
    override fun onDrawMonth(
        canvas: Canvas,
        year: Int,
        month: Int,
        x: Int,
        y: Int,
        width: Int,
        height: Int
    ) {
        val monthStringArray = context.resources.getStringArray(R.array.month_string_array)

        // month is 1-based, so month_string_array needs 12 entries in month order.
        val monthTxt = monthStringArray[month - 1]

        // This changes the shared mMonthTextPaint, and the LEFT alignment stays for every later
        // use of that paint.
        mMonthTextPaint.textAlign = Paint.Align.LEFT

        canvas.drawText(
            monthTxt,
            x + 10f,
            y + mMonthTextBaseLine,
            mMonthTextPaint
        )
    }

    /**
     * 自定义星期标题绘制
     *
     * @param canvas 画布
     * @param week 星期索引
     * @param x 日历卡x起点坐标
     * @param y 日历卡y起点坐标
     * @param width 日历卡宽度
     * @param height 日历卡高度
     */
    override fun onDrawWeek(canvas: Canvas, week: Int, x: Int, y: Int, width: Int, height: Int) {
        if (week == 0) {
            weekStartY = (y - 5).toFloat()
        }

        val weekStringArray = context.resources.getStringArray(R.array.year_view_week_string_array)
        // week indexes the array directly, so year_view_week_string_array needs one entry per week
        // column.
        val weekString = weekStringArray[week] // 根据week选择获取对应星期
        val weekStartX = x.toFloat() + width / 2f

        canvas.drawText(weekString, weekStartX, y + mWeekTextBaseLine, mWeekTextPaint)
    }

    /**
     * 自定义日期绘制
     *
     * @param canvas 画布
     * @param calendar 日历对象
     * @param x 日历卡x起点坐标
     * @param y 日历卡y起点坐标
     * @param hasScheme 是否有标记
     */
    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        val baselineY = y + mTextBaseLine
        val cx = (x + mItemWidth / 2).toFloat()
        var textColor = ContextCompat.getColor(context, R.color.cloudrecord_year_view_day_text)

        mYearViewDateTextPaint.color = textColor
        canvas.drawText(calendar.getDay().toString(), cx, baselineY, mYearViewDateTextPaint)
    }

    /**
     * 自定义日期标记块绘制
     *
     * @param canvas 画布
     * @param calendar 日历对象
     * @param x 日历卡x起点坐标
     * @param y 日历卡y起点坐标
     */
    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {

    }

    /**
     * //选中点背景
     * @param canvas 画布
     * @param calendar 日历对象
     * @param x 日专页x坐标
     * @param y 日专页y坐标
     * @param hasScheme 当天是否被标记
     */
    override fun onDrawSelected(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean
    ): Boolean {
        // Returning false draws no selection in the year view, and the empty onDrawScheme shows no
        // marks either.
        return false
    }
}
