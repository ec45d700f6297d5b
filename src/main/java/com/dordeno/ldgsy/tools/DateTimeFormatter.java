/*
 * Converts a timestamp in seconds into a localized "N units ago" string. It takes the difference
 * from the current time and picks the smallest unit whose next larger unit the difference has not
 * reached. Both the unit name and the plural form come from plural resources.
 */
package com.dordeno.ldgsy.tools;

import android.content.Context;
import android.content.res.Resources;

import com.dordeno.ldgsy.R;

import java.util.Calendar;

/**
 * 秒单位的时间 转换成X年前 X月前 X周前 X天前 X小时前 X分钟前 X秒前
 */
public class DateTimeFormatter {
    /**
     * All units are in seconds, so a month here is 4 weeks (28 days) and a year is 12 of those
     * (336 days).
     */
    private static final int SECONDS = 1;
    private static final int MINUTES = 60 * SECONDS;
    private static final int HOURS = 60 * MINUTES;
    private static final int DAYS = 24 * HOURS;
    private static final int WEEKS = 7 * DAYS;
    private static final int MONTHS = 4 * WEEKS;
    private static final int YEARS = 12 * MONTHS;

    public static String getTimeAgo(Context context, long time) {
        // The cast truncates to int, which holds second-based times, but not millisecond ones.
        int timeInt = (int) time;

        // The current time is divided by 1000 so that it is in the same seconds unit as the
        // argument.
        int now = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        int difference = now - timeInt;

        Resources res = context.getResources();
        // For example, a difference of 7200 is not below 3600 but is below 86400, so the hours
        // plural gets the quantity 7200/3600 = 2; a future time gives a negative difference and
        // lands in this seconds branch.
        if (difference < MINUTES) {
            return res.getQuantityString(R.plurals.fuzzydatetime__seconds_ago, difference, difference);
        } else if (difference < HOURS) {
            return res.getQuantityString(R.plurals.fuzzydatetime__minutes_ago, difference / MINUTES, difference / MINUTES);
        } else if (difference < DAYS) {
            return res.getQuantityString(R.plurals.fuzzydatetime__hours_ago, difference / HOURS, difference / HOURS);
        } else if (difference < WEEKS) {
            return res.getQuantityString(R.plurals.fuzzydatetime__days_ago, difference / DAYS, difference / DAYS);
        } else if (difference < MONTHS) {
            return res.getQuantityString(R.plurals.fuzzydatetime__weeks_ago, difference / WEEKS, difference / WEEKS);
        } else if (difference < YEARS) {
            return res.getQuantityString(R.plurals.fuzzydatetime__months_ago, difference / MONTHS, difference / MONTHS);
        } else {
            return res.getQuantityString(R.plurals.fuzzydatetime__years_ago, difference / YEARS, difference / YEARS);
        }
    }
}
