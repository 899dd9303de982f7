/*
 * Gives the first and last day of a numbered week of a year as "yyyy.MM.dd" text, and the start of
 * yesterday in milliseconds. Both week methods share weekStart, so the end is always six days
 * after the start.
 */
package com.elnenix.sdy.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dates for the health report: the days of a week of the year and yesterday.
 */
public class DataUtils {
    /**
     * A SimpleDateFormat instance holds state while it formats, so one DataUtils should not be
     * used from several threads at once.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

    public String getStartDayOfWeekNo(int year, int weekNo) {
        return format.format(weekStart(year, weekNo).getTime());
    }

    public String getEndDayOfWeekNo(int year, int weekNo) {
        Calendar calendar = weekStart(year, weekNo);
        calendar.add(Calendar.DATE, 6);
        return format.format(calendar.getTime());
    }

    /**
     * Start of yesterday (00:00), in milliseconds.
     */
    public long getYesterDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Time is zeroed first and the day subtracted after, so the result is yesterday's midnight
        // in the default time zone.
        calendar.add(Calendar.DATE, -1);
        return calendar.getTimeInMillis();
    }

    /**
     * clear() resets every field, so the time is midnight and no part of the current date leaks
     * into the result; week numbering and the first day of the week follow the default locale.
     */
    private Calendar weekStart(int year, int weekNo) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, weekNo);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        return calendar;
    }
}
