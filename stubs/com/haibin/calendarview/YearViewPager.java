// Stand-in for the Haibin CalendarView library, written for this project: pages through the years, twelve YearViews a page.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One page per year from MIN_YEAR to MAX_YEAR, each a four-by-three grid of equally weighted
 * YearViews for months 1 to 12, filled row by row, so row 1, column 2 shows June.
 */
public class YearViewPager extends ViewPager {

    public YearViewPager(Context context) {
        super(context);
    }

    public YearViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(CalendarView calendarView) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CalendarView.MAX_YEAR - CalendarView.MIN_YEAR + 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LinearLayout page = new LinearLayout(getContext());
                page.setOrientation(LinearLayout.VERTICAL);
                for (int row = 0; row < 4; row++) {
                    LinearLayout line = new LinearLayout(getContext());
                    for (int column = 0; column < 3; column++) {
                        YearView view = calendarView.newYearView();
                        view.setup(calendarView, CalendarView.MIN_YEAR + position, row * 3 + column + 1);
                        line.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                    }
                    page.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
