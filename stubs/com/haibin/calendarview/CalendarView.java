// Stand-in for the Haibin CalendarView library, written for this project: a month calendar (week bar over paged months) with a paged year overview, day selection and scheme marks.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.text.DateFormatSymbols;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * XML attributes read (app namespace, found by name in the app's resources): month_view and
 * year_view (class names of MonthView and YearView subclasses with a (Context) constructor),
 * calendar_height, week_bar_height, text sizes and colours. Months run from January 1971 to
 * December 2100.
 */
public class CalendarView extends FrameLayout {
    /**
     * The range is fixed here, whereas the library takes it from the min_year and max_year
     * attributes.
     */
    static final int MIN_YEAR = 1971;
    static final int MAX_YEAR = 2100;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final String mMonthViewClass;
    private final String mYearViewClass;
    /** month_view_show_mode "mode_only_current" (1): the neighbouring months' days stay blank. */
    private final boolean mOnlyCurrentMonth;
    private int mItemHeight;
    private final float mDayTextSize;
    private final int mCurMonthTextColor, mOtherMonthTextColor, mSelectedTextColor, mSchemeTextColor;
    private final int mSelectedThemeColor, mSchemeThemeColor;
    private final int mYearMonthHeight, mYearWeekHeight;
    private final float mYearMonthTextSize, mYearWeekTextSize, mYearDayTextSize;
    private final int mYearMonthTextColor, mYearWeekTextColor;

    private final Calendar mToday;
    private Calendar mSelected;
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private int mShownYear;
    private OnCalendarSelectListener mSelectListener;
    private OnYearChangeListener mYearListener;
    private OnMonthChangeListener mMonthListener;

    private final LinearLayout mMonthPanel;
    private final MonthViewPager mMonthPager;
    private final YearViewPager mYearPager;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMonthViewClass = attr(attrs, "month_view", null, a -> a.getString(0));
        mYearViewClass = attr(attrs, "year_view", null, a -> a.getString(0));
        // Any value other than 1 shows the neighbouring days with rows fitted to the month,
        // whereas the library's mode_fix (2) always lays out six weeks.
        mOnlyCurrentMonth = attr(attrs, "month_view_show_mode", 0, a -> a.getInt(0, 0)) == 1;
        int yearBackground = attr(attrs, "year_view_background", 0, a -> a.getColor(0, 0));
        mItemHeight = attr(attrs, "calendar_height", dp(56), a -> a.getDimensionPixelSize(0, 0));
        int weekBarHeight = attr(attrs, "week_bar_height", dp(40), a -> a.getDimensionPixelSize(0, 0));
        float weekTextSize = attr(attrs, "week_text_size", sp(12), a -> a.getDimension(0, 0));
        int weekTextColor = attr(attrs, "week_text_color", 0xFF333333, a -> a.getColor(0, 0));
        int weekBackground = attr(attrs, "week_background", 0, a -> a.getColor(0, 0));
        mDayTextSize = attr(attrs, "day_text_size", sp(16), a -> a.getDimension(0, 0));
        mCurMonthTextColor = attr(attrs, "current_month_text_color", 0xFF333333, a -> a.getColor(0, 0));
        mOtherMonthTextColor = attr(attrs, "other_month_text_color", 0xFFBBBBBB, a -> a.getColor(0, 0));
        mSelectedTextColor = attr(attrs, "selected_text_color", 0xFFFFFFFF, a -> a.getColor(0, 0));
        mSchemeTextColor = attr(attrs, "scheme_text_color", 0xFF333333, a -> a.getColor(0, 0));
        mSelectedThemeColor = attr(attrs, "selected_theme_color", 0xFF3F8CF0, a -> a.getColor(0, 0));
        mSchemeThemeColor = attr(attrs, "scheme_theme_color", 0xFFF09A3F, a -> a.getColor(0, 0));
        mYearMonthHeight = attr(attrs, "year_view_month_height", dp(32), a -> a.getDimensionPixelSize(0, 0));
        mYearWeekHeight = attr(attrs, "year_view_week_height", dp(20), a -> a.getDimensionPixelSize(0, 0));
        mYearMonthTextSize = attr(attrs, "year_view_month_text_size", sp(16), a -> a.getDimension(0, 0));
        mYearWeekTextSize = attr(attrs, "year_view_week_text_size", sp(8), a -> a.getDimension(0, 0));
        mYearDayTextSize = attr(attrs, "year_view_day_text_size", sp(8), a -> a.getDimension(0, 0));
        mYearMonthTextColor = attr(attrs, "year_view_month_text_color", 0xFF333333, a -> a.getColor(0, 0));
        mYearWeekTextColor = attr(attrs, "year_view_week_text_color", 0xFF666666, a -> a.getColor(0, 0));

        java.util.Calendar now = java.util.Calendar.getInstance();
        mToday = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        mSelected = mToday;
        mShownYear = mToday.getYear();

        mMonthPanel = new LinearLayout(context);
        mMonthPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout weekBar = new LinearLayout(context);
        weekBar.setBackgroundColor(weekBackground);
        // Weeks always start on Sunday here, because the library's week_start_with attribute is
        // not read.
        for (int week = 0; week < 7; week++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setText(weekLabel(week));
            label.setTextColor(weekTextColor);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekTextSize);
            weekBar.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        mMonthPanel.addView(weekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, weekBarHeight));
        mMonthPager = new MonthViewPager(context);
        mMonthPager.setup(this);
        mMonthPager.setCurrentItem(monthIndex(mToday.getYear(), mToday.getMonth()), false);
        mMonthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int year = MIN_YEAR + position / 12;
                if (year != mShownYear) {
                    mShownYear = year;
                    if (mYearListener != null) mYearListener.onYearChange(year);
                }
                if (mMonthListener != null) mMonthListener.onMonthChange(year, position % 12 + 1);
            }
        });
        mMonthPanel.addView(mMonthPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mMonthPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mYearPager = new YearViewPager(context);
        mYearPager.setup(this);
        mYearPager.setBackgroundColor(yearBackground);
        mYearPager.setVisibility(GONE);
        addView(mYearPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getCurYear() {
        return mToday.getYear();
    }

    public int getCurMonth() {
        return mToday.getMonth();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    /** Height of one row of day cells, in pixels. */
    public void setCalendarItemHeight(int height) {
        mItemHeight = height;
        mMonthPager.requestLayout();
        invalidatePages(mMonthPager);
    }

    /** Marks days: keys are Calendar.toString() of the day, values carry scheme text and colour. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes == null ? new HashMap<>() : new HashMap<>(schemes);
        invalidatePages(mMonthPager);
        invalidatePages(mYearPager);
    }

    /** Selects the day and shows its month; listeners hear it as a selection that was not a click. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = Calendar.of(year, month, day);
        target.setCurrentMonth(true);
        if (target.getYear() < MIN_YEAR || target.getYear() > MAX_YEAR) return;
        mSelected = target;
        applyScheme(target);
        mMonthPager.setCurrentItem(monthIndex(target.getYear(), target.getMonth()), false);
        invalidatePages(mMonthPager);
        if (mSelectListener != null) mSelectListener.onCalendarSelect(target, false);
    }

    /**
     * The switch between the year and month views happens at once here, whereas the library
     * animates it.
     */
    public void showYearSelectLayout(int year) {
        mYearPager.setCurrentItem(Math.max(0, Math.min(year - MIN_YEAR, MAX_YEAR - MIN_YEAR)), false);
        mYearPager.setVisibility(VISIBLE);
        mMonthPanel.setVisibility(GONE);
    }

    public void closeYearSelectLayout() {
        mYearPager.setVisibility(GONE);
        mMonthPanel.setVisibility(VISIBLE);
    }

    public boolean isYearSelectLayoutVisible() {
        return mYearPager.getVisibility() == VISIBLE;
    }

    int getItemHeight() {
        return mItemHeight;
    }

    boolean isOnlyCurrentMonth() {
        return mOnlyCurrentMonth;
    }

    int getYearMonthHeight() {
        return mYearMonthHeight;
    }

    int getYearWeekHeight() {
        return mYearWeekHeight;
    }

    Calendar getSelectedCalendar() {
        return mSelected;
    }

    /** Copies the day's scheme mark onto it (or clears it) and tells whether it has one. */
    boolean applyScheme(Calendar day) {
        Calendar scheme = mSchemes.get(day.toString());
        day.setScheme(scheme == null ? null : scheme.getScheme() == null ? "" : scheme.getScheme());
        day.setSchemeColor(scheme == null ? 0 : scheme.getSchemeColor());
        return scheme != null;
    }

    void onDayClicked(Calendar day) {
        if (day.getYear() < MIN_YEAR || day.getYear() > MAX_YEAR) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(day);
            return;
        }
        mSelected = day;
        applyScheme(day);
        if (!day.isCurrentMonth()) mMonthPager.setCurrentItem(monthIndex(day.getYear(), day.getMonth()), true);
        invalidatePages(mMonthPager);
        if (mSelectListener != null) mSelectListener.onCalendarSelect(day, true);
    }

    void onYearMonthPicked(int year, int month) {
        closeYearSelectLayout();
        int index = monthIndex(year, month);
        if (mMonthPager.getCurrentItem() != index) {
            mMonthPager.setCurrentItem(index, false);
        } else if (mMonthListener != null) {
            mMonthListener.onMonthChange(year, month);
        }
    }

    MonthView newMonthView() {
        Object view = instantiate(mMonthViewClass);
        // When month_view is unset, this falls back to the stub's own MonthView drawing, whereas
        // the library falls back to its DefaultMonthView subclass.
        return view instanceof MonthView ? (MonthView) view : new MonthView(getContext());
    }

    YearView newYearView() {
        Object view = instantiate(mYearViewClass);
        return view instanceof YearView ? (YearView) view : new YearView(getContext());
    }

    void styleDayPaints(Paint cur, Paint other, Paint scheme, Paint select, Paint schemeMark, Paint selectedMark) {
        for (Paint p : new Paint[]{cur, other, scheme, select}) p.setTextSize(mDayTextSize);
        cur.setColor(mCurMonthTextColor);
        other.setColor(mOtherMonthTextColor);
        scheme.setColor(mSchemeTextColor);
        select.setColor(mSelectedTextColor);
        schemeMark.setColor(mSchemeThemeColor);
        selectedMark.setColor(mSelectedThemeColor);
    }

    void styleYearPaints(Paint month, Paint week, Paint... days) {
        month.setTextSize(mYearMonthTextSize);
        month.setColor(mYearMonthTextColor);
        week.setTextSize(mYearWeekTextSize);
        week.setColor(mYearWeekTextColor);
        for (Paint p : days) p.setTextSize(mYearDayTextSize);
    }

    /** Short weekday name, 0 = Sunday. */
    static String weekLabel(int week) {
        return DateFormatSymbols.getInstance().getShortWeekdays()[week + 1];
    }

    private static int monthIndex(int year, int month) {
        return (year - MIN_YEAR) * 12 + month - 1;
    }

    private Object instantiate(String className) {
        if (className == null || className.isEmpty()) return null;
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create calendar view " + className, e);
        }
    }

    private static void invalidatePages(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.requestLayout();
            child.invalidate();
            if (child instanceof ViewGroup) invalidatePages((ViewGroup) child);
        }
    }

    /** The value of one app attribute set on this view in XML, or def when it is not set. */
    private <T> T attr(AttributeSet attrs, String name, T def, Function<TypedArray, T> read) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attrs == null || id == 0) return def;
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.hasValue(0) ? read.apply(a) : def;
        } finally {
            a.recycle();
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
