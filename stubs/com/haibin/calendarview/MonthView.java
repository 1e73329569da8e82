// Stand-in for the Haibin CalendarView library, written for this project: one month's grid of days; subclasses draw the cells.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the weeks the month spans, Sunday first, including the neighbouring months' days in the
 * first and last week (left blank in the only-current-month mode). For each cell: onDrawSelected when it is the selected day, onDrawScheme
 * when it carries a scheme (unless a drawn selection returned false), then onDrawText.
 */
public class MonthView extends View {
    protected int mItemWidth;
    protected int mItemHeight;
    /** Baseline of the day text inside a cell. */
    protected float mTextBaseLine;
    protected Paint mCurMonthTextPaint = textPaint();
    protected Paint mOtherMonthTextPaint = textPaint();
    protected Paint mSchemeTextPaint = textPaint();
    protected Paint mSelectTextPaint = textPaint();
    private final Paint mSchemeMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CalendarView mCalendarView;
    private final List<Calendar> mItems = new ArrayList<>();
    private float mDownX, mDownY;

    public MonthView(Context context) {
        super(context);
    }

    static Paint textPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    void setup(CalendarView calendarView, int year, int month) {
        mCalendarView = calendarView;
        calendarView.styleDayPaints(mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mSchemeMarkPaint, mSelectedMarkPaint);
        mItems.clear();
        // The lead count assumes weeks start on Sunday, unlike the library, where the first day of
        // the week can be configured.
        int lead = Calendar.of(year, month, 1).getWeek();
        int lines = (lead + Calendar.daysInMonth(year, month) + 6) / 7;
        for (int i = 0; i < lines * 7; i++) {
            Calendar c = Calendar.of(year, month, i - lead + 1);
            c.setCurrentMonth(c.getMonth() == month);
            mItems.add(c);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCalendarView == null) return;
        measureCells();
        Calendar selected = mCalendarView.getSelectedCalendar();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar c = mItems.get(i);
            if (!c.isCurrentMonth() && mCalendarView.isOnlyCurrentMonth()) continue;
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean hasScheme = mCalendarView.applyScheme(c);
            boolean isSelected = c.isSameDay(selected);
            boolean selectionDrawn = isSelected && onDrawSelected(canvas, c, x, y, hasScheme);
            if (hasScheme && (selectionDrawn || !isSelected)) onDrawScheme(canvas, c, x, y);
            onDrawText(canvas, c, x, y, hasScheme, isSelected);
        }
    }

    private void measureCells() {
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        mItemHeight = mCalendarView.getItemHeight();
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCalendarView == null) return false;
        measureCells();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
                int column = (int) ((event.getX() - getPaddingLeft()) / mItemWidth);
                int index = (int) (event.getY() / mItemHeight) * 7 + column;
                if (column >= 0 && column < 7 && index >= 0 && index < mItems.size()
                        && (mItems.get(index).isCurrentMonth() || !mCalendarView.isOnlyCurrentMonth())) {
                    performClick();
                    mCalendarView.onDayClicked(mItems.get(index));
                }
            }
        }
        return true;
    }

    /** Draws the selection behind a cell; returning false leaves the scheme undrawn for that cell. */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        float r = Math.min(mItemWidth, mItemHeight) / 2f - 4;
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, r, mSelectedMarkPaint);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (calendar.getSchemeColor() != 0) mSchemeMarkPaint.setColor(calendar.getSchemeColor());
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - 8, 4, mSchemeMarkPaint);
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        Paint paint = isSelected ? mSelectTextPaint : hasScheme ? mSchemeTextPaint
                : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
    }
}
