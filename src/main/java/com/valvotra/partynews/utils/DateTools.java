package com.valvotra.partynews.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels for lists, comments and video screens. Times are epoch milliseconds.
 */
public class DateTools {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Publish time of a news item: "刚刚" under a minute, "N分钟前", "N小时前" within a day,
     * "MM-dd" within this year, else "yyyy-MM-dd". Null gives "".
     */
    public static String getPublishTime(Long time) {
        if (time == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - time;
        if (diff < DAY) {
            return withinADay(diff);
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd", time);
        }
        return format("yyyy-MM-dd", time);
    }

    /**
     * Comment time: "刚刚", "N分钟前", "N小时前", "N天前" up to 30 days, else "yyyy-MM-dd".
     * Null gives "".
     */
    public static String getDistanceTimeForList(Long time) {
        if (time == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - time;
        if (diff < DAY) {
            return withinADay(diff);
        }
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return format("yyyy-MM-dd", time);
    }

    /** "刚刚" under a minute, else "N分钟前" under an hour, else "N小时前". */
    private static String withinADay(long diff) {
        if (diff < MINUTE) {
            return "刚刚";
        }
        return diff < HOUR ? diff / MINUTE + "分钟前" : diff / HOUR + "小时前";
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String parserTimeLongToString2(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** Play length: "mm:ss", or "h:mm:ss" from one hour up. */
    public static String stringForTime(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
