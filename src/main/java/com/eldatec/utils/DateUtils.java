/*
 * Every method goes through the private format and parse helpers, which create a new
 * SimpleDateFormat per call, so calls share no formatter state. parse trims the text and turns
 * null or unreadable input into null. Each public method then maps that null to its own fallback:
 * the input text, "0" or false.
 */
package com.eldatec.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text and Unix time (in seconds, as text) conversions used by the screens. Times are
 * written as "yyyy-MM-dd HH:mm:ss" unless a method says otherwise, in the device's time zone.
 * A Java class so that Kotlin can use both getX() and the property form x.
 */
public class DateUtils {

    /** Full time of day to the second. */
    private static final String FORMAT_SECOND = "yyyy-MM-dd HH:mm:ss";
    /** Time of day to the minute, as the time pickers show it. */
    private static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
    /** Longest range timeInterval accepts: 30 days, counted in whole minutes. */
    private static final long MAX_INTERVAL_MS = 30L * 24 * 60 * 60 * 1000 + 60 * 1000;

    /** Date only, for stampToTime(stamp, format). */
    public String dateFormatYMD = "yyyy-MM-dd";

    /** The current Unix time in seconds, e.g. "1700000000". */
    public String getTimestamp() {
        // Integer division drops the milliseconds, so 1700000000999 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Today as "yyyy-MM-dd". */
    public String getNowTime() {
        return format(new Date(), dateFormatYMD);
    }

    /** Now as "yyyy-MM-dd HH:mm". */
    public String getNowTimeHour() {
        return format(new Date(), FORMAT_MINUTE);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public String getNowAccurateTime() {
        return format(new Date(), FORMAT_SECOND);
    }

    /** The time hours before now, as "yyyy-MM-dd HH:mm". */
    public String getHourseRoll(int hours) {
        // The 3600_000L factor widens hours to long, so a large value such as 1000 hours
        // (3,600,000,000 ms) does not overflow int.
        return format(new Date(System.currentTimeMillis() - hours * 3600_000L), FORMAT_MINUTE);
    }

    /** time ("yyyy-MM-dd HH:mm:ss") moved hours back, in the same form; time itself if unreadable. */
    public String hourseRollTime(String time, int hours) {
        return hourseAddRollTime(time, -hours, FORMAT_SECOND);
    }

    /** time ("yyyy-MM-dd HH:mm:ss") moved hours forward, written with format; time itself if unreadable. */
    public String hourseAddRollTime(String time, int hours, String format) {
        // Input is always read as seconds-precision text; format applies only to the output. For
        // example, "2021-01-01 10:00:00" plus 3 with "yyyy-MM-dd HH:mm" gives "2021-01-01 13:00".
        Date date = parse(time, FORMAT_SECOND);
        if (date == null) return time;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries over into the date, so 23:00 plus 2 hours lands at 01:00 the next
        // day.
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return format(calendar.getTime(), format);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to Unix seconds as text; times before 1970 give a negative value, and
     * text that is not such a time gives "0" (no valid time).
     */
    public String timeStamp(String time) {
        Date date = parse(time, FORMAT_SECOND);
        // The parsed Date has no milliseconds, so dividing by 1000 is exact. In a UTC+8 zone,
        // "1970-01-01 08:00:00" gives "0", the same text as for unreadable input.
        return date == null ? "0" : String.valueOf(date.getTime() / 1000);
    }

    /** Unix seconds (as text) to "yyyy-MM-dd HH:mm:ss". */
    public String stampToTime(String stamp) {
        return stampToTime(stamp, FORMAT_SECOND);
    }

    /** Unix seconds (as text) written with format; text that is not a number is returned as is. */
    public String stampToTime(String stamp, String format) {
        try {
            // The seconds are scaled to milliseconds before formatting, so "1700000000" becomes
            // 1700000000000 ms.
            return format(new Date(Long.parseLong(stamp.trim()) * 1000), format);
        } catch (NumberFormatException | NullPointerException e) {
            // A null stamp raises NullPointerException at trim, so it too comes back unchanged, as
            // null.
            return stamp;
        }
    }

    /** True when time1 is strictly later than time2, both read with format; false if either is unreadable. */
    public boolean isDateOneBigger(String time1, String time2, String format) {
        Date d1 = parse(time1, format);
        Date d2 = parse(time2, format);
        // Comparison is on parsed milliseconds, so format decides the precision. With
        // "yyyy-MM-dd", two times on the same day compare equal and give false.
        return d1 != null && d2 != null && d1.getTime() > d2.getTime();
    }

    /**
     * True when endTime ("yyyy-MM-dd HH:mm:ss") is at most 30 days after startTime; the end minute
     * counts whole, so a start at ":00" and an end at ":59" exactly 30 days later still passes.
     */
    public boolean timeInterval(String endTime, String startTime) {
        Date end = parse(endTime, FORMAT_SECOND);
        Date start = parse(startTime, FORMAT_SECOND);
        // For example, start 2021-01-01 00:00:00 and end 2021-01-31 00:00:59 differ by 30 days 59
        // s. That is below the limit of 30 days 60 s, so the result is true; one more second makes
        // it false.
        return end != null && start != null && end.getTime() - start.getTime() < MAX_INTERVAL_MS;
    }

    private static String format(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    private static Date parse(String time, String format) {
        if (time == null) return null;
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
