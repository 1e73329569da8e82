// Stand-in for the Haibin CalendarView library, written for this project: one calendar day with its optional scheme mark.
package com.haibin.calendarview;

import java.io.Serializable;

public class Calendar implements Serializable {
    private int year;
    /** 1..12 */
    private int month;
    private int day;
    /** Day of the week, 0 = Sunday. */
    private int week;
    private boolean currentMonth;
    private String scheme;
    private int schemeColor;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    void setWeek(int week) {
        this.week = week;
    }

    /** Whether the day belongs to the month the view shows. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public boolean hasScheme() {
        return scheme != null;
    }

    boolean isSameDay(Calendar other) {
        return other != null && other.year == year && other.month == month && other.day == day;
    }

    /** The date as yyyyMMdd; scheme maps are keyed by it. */
    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%04d%02d%02d", year, month, day);
    }

    /** The given date, normalised (day 0 is the last day of the month before), with its weekday. */
    static Calendar of(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        Calendar out = new Calendar();
        out.year = c.get(java.util.Calendar.YEAR);
        out.month = c.get(java.util.Calendar.MONTH) + 1;
        out.day = c.get(java.util.Calendar.DAY_OF_MONTH);
        out.week = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        return out;
    }

    static int daysInMonth(int year, int month) {
        return of(year, month + 1, 0).day;
    }
}
