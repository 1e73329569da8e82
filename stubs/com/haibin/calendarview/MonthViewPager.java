// Stand-in for the Haibin CalendarView library, written for this project: pages through the months, one MonthView a page.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages through months from MIN_YEAR to MAX_YEAR, twelve pages a year, so page 13 shows February
 * of MIN_YEAR + 1; its height is forced to six item heights, or zero before setup.
 */
public class MonthViewPager extends ViewPager {
    private CalendarView mCalendarView;

    public MonthViewPager(Context context) {
        super(context);
    }

    public MonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(CalendarView calendarView) {
        mCalendarView = calendarView;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return (CalendarView.MAX_YEAR - CalendarView.MIN_YEAR + 1) * 12;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthView view = calendarView.newMonthView();
                view.setup(calendarView, CalendarView.MIN_YEAR + position / 12, position % 12 + 1);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** Six rows of day cells, the most a month needs. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mCalendarView == null ? 0 : mCalendarView.getItemHeight() * 6;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
