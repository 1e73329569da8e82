// Stand-in for the Haibin CalendarView library, written for this project: one month as a small card of the year view; subclasses draw its parts.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Top to bottom: the month title (onDrawMonth), the weekday row (onDrawWeek per column, Sunday
 * first) and the month's days in up to six rows. A tap opens that month in the month view.
 */
public class YearView extends View {
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected float mMonthTextBaseLine;
    protected float mWeekTextBaseLine;
    protected Paint mMonthTextPaint = MonthView.textPaint();
    protected Paint mWeekTextPaint = MonthView.textPaint();
    protected Paint mCurMonthTextPaint = MonthView.textPaint();
    protected Paint mSchemeTextPaint = MonthView.textPaint();
    protected Paint mSelectTextPaint = MonthView.textPaint();
    private final Paint mSchemeMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CalendarView mCalendarView;
    private int mYear, mMonth;
    private int mMonthHeight, mWeekHeight;
    private final List<Calendar> mDays = new ArrayList<>();

    public YearView(Context context) {
        super(context);
    }

    void setup(CalendarView calendarView, int year, int month) {
        mCalendarView = calendarView;
        mYear = year;
        mMonth = month;
        calendarView.styleDayPaints(mCurMonthTextPaint, new Paint(), mSchemeTextPaint, mSelectTextPaint, mSchemeMarkPaint, mSelectedMarkPaint);
        calendarView.styleYearPaints(mMonthTextPaint, mWeekTextPaint, mCurMonthTextPaint, mSchemeTextPaint, mSelectTextPaint);
        mMonthHeight = calendarView.getYearMonthHeight();
        mWeekHeight = calendarView.getYearWeekHeight();
        mDays.clear();
        for (int d = 1; d <= Calendar.daysInMonth(year, month); d++) {
            Calendar c = Calendar.of(year, month, d);
            c.setCurrentMonth(true);
            mDays.add(c);
        }
        setOnClickListener(v -> calendarView.onYearMonthPicked(mYear, mMonth));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
        mItemHeight = Math.max(0, h - mMonthHeight - mWeekHeight) / 6;
        mMonthTextBaseLine = baseline(mMonthTextPaint, mMonthHeight);
        mWeekTextBaseLine = baseline(mWeekTextPaint, mWeekHeight);
        mTextBaseLine = baseline(mCurMonthTextPaint, mItemHeight);
        onPreviewHook();
    }

    private static float baseline(Paint paint, int height) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return height / 2f - (fm.ascent + fm.descent) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCalendarView == null) return;
        onDrawMonth(canvas, mYear, mMonth, 0, 0, getWidth(), mMonthHeight);
        for (int week = 0; week < 7; week++) {
            onDrawWeek(canvas, week, week * mItemWidth, mMonthHeight, mItemWidth, mWeekHeight);
        }
        Calendar selected = mCalendarView.getSelectedCalendar();
        for (Calendar c : mDays) {
            int cell = c.getDay() - 1 + mDays.get(0).getWeek();
            int x = (cell % 7) * mItemWidth;
            int y = mMonthHeight + mWeekHeight + (cell / 7) * mItemHeight;
            boolean hasScheme = mCalendarView.applyScheme(c);
            boolean isSelected = c.isSameDay(selected);
            boolean selectionDrawn = isSelected && onDrawSelected(canvas, c, x, y, hasScheme);
            if (hasScheme && (selectionDrawn || !isSelected)) onDrawScheme(canvas, c, x, y);
            onDrawText(canvas, c, x, y, hasScheme, isSelected);
        }
    }

    /** Called once the sizes and baselines are known, before drawing. */
    protected void onPreviewHook() {
    }

    /**
     * This stub gives onDrawMonth, onDrawWeek, onDrawSelected, onDrawScheme and onDrawText working
     * default bodies, while in the CalendarView library these five are abstract, so a subclass
     * there must implement each of them.
     */
    protected void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        canvas.drawText(String.valueOf(month), x + width / 2f, y + mMonthTextBaseLine, mMonthTextPaint);
    }

    protected void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height) {
        canvas.drawText(CalendarView.weekLabel(week), x + width / 2f, y + mWeekTextBaseLine, mWeekTextPaint);
    }

    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f, mSelectedMarkPaint);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (calendar.getSchemeColor() != 0) mSchemeMarkPaint.setColor(calendar.getSchemeColor());
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f, mSchemeMarkPaint);
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        Paint paint = isSelected ? mSelectTextPaint : hasScheme ? mSchemeTextPaint : mCurMonthTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
    }
}
